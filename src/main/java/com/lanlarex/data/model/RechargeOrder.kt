package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 充值订单；status 为 paid、closed、failed 时结束轮询，其余视为处理中 */
data class RechargeOrder(
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("status") val status: String = "",
    @SerializedName("statusText") val statusText: String = ""
)
