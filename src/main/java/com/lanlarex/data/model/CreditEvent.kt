package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * Credit event from backend.
 */
data class CreditEvent(
    @SerializedName("eventType") val eventType: String = "",
    @SerializedName("bizType") val bizType: String = "",
    @SerializedName("bizId") val bizId: Long = 0,
    @SerializedName("scoreDelta") val scoreDelta: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("beforeScore") val beforeScore: Int = 0,
    @SerializedName("afterScore") val afterScore: Int = 0,
    @SerializedName("createTime") val createTime: String = ""
)
