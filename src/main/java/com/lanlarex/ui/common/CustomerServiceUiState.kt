/*
 * Immutable snapshot of the customer-service chat screen, replaced through copy whenever messages,
 * mode or profile change.
 */
package com.lanlarex.ui.common

import com.lanlarex.data.model.UserProfile

/**
 * Defaults mean bot mode, an empty queue, no human agent and no loaded profile.
 */
data class CustomerServiceUiState(
    val messages: List<ChatMessage> = emptyList(),
    val isThinking: Boolean = false,
    val serviceMode: ChatServiceMode = ChatServiceMode.AI_BOT,
    val queueCount: Int = 0,
    val queueProgress: Float = 0f,
    val activeHumanName: String = "",
    val userProfile: UserProfile? = null
)
