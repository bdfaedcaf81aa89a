/*
 * Animates the chat list to the item index given by the message count, adding one to that count
 * while the service mode is queueing.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal class ScrollToLatestMessage(
    private val listState: LazyListState,
    private val uiState: State<CustomerServiceUiState>
) {
    suspend fun scrollToLatest() {
        // One extra item follows the messages while queueing.
        val messageCount =
            uiState.value.messages.size +
                if (uiState.value.serviceMode == ChatServiceMode.QUEUEING) 1 else 0
        // With 5 messages in QUEUEING mode the target index is 6, and in any other mode it is 5.
        listState.animateScrollToItem(messageCount)
    }
}
