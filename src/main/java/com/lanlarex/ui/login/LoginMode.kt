/*
 * Three login screen modes; REGISTER is the one LoginUiState.isRegisterMode checks.
 */
package com.lanlarex.ui.login

enum class LoginMode {
    PASSWORD,
    SMS,
    REGISTER,
}
