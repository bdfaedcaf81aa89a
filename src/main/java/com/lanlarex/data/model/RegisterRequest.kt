package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 注册请求；nickname 为空时不发送 */
data class RegisterRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("smsCode") val smsCode: String,
    @SerializedName("nickname") val nickname: String? = null
)
