package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创建充值请求
 */
data class CreateRechargeRequest(
    @SerializedName("amount") val amount: Double
)
