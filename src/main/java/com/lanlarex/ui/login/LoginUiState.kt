/*
 * Immutable snapshot of the login screen: form inputs, loading flag, SMS countdown, register
 * config flags and optional success, info and error texts, all defaulting to an idle password-mode
 * state.
 */
package com.lanlarex.ui.login

data class LoginUiState(
    val isLoading: Boolean = false,
    val loginMode: LoginMode = LoginMode.PASSWORD,
    val username: String = "",
    val password: String = "",
    val phone: String = "",
    val smsCode: String = "",
    val nickname: String = "",
    val loginSuccess: Boolean = false,
    val smsCountdown: Int = 0,
    val registerSmsEnabled: Boolean = true,
    val registerConfigLoaded: Boolean = false,
    val successMessage: String? = null,
    val infoMessage: String? = null,
    val error: String? = null,
) {
    /**
     * Computed from loginMode on every read, so it never disagrees with that field.
     */
    val isRegisterMode: Boolean
        get() = loginMode == LoginMode.REGISTER
}
