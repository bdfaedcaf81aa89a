/*
 * Holds the pay-password screen state and updates it from the repository's result flows. Each
 * action launches a coroutine in viewModelScope, collects a repository flow and folds each Result
 * into the single immutable PayPasswordUiState through update and copy. The UI reads that state
 * through uiState. The isSendingSms and isSubmitting flags are set before a request starts and
 * cleared on both success and failure, so repeat calls are ignored while a request is pending. A
 * successful SMS send starts the one countdown job, which onCleared cancels.
 */
package com.lanlarex.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.UserRepository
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
class PayPasswordViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    companion object {
        /**
         * Starting value of the resend countdown. The loop in startCountdown counts down from here
         * to 0 inclusive, so it emits 61 values one second apart.
         */
        private const val COUNTDOWN_SECONDS = 60
    }

    /**
     * The only writable copy of the state. Every change goes through update with copy, so writes
     * to different fields from concurrent coroutines do not overwrite each other.
     */
    private val _uiState = MutableStateFlow(PayPasswordUiState())
    val uiState: StateFlow<PayPasswordUiState> = _uiState.asStateFlow()

    /**
     * Holds at most one running countdown. A later successful send replaces it.
     */
    private var countdownJob: Job? = null

    /**
     * Both loads start at once and may finish in either order. This is harmless because they write
     * different fields of the state.
     */
    init {
        checkPayPassword()
        loadUserPhone()
    }

    /**
     * 检查是否已设置支付密码
     */
    fun checkPayPassword() {
        viewModelScope.launch {
            // isLoading is cleared on both success and failure, so the checking state cannot
            // stick.
            userRepository.checkPayPassword().collect { result ->
                result.onSuccess { hasPayPassword ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            hasPassword = hasPayPassword
                        )
                    }
                }.onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message
                        )
                    }
                }
            }
        }
    }

    /**
     * 加载用户手机号
     */
    private fun loadUserPhone() {
        viewModelScope.launch {
            // A failed profile load is ignored, so userPhone keeps whatever value it already had.
            userRepository.getUserProfile().collect { result ->
                result.onSuccess { profile ->
                    _uiState.update { it.copy(userPhone = profile.phone) }
                }
            }
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(phone: String) {
        // A call made while a send is still pending returns without doing anything.
        if (_uiState.value.isSendingSms) return

        _uiState.update { it.copy(isSendingSms = true) }

        viewModelScope.launch {
            // The second argument is the purpose tag passed to the repository for this SMS.
            userRepository.sendSms(phone, "reset_pay_password").collect { result ->
                result.onSuccess {
                    _uiState.update {
                        it.copy(
                            isSendingSms = false,
                            smsCodeSent = true,
                            error = null
                        )
                    }
                    // Runs only after the success state is written, so the countdown begins with
                    // smsCodeSent already true.
                    startCountdown()
                }.onFailure { e ->
                    val errorMsg = e.message ?: "发送验证码失败"
                    _uiState.update {
                        it.copy(
                            isSendingSms = false,
                            error = errorMsg
                        )
                    }
                }
            }
        }
    }

    private fun startCountdown() {
        // Cancelling the previous loop first keeps two countdowns from writing smsCountdown
        // alternately, for example after a second send.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // For example, with 60 the state shows 60, then 59 a second later, and so on down to 0
            // about 60 seconds after the send.
            for (i in COUNTDOWN_SECONDS downTo 0) {
                _uiState.update { it.copy(smsCountdown = i) }
                delay(1000)
            }
        }
    }

    fun setPayPassword(payPassword: String) {
        // One isSubmitting flag is shared by set, change and reset, so a pending submission of any
        // kind blocks all three.
        if (_uiState.value.isSubmitting) return

        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            userRepository.setPayPassword(payPassword).collect { result ->
                result.onSuccess {
                    // On success, hasPassword is set to true, the same as after a reset.
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            hasPassword = true,
                            successMessage = "支付密码设置成功"
                        )
                    }
                }.onFailure { e ->
                    val errorMsg = e.message ?: "设置失败"
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            error = errorMsg
                        )
                    }
                }
            }
        }
    }

    fun changePayPassword(oldPassword: String, newPassword: String) {
        if (_uiState.value.isSubmitting) return

        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            userRepository.changePayPassword(oldPassword, newPassword).collect { result ->
                result.onSuccess {
                    // Changing the password leaves hasPassword as it was.
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            successMessage = "支付密码修改成功"
                        )
                    }
                }.onFailure { e ->
                    val errorMsg = e.message ?: "修改失败"
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            error = errorMsg
                        )
                    }
                }
            }
        }
    }

    /**
     * The smsCode is the one the user received after sendSmsCode, sent for the same phone.
     */
    fun resetPayPassword(phone: String, smsCode: String, newPassword: String) {
        if (_uiState.value.isSubmitting) return

        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            userRepository.resetPayPassword(phone, smsCode, newPassword).collect { result ->
                result.onSuccess {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            hasPassword = true,
                            successMessage = "支付密码重置成功"
                        )
                    }
                }.onFailure { e ->
                    val errorMsg = e.message ?: "重置失败"
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            error = errorMsg
                        )
                    }
                }
            }
        }
    }

    /**
     * Errors and success messages stay in the state until cleared. A StateFlow replays its current
     * value to new collectors, so an uncleared message would appear again.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }

    /**
     * Work in viewModelScope is also cancelled when the ViewModel is cleared. This line stops the
     * countdown explicitly.
     */
    override fun onCleared() {
        super.onCleared()
        countdownJob?.cancel()
    }
}
