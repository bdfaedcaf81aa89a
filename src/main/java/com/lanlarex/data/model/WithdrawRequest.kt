/*
 * Gson request body for a withdrawal; bankCardId and the two alipay fields have defaults, so
 * callers may omit them, while withdrawType, amount and payPassword are required.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class WithdrawRequest(
    @SerializedName("withdrawType") val withdrawType: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("bankCardId") val bankCardId: Long = 0,
    @SerializedName("alipayAccount") val alipayAccount: String = "",
    @SerializedName("alipayUserName") val alipayUserName: String = "",
    @SerializedName("payPassword") val payPassword: String
)
