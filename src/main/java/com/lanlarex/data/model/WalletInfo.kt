package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

// ==================== 钱包 ====================

/** 钱包信息 */
data class WalletInfo(
    @SerializedName("walletId") val walletId: Long = 0,
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("frozenAmount") val frozenAmount: Double = 0.0,
    @SerializedName("totalIncome") val totalIncome: Double = 0.0,
    @SerializedName("totalWithdraw") val totalWithdraw: Double = 0.0
)
