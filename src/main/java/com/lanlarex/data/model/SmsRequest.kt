/*
 * Gson body naming a phone and an SMS type, both plain strings.
 */
package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

data class SmsRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("type") val type: String
)
