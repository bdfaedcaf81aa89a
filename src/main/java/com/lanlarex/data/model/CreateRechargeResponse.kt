package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创建充值响应
 */
data class CreateRechargeResponse(
    @SerializedName("orderNo") val orderNo: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("orderStr") val orderStr: String = ""
)
