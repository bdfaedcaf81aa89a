/*
 * Drives a password-reset screen. Field edits are cleaned and stored in one immutable
 * ForgotPasswordUiState exposed as a StateFlow. sendSms and resetPassword check the current
 * snapshot, set a busy flag, then collect a repository flow and clear that flag along with a
 * success or error message. A successful SMS send starts a countdown that blocks resends while it
 * is above zero. Messages stay set until the UI calls clearError or clearSuccessMessage.
 */
package com.lanlarex.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    private var countdownJob: Job? = null

    fun updatePhone(phone: String) {
        // Keeps only digits and caps the result at 11, so "138-0013-8000" becomes "13800138000".
        // sendSms and resetPassword both require exactly 11 digits.
        _uiState.update { it.copy(phone = phone.filter { c -> c.isDigit() }.take(11)) }
    }

    fun updateSmsCode(code: String) {
        // Keeps digits only, capped at 6, which matches the exact-length check in resetPassword.
        _uiState.update { it.copy(smsCode = code.filter { c -> c.isDigit() }.take(6)) }
    }

    fun updateNewPassword(password: String) {
        // Only caps the length at 20; the minimum length is checked when the form is submitted.
        _uiState.update { it.copy(newPassword = password.take(20)) }
    }

    fun updateConfirmPassword(password: String) {
        _uiState.update { it.copy(confirmPassword = password.take(20)) }
    }

    fun sendSms() {
        val state = _uiState.value
        // Ignores taps while a send is in flight or while the resend countdown is still running.
        if (state.isSendingSms || state.countdown > 0) return

        if (state.phone.length != 11) {
            _uiState.update { it.copy(errorMessage = "请输入正确的手机号") }
            return
        }

        // The flag is set before launching, so a second tap arriving before the coroutine runs is
        // stopped by the guard above.
        _uiState.update { it.copy(isSendingSms = true) }

        viewModelScope.launch {
            // Uses the phone captured at call time, so edits made after the tap do not change the
            // request.
            userRepository.sendSms(state.phone, "reset").collect { result ->
                result.onSuccess {
                    _uiState.update { it.copy(isSendingSms = false, successMessage = "验证码已发送") }
                    // The countdown starts only on success, so after a failure the user can retry
                    // at once.
                    startCountdown()
                }
                result.onFailure { error ->
                    _uiState.update {
                        it.copy(isSendingSms = false, errorMessage = error.toUserMessage())
                    }
                }
            }
        }
    }

    fun resetPassword() {
        val state = _uiState.value
        if (state.isSubmitting) return

        if (state.phone.length != 11) {
            _uiState.update { it.copy(errorMessage = "请输入正确的手机号") }
            return
        }
        if (state.smsCode.length != 6) {
            _uiState.update { it.copy(errorMessage = "请输入6位验证码") }
            return
        }
        if (state.newPassword.length < 6) {
            _uiState.update { it.copy(errorMessage = "密码长度不能少于6位") }
            return
        }
        // Exact comparison of both fields after each was truncated to 20 characters.
        if (state.newPassword != state.confirmPassword) {
            _uiState.update { it.copy(errorMessage = "两次密码不一致") }
            return
        }

        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            userRepository.resetPassword(state.phone, state.smsCode, state.newPassword)
                .collect { result ->
                    result.onSuccess {
                        _uiState.update {
                            it.copy(isSubmitting = false, successMessage = "密码重置成功，请使用新密码登录")
                        }
                    }
                    result.onFailure { error ->
                        _uiState.update {
                            it.copy(isSubmitting = false, errorMessage = error.toUserMessage())
                        }
                    }
                }
        }
    }

    /**
     * Cancels any earlier countdown so that two loops never write to the countdown field. The
     * countdown goes 60 down to 1, one second apart, then ends at 0.
     */
    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            for (i in 60 downTo 1) {
                _uiState.update { it.copy(countdown = i) }
                delay(1000)
            }
            _uiState.update { it.copy(countdown = 0) }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }

    override fun onCleared() {
        super.onCleared()
        countdownJob?.cancel()
    }
}
