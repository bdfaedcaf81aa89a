/*
 * Immutable pay-password screen state covering loading and submitting flags, password existence,
 * SMS sending, countdown and verification progress, and result messages.
 */
package com.lanlarex.ui.wallet

data class PayPasswordUiState(
    val isLoading: Boolean = true,
    val hasPassword: Boolean = false,
    val isSubmitting: Boolean = false,
    val userPhone: String? = null,
    val smsCodeSent: Boolean = false,
    val smsCountdown: Int = 0,
    val isSendingSms: Boolean = false,
    val smsVerified: Boolean = false,
    val successMessage: String? = null,
    val error: String? = null,
)
