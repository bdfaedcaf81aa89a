/*
 * Drives a withdrawal screen by exposing one read-only state stream that the UI observes, where
 * every input or network outcome replaces the state with an updated copy. On creation it loads the
 * wallet balance and the first page of withdrawal records. A successful submit or cancel runs both
 * loads again, so the balance and the list reflect the change. The amount entry is cleaned, and
 * its fee and net amount are recomputed on every change. Submission works from a snapshot of the
 * state taken before the submitting flag is set.
 */
package com.lanlarex.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.model.WithdrawRequest
import com.lanlarex.data.repository.WalletRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class WithdrawViewModel @Inject constructor(
    private val walletRepository: WalletRepository
) : ViewModel() {

    /**
     * Only this class writes the state, and always through update, so changes made from several
     * coroutines are applied atomically and none is lost.
     */
    private val _uiState = MutableStateFlow(WithdrawUiState())
    val uiState: StateFlow<WithdrawUiState> = _uiState.asStateFlow()

    init {
        loadWallet()
        loadWithdrawRecords()
    }

    private fun loadWallet() {
        viewModelScope.launch {
            // Failures are not handled here, so the last known balance stays in place.
            walletRepository.getWallet().collect { result ->
                result.onSuccess { info ->
                    _uiState.update {
                        it.copy(balance = info.balance, frozenAmount = info.frozenAmount)
                    }
                }
            }
        }
    }

    private fun loadWithdrawRecords() {
        // The flag is set before launching so it shows at once, and both the success and failure
        // branches below clear it.
        _uiState.update { it.copy(isLoadingRecords = true) }
        viewModelScope.launch {
            // This always requests the first page of 20 records, so each reload replaces the list
            // rather than appending to it.
            walletRepository.getWithdrawRecords(1, 20).collect { result ->
                result.onSuccess { pageResult ->
                    _uiState.update {
                        it.copy(records = pageResult.rows, isLoadingRecords = false)
                    }
                }
                result.onFailure {
                    _uiState.update { it.copy(isLoadingRecords = false) }
                }
            }
        }
    }

    fun updateAmount(value: String) {
        val clean = cleanAmount(value)
        // Empty or unparseable text counts as zero, so the fee fields always hold a number.
        val amount = clean.toDoubleOrNull() ?: 0.0
        // The fee is a flat 1%: "100" gives a fee of 1.0 and an actualAmount of 99.0, while empty
        // input gives 0.0 for both.
        val fee = amount * 0.01
        val afterFee = (amount - fee).coerceAtLeast(0.0)
        _uiState.update {
            it.copy(
                amount = clean,
                fee = fee,
                actualAmount = afterFee
            )
        }
    }

    fun updatePayPassword(value: String) {
        _uiState.update { it.copy(payPassword = value) }
    }

    fun updateWithdrawType(type: String) {
        _uiState.update {
            it.copy(
                withdrawType = type
            )
        }
    }

    fun updateAlipayAccount(value: String) {
        _uiState.update { it.copy(alipayAccount = value) }
    }

    fun updateAlipayUserName(value: String) {
        _uiState.update { it.copy(alipayUserName = value) }
    }

    fun submitWithdraw() {
        val state = _uiState.value
        // When canSubmit is false the call does nothing and sets no error.
        if (!state.canSubmit) return

        // Clearing the error here stops a message from an earlier attempt showing during the new
        // one.
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            try {
                val request = WithdrawRequest(
                    withdrawType = state.withdrawType,
                    amount = state.amount.toDouble(),
                    bankCardId = if (state.withdrawType == "bank") state.bankCardId else 0L,
                    alipayAccount = if (state.withdrawType == "alipay") state.alipayAccount else "",
                    alipayUserName = if (state.withdrawType == "alipay") state.alipayUserName else "",
                    payPassword = state.payPassword
                )
                walletRepository.applyWithdraw(request).collect { result ->
                    result.onSuccess {
                        _uiState.update {
                            it.copy(isSubmitting = false, submitSuccess = true)
                        }
                        // Reloading after success lets the balance and the record list pick up the
                        // new request.
                        loadWallet()
                        loadWithdrawRecords()
                    }
                    result.onFailure { throwable ->
                        _uiState.update {
                            it.copy(
                                isSubmitting = false,
                                error = throwable.message ?: "提现申请失败"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown outside the result callbacks, such as while building the
                // request, end up here with a generic fallback message.
                _uiState.update {
                    it.copy(isSubmitting = false, error = e.message ?: "未知错误")
                }
            }
        }
    }

    fun cancelWithdraw(withdrawId: Long) {
        // cancellingId marks the record being cancelled, and both outcomes clear it back to null.
        _uiState.update { it.copy(cancellingId = withdrawId) }
        viewModelScope.launch {
            walletRepository.cancelWithdraw(withdrawId).collect { result ->
                result.onSuccess {
                    _uiState.update { it.copy(cancellingId = null) }
                    loadWallet()
                    loadWithdrawRecords()
                }
                result.onFailure { throwable ->
                    _uiState.update {
                        it.copy(
                            cancellingId = null,
                            error = throwable.message ?: "取消提现失败"
                        )
                    }
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // Keeps digits and a single decimal point (not as first char), at most 8 chars
    private fun cleanAmount(value: String): String {
        var decimalFound = false
        return buildString {
            for (ch in value) {
                when {
                    ch.isDigit() -> {
                        append(ch)
                    }
                    // A point is accepted once and only after at least one digit, so ".5" becomes
                    // "5" and "1.2.3" becomes "1.23".
                    ch == '.' && !decimalFound && isNotEmpty() -> {
                        decimalFound = true
                        append(ch)
                    }
                }
                // The length check runs after each character, so "123456789" stops at "12345678".
                if (length >= 8) break
            }
        }
    }

    companion object {
        /**
         * Maps a record status to a style token: "paid" gives success, the two failure statuses
         * give error, "approved" gives info, and any other status, including unknown ones, falls
         * back to warning.
         */
        fun statusColor(status: String): String = when (status) {
            "paid" -> "success"
            "rejected", "transfer_fail" -> "error"
            "approved" -> "info"
            else -> "warning"
        }
    }
}
