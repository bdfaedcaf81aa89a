package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 提现记录 */
data class WithdrawRecord(
    @SerializedName("withdrawId") val withdrawId: Long = 0,
    @SerializedName("withdrawNo") val withdrawNo: String = "",
    @SerializedName("applyAmount") val applyAmount: Double = 0.0,
    @SerializedName("serviceFee") val serviceFee: Double = 0.0,
    @SerializedName("actualAmount") val actualAmount: Double = 0.0,
    @SerializedName("bankName") val bankName: String = "",
    @SerializedName("cardNo") val cardNo: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = "",
    @SerializedName("applyTime") val applyTime: String = "",
    @SerializedName("auditTime") val auditTime: String? = null,
    @SerializedName("payTime") val payTime: String? = null,
    @SerializedName("rejectReason") val rejectReason: String? = null
)
