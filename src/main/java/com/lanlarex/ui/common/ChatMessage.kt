package com.lanlarex.ui.common

/**
 * One line of the customer-service chat.
 */
data class ChatMessage(
    val id: String,
    val sender: ChatSender,
    val text: String,
)

enum class ChatSender {
    USER,
    AI,
    SYSTEM,
}

enum class ChatServiceMode {
    AI_BOT,
    QUEUEING,
}
