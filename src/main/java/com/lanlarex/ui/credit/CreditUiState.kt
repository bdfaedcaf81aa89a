/*
 * Immutable snapshot of the credit screen, combining load and error status, summary data, three
 * item lists, and whether publishing and accepting are permitted, with optional reasons.
 */
package com.lanlarex.ui.credit

import com.lanlarex.data.model.CreditEvent
import com.lanlarex.data.model.CreditImproveAction
import com.lanlarex.data.model.CreditRecoveryTask
import com.lanlarex.data.model.CreditSummary

/**
 * Defaults describe a not-loading state with no summary, empty lists, both actions allowed and no
 * error.
 */
data class CreditUiState(
    val isLoading: Boolean = false,
    val summary: CreditSummary? = null,
    val events: List<CreditEvent> = emptyList(),
    val actions: List<CreditImproveAction> = emptyList(),
    val recoveryTasks: List<CreditRecoveryTask> = emptyList(),
    val publishAllowed: Boolean = true,
    val acceptAllowed: Boolean = true,
    val publishBlockReason: String? = null,
    val acceptBlockReason: String? = null,
    val error: String? = null
)
