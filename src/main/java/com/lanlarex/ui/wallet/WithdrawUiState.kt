/*
 * Holds the withdrawal form's inputs, balance figures, submission flags and record list as one
 * immutable snapshot, and canSubmit derives from these fields whether the current inputs pass
 * every local check.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WithdrawRecord

data class WithdrawUiState(
    val balance: Double = 0.0,
    val frozenAmount: Double = 0.0,
    val amount: String = "",
    val withdrawType: String = "bank",
    val selectedBankCard: String = "",
    val bankCardId: Long = 0,
    val alipayAccount: String = "",
    val alipayUserName: String = "",
    val payPassword: String = "",
    val fee: Double = 0.0,
    val actualAmount: Double = 0.0,
    val isSubmitting: Boolean = false,
    val submitSuccess: Boolean = false,
    val cancellingId: Long? = null,
    val records: List<WithdrawRecord> = emptyList(),
    val isLoadingRecords: Boolean = false,
    val error: String? = null
) {
    val canSubmit: Boolean
        get() {
            // An empty or unparseable amount becomes 0.0, which then fails the 1.0 minimum below.
            val amt = amount.toDoubleOrNull() ?: 0.0
            if (amt < 1.0 || amt > 5000.0) return false
            if (payPassword.length != 6) return false
            // For example, balance 100 and frozen 30 give 70 available, so an amount of 80 is
            // rejected; frozen above balance clamps this to 0.
            val available = maxOf(balance - frozenAmount, 0.0)
            if (amt > available) return false
            // Only "alipay" and "bank" add type-specific checks, so any other withdrawType passes
            // on amount and password alone.
            if (withdrawType == "alipay") {
                if (alipayAccount.isBlank() || alipayUserName.isBlank()) return false
            }
            if (withdrawType == "bank") {
                if (bankCardId <= 0) return false
            }
            return true
        }
}
