package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创建争议请求
 */
data class CreateDisputeRequest(
    @SerializedName("orderId")
    val orderId: Long,

    @SerializedName("reason")
    val reason: String,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("evidenceImages")
    val evidenceImages: String? = null
)
