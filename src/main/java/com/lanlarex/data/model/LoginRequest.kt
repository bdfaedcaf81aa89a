package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * One body for both login kinds: loginType "password" sends the password, "sms" sends phone and
 * smsCode. Null fields are left out of the JSON.
 */
data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("smsCode") val smsCode: String? = null,
    @SerializedName("loginType") val loginType: String
)
