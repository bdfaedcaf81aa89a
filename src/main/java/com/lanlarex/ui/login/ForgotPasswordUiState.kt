/*
 * Holds everything the reset screen draws: four input strings, the SMS countdown in seconds, two
 * busy flags and one-shot messages.
 */
package com.lanlarex.ui.login

data class ForgotPasswordUiState(
    val phone: String = "",
    val smsCode: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val countdown: Int = 0,
    val isSendingSms: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)
