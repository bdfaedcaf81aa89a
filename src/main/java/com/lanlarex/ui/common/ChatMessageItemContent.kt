/*
 * Renders the chat message at a list index as a bubble item.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class ChatMessageItemContent(
    private val items: List<ChatMessage>,
    private val uiState: State<CustomerServiceUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        ChatBubbleItem(
            message = message,
            serviceMode = uiState.value.serviceMode,
            userProfile = uiState.value.userProfile
        )
    }
}
