/*
 * Immutable snapshot of the dispute screen: separate loading and submitting flags, the loaded
 * disputes, and one-shot error and success texts.
 */
package com.lanlarex.ui.dispute

import com.lanlarex.data.model.Dispute

data class DisputeUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val disputes: List<Dispute> = emptyList(),
    val error: String? = null,
    val successMessage: String? = null
)
