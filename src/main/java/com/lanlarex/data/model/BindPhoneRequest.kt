/*
 * Body pairing a phone number with its SMS verification code.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class BindPhoneRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("smsCode") val smsCode: String
)
