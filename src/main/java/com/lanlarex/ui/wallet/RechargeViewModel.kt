/*
 * Drives a wallet recharge screen through one RechargeUiState, exposed as a StateFlow and changed
 * only by copy updates. On creation it loads the wallet balance, and the amount and pay method are
 * edited in place. createOrder asks the recharge repository for an order and stores its order
 * number. startPollingStatus must follow a successful createOrder, because it reads that stored
 * number and queries the order until it is paid, closed, failed or times out.
 */
package com.lanlarex.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.RechargeRepository
import com.lanlarex.data.repository.WalletRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RechargeViewModel @Inject constructor(
    private val rechargeRepository: RechargeRepository,
    private val walletRepository: WalletRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(RechargeUiState())
    val uiState: StateFlow<RechargeUiState> = _uiState.asStateFlow()

    /**
     * Holds the current poll loop so a restart or onCleared can cancel it, which keeps at most one
     * loop running.
     */
    private var pollingJob: Job? = null

    init { loadBalance() }

    private fun loadBalance() {
        viewModelScope.launch {
            walletRepository.getWallet().collect { result ->
                if (result.isSuccess) {
                    val w = result.getOrThrow()
                    // Formats the balance to two decimals, so 12.5 becomes "12.50".
                    _uiState.update { it.copy(balance = "%.2f".format(w.balance)) }
                }
            }
        }
    }

    fun refreshBalance() {
        viewModelScope.launch {
            walletRepository.getWallet(forceRefresh = true).collect { result ->
                if (result.isSuccess) {
                    val w = result.getOrThrow()
                    _uiState.update { it.copy(balance = "%.2f".format(w.balance)) }
                }
            }
        }
    }

    fun updateAmount(amount: String) {
        // Input longer than 10 characters is ignored and the previous amount stays.
        if (amount.length <= 10) _uiState.update { it.copy(amount = amount) }
    }

    fun updatePayMethod(method: String) {
        _uiState.update { it.copy(payMethod = method) }
    }

    /** 创建充值订单，成功后回调 orderStr */
    fun createOrder(
        onOrderCreated: suspend (orderStr: String) -> Unit,
        onError: (String) -> Unit
    ) {
        val amount = _uiState.value.amountValue
        // Amounts below 1.0 are rejected before isLoading is set, so the state is left untouched.
        if (amount < 1.0) { onError("充值金额不能小于1元"); return }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            rechargeRepository.createRechargeOrder(amount).collect { result ->
                if (result.isSuccess) {
                    val response = result.getOrThrow()
                    _uiState.update { it.copy(isLoading = false, orderNo = response.orderNo) }
                    onOrderCreated(response.orderStr)
                }
                // On success exceptionOrNull is null, so only one of the two branches runs for
                // each result.
                result.exceptionOrNull()?.let { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                    onError(e.message ?: "创建充值订单失败")
                }
            }
        }
    }

    /** 支付成功后，轮询订单状态直到到账（最多轮询20次，每次3秒） */
    fun startPollingStatus(
        onPaid: () -> Unit,
        onError: (String) -> Unit
    ) {
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            _uiState.update { it.copy(isPolling = true) }
            // This stays blank until createOrder has succeeded and stored orderNo.
            val orderNo = _uiState.value.orderNo
            if (orderNo.isBlank()) { _uiState.update { it.copy(isPolling = false) }; onError("订单号异常"); return@launch }
            // The delay comes before each query, so the first check is at 3 s and the last at
            // about 60 s after 20 attempts.
            repeat(20) {
                delay(3000)
                val result = rechargeRepository.queryRechargeOrder(orderNo).first()
                // A failed query is not treated as an error, and the loop simply tries again.
                if (result.isSuccess) {
                    val order = result.getOrThrow()
                    when (order.status) {
                        "paid" -> { refreshBalance(); _uiState.update { it.copy(isPolling = false) }; onPaid(); return@launch }
                        "closed", "failed" -> { _uiState.update { it.copy(isPolling = false) }; onError(order.statusText); return@launch }
                        else -> Unit // any other status: keep polling
                    }
                }
            }
            // Reached only when none of the 20 queries returned a final status.
            _uiState.update { it.copy(isPolling = false) }
            onError("充值确认超时，请前往钱包查看余额")
        }
    }

    fun clearError() { _uiState.update { it.copy(error = null) } }

    override fun onCleared() { super.onCleared(); pollingJob?.cancel() }
}
