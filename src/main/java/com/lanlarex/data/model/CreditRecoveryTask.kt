package com.lanlarex.data.model

/**
 * Credit recovery task — completing gives credit back.
 */
data class CreditRecoveryTask(
    val id: String,
    val title: String,
    val description: String,
    val scoreRestore: Int,
    val cooldownHours: Long,
    val route: String,
    val completed: Boolean = false,
    val lastCompletedAt: Long = 0
)
