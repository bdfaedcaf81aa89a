package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 钱包流水 */
data class WalletFlow(
    @SerializedName("flowId") val flowId: Long = 0,
    @SerializedName("flowNo") val flowNo: String = "",
    @SerializedName("tradeType") val tradeType: String = "",
    @SerializedName("tradeTypeText") val tradeTypeText: String = "",
    @SerializedName("tradeAmount") val tradeAmount: Double = 0.0,
    @SerializedName("beforeBalance") val beforeBalance: Double = 0.0,
    @SerializedName("afterBalance") val afterBalance: Double = 0.0,
    @SerializedName("tradeRemark") val tradeRemark: String = "",
    @SerializedName("tradeTime") val tradeTime: String = "",
    @SerializedName("relatedId") val relatedId: Long? = null
)
