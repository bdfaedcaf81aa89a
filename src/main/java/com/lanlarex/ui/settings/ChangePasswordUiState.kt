/*
 * Immutable password-change screen state: in-flight, success and error.
 */
package com.lanlarex.ui.settings

data class ChangePasswordUiState(
    val isSubmitting: Boolean = false,
    val success: Boolean = false,
    val error: String? = null
)
