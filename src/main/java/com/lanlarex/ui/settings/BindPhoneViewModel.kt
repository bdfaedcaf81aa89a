/*
 * Runs a screen that moves the account to a new phone number. At creation it loads the cached
 * profile's phone, then filters typed input to digits, requests verification codes for the old and
 * new numbers, and submits the change. All screen state lives in one immutable BindPhoneUiState
 * inside a StateFlow, and every action replaces it through update with a modified copy. Each code
 * request is blocked while a send is in flight or its countdown is running. A successful send
 * starts a countdown job for that number, stored in its own field so a later send can cancel it.
 * Error, info and success messages stay set until the UI calls the matching clear method.
 */
package com.lanlarex.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.local.TokenManager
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
class BindPhoneViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(BindPhoneUiState())
    val uiState: StateFlow<BindPhoneUiState> = _uiState.asStateFlow()

    /**
     * Handles for the running countdown coroutines, one per number. startCountdown uses them to
     * cancel a previous run, and onCleared uses them to stop both.
     */
    private var oldCountdownJob: Job? = null
    private var newCountdownJob: Job? = null

    init {
        loadCurrentPhone()
    }

    private fun loadCurrentPhone() {
        viewModelScope.launch {
            // A missing profile or phone becomes an empty string. profileLoaded is still set to
            // true, so the UI can tell that loading finished even when no phone is known.
            val profile = userRepository.getCachedUserProfile()
            val phone = profile?.phone ?: ""
            _uiState.update {
                it.copy(
                    currentPhone = phone,
                    profileLoaded = true
                )
            }
        }
    }

    /**
     * Non-digits are dropped first, then the result is cut to PHONE_LENGTH, so a pasted "138-0013"
     * becomes "1380013". Any edit also clears the current error.
     */
    fun updateNewPhone(phone: String) {
        _uiState.update {
            it.copy(
                newPhone = phone.filter { c -> c.isDigit() }.take(PhoneChangeRules.PHONE_LENGTH),
                error = null
            )
        }
    }

    /**
     * Uses the same digit filter as the phone field, with the result cut to CODE_LENGTH. Both code
     * fields clear the error on each edit.
     */
    fun updateOldCode(code: String) {
        _uiState.update {
            it.copy(
                oldCode = code.filter { c -> c.isDigit() }.take(PhoneChangeRules.CODE_LENGTH),
                error = null
            )
        }
    }

    fun updateNewCode(code: String) {
        _uiState.update {
            it.copy(
                newCode = code.filter { c -> c.isDigit() }.take(PhoneChangeRules.CODE_LENGTH),
                error = null
            )
        }
    }

    fun sendOldCode() {
        val state = _uiState.value
        // Without a bound phone, no request is made and a fixed error message is shown instead.
        if (!state.hasBoundPhone) {
            _uiState.update {
                it.copy(
                    error = "\u5f53\u524d\u8d26\u53f7\u672a\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u9996\u6b21\u7ed1\u5b9a\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406\u3002"
                )
            }
            return
        }
        // Taps during a countdown or an in-flight request are ignored silently. isSendingOldCode
        // is set before launching, so a second tap made before the coroutine runs is also blocked.
        if (state.oldCountdown > 0 || state.isSendingOldCode) return

        _uiState.update { it.copy(isSendingOldCode = true) }
        viewModelScope.launch {
            // Each emitted Result is handled as it arrives. Success clears the sending flag, sets
            // an info message and starts the old-number countdown. Failure clears the flag and
            // shows the throwable mapped through toUserMessage.
            userRepository.sendOldPhoneChangeCode().collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update {
                            it.copy(
                                isSendingOldCode = false,
                                infoMessage = "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3\u539f\u624b\u673a\u53f7\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536"
                            )
                        }
                        startCountdown(isOld = true)
                    },
                    onFailure = { throwable ->
                        _uiState.update {
                            it.copy(
                                isSendingOldCode = false,
                                error = throwable.toUserMessage()
                            )
                        }
                    }
                )
            }
        }
    }

    fun sendNewCode() {
        val state = _uiState.value
        if (state.isSendingNewCode) return

        // Validation runs before the countdown check. An invalid new number therefore reports an
        // error even while a countdown runs, but a valid one during the countdown is ignored
        // silently.
        val validationError = PhoneChangeRules.validateNewCodeRequest(
            currentPhone = state.currentPhone,
            newPhone = state.newPhone
        )
        if (validationError != null) {
            _uiState.update { it.copy(error = validationError) }
            return
        }
        if (state.newCountdown > 0) return

        _uiState.update { it.copy(isSendingNewCode = true) }
        viewModelScope.launch {
            // state was read when the method was called. The number sent is the one just
            // validated, even if the user edits the field afterwards.
            userRepository.sendNewPhoneChangeCode(state.newPhone).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update {
                            it.copy(
                                isSendingNewCode = false,
                                infoMessage = "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3\u65b0\u624b\u673a\u53f7\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536"
                            )
                        }
                        startCountdown(isOld = false)
                    },
                    onFailure = { throwable ->
                        _uiState.update {
                            it.copy(
                                isSendingNewCode = false,
                                error = throwable.toUserMessage()
                            )
                        }
                    }
                )
            }
        }
    }

    fun confirm() {
        val state = _uiState.value
        if (state.isSubmitting) return

        // No countdown or earlier send is checked here. Only PhoneChangeRules decides whether the
        // snapshot of both phones and both codes may be submitted.
        val validationError = PhoneChangeRules.validateConfirm(
            currentPhone = state.currentPhone,
            newPhone = state.newPhone,
            oldCode = state.oldCode,
            newCode = state.newCode
        )
        if (validationError != null) {
            _uiState.update { it.copy(error = validationError) }
            return
        }

        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            userRepository.confirmPhoneChange(state.newPhone, state.oldCode, state.newCode)
                .collect { result ->
                    result.fold(
                        onSuccess = {
                            runCatching {
                                tokenManager.updatePhone(state.newPhone)
                                userRepository.forceRefreshUserProfile()
                            }
                            _uiState.update {
                                it.copy(
                                    isSubmitting = false,
                                    successMessage = "\u624b\u673a\u53f7\u6362\u7ed1\u6210\u529f"
                                )
                            }
                        },
                        onFailure = { throwable ->
                            _uiState.update {
                                it.copy(
                                    isSubmitting = false,
                                    error = throwable.toUserMessage()
                                )
                            }
                        }
                    )
                }
        }
    }

    /**
     * Makes no request; it only sets a fixed info message.
     */
    fun requestManualRecovery() {
        _uiState.update {
            it.copy(
                infoMessage = "\u65e0\u6cd5\u63a5\u6536\u539f\u624b\u673a\u53f7\u9a8c\u8bc1\u7801\u65f6\u53ea\u80fd\u4eba\u5de5\u627e\u56de\uff0c\u8be5\u6d41\u7a0b\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406\u3002"
            )
        }
    }

    // 60-second resend countdown for the old or new phone's code; restarts any running one.
    private fun startCountdown(isOld: Boolean) {
        // Cancelling first means a resend restarts the count from the top instead of leaving two
        // loops writing the same field.
        val job = if (isOld) oldCountdownJob else newCountdownJob
        job?.cancel()

        val newJob = viewModelScope.launch {
            // With COUNTDOWN_SECONDS = N, the field shows N, N-1 … 1, each for about a second, and
            // then 0. A job cancelled during delay keeps its last value until the replacing job
            // overwrites it.
            for (i in PhoneChangeRules.COUNTDOWN_SECONDS downTo 1) {
                if (isOld) {
                    _uiState.update { it.copy(oldCountdown = i) }
                } else {
                    _uiState.update { it.copy(newCountdown = i) }
                }
                delay(1000)
            }
            if (isOld) {
                _uiState.update { it.copy(oldCountdown = 0) }
            } else {
                _uiState.update { it.copy(newCountdown = 0) }
            }
        }

        // The new job is stored only after launch, so the field always holds the most recently
        // started countdown for that number.
        if (isOld) oldCountdownJob = newJob else newCountdownJob = newJob
    }

    fun clearError() = _uiState.update { it.copy(error = null) }

    fun clearInfoMessage() = _uiState.update { it.copy(infoMessage = null) }

    fun clearSuccessMessage() = _uiState.update { it.copy(successMessage = null) }

    /**
     * The countdown jobs run in viewModelScope, which is also cancelled when the ViewModel is
     * cleared. These calls stop the two tracked jobs directly.
     */
    override fun onCleared() {
        super.onCleared()
        oldCountdownJob?.cancel()
        newCountdownJob?.cancel()
    }
}
