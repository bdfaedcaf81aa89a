/*
 * Drives the password-change screen. submit runs local checks first, then calls the repository and
 * folds each emitted Result into a single StateFlow of ChangePasswordUiState. clearError and
 * clearSuccess reset those one-shot fields so a shown message is not reported again.
 */
package com.lanlarex.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChangePasswordUiState())
    val uiState: StateFlow<ChangePasswordUiState> = _uiState.asStateFlow()

    fun submit(oldPassword: String, newPassword: String, confirmPassword: String) {
        // Drops a submit while an earlier request is still in flight.
        if (_uiState.value.isSubmitting) {
            return
        }

        // A local validation failure only sets error; isSubmitting stays false and no request is
        // made.
        validate(oldPassword, newPassword, confirmPassword)?.let { message ->
            _uiState.update { it.copy(error = message) }
            return
        }

        viewModelScope.launch {
            // Clears any earlier success or error before the request starts.
            _uiState.update { it.copy(isSubmitting = true, success = false, error = null) }
            // Every Result the flow emits updates state; a failure leaves success false and turns
            // the throwable into a user-facing message.
            userRepository.changePassword(oldPassword, newPassword).collect { result ->
                result.onSuccess {
                    _uiState.update { it.copy(isSubmitting = false, success = true, error = null) }
                }.onFailure { error ->
                    _uiState.update { it.copy(isSubmitting = false, error = error.toUserMessage()) }
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccess() {
        _uiState.update { it.copy(success = false) }
    }

    /**
     * Checks run in order and the first failure wins, or null if all pass; e.g. a 3-character old
     * password is reported even when the new one is also invalid.
     */
    private fun validate(oldPassword: String, newPassword: String, confirmPassword: String): String? = when {
        oldPassword.length !in PASSWORD_RANGE -> "请输入 4-16 位原密码"
        newPassword.length !in PASSWORD_RANGE -> "请输入 4-16 位新密码"
        confirmPassword != newPassword -> "两次输入的新密码不一致"
        oldPassword == newPassword -> "新密码不能与原密码相同"
        else -> null
    }

    private companion object {
        /**
         * Inclusive bounds on String.length, applied to both old and new passwords.
         */
        val PASSWORD_RANGE = 4..16
    }
}
