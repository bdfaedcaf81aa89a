/*
 * Holds the phone-rebinding screen state: entered numbers and codes, two resend countdowns,
 * in-flight flags and messages. The send and confirm flags are computed on every read by passing
 * the current fields to PhoneChangeRules.
 */
package com.lanlarex.ui.settings

data class BindPhoneUiState(
    val currentPhone: String = "",
    val newPhone: String = "",
    val oldCode: String = "",
    val newCode: String = "",
    val oldCountdown: Int = 0,
    val newCountdown: Int = 0,
    val isSendingOldCode: Boolean = false,
    val isSendingNewCode: Boolean = false,
    val isSubmitting: Boolean = false,
    val profileLoaded: Boolean = false,
    val error: String? = null,
    val infoMessage: String? = null,
    val successMessage: String? = null
) {
    /**
     * A current phone that is empty or only whitespace counts as unbound.
     */
    val hasBoundPhone get() = currentPhone.isNotBlank()
    val canSendOldCode get() = PhoneChangeRules.canSendOldCode(
        currentPhone, oldCountdown, isSendingOldCode
    )
    val canSendNewCode get() = PhoneChangeRules.canSendNewCode(
        currentPhone, newPhone, newCountdown, isSendingNewCode
    )
    val canConfirm get() = PhoneChangeRules.canConfirm(
        currentPhone, newPhone, oldCode, newCode, isSubmitting
    )
}
