/*
 * Gson body pairing the phone and SMS code with the new payment password.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class ResetPayPasswordRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("smsCode") val smsCode: String,
    @SerializedName("newPayPassword") val newPayPassword: String
)
