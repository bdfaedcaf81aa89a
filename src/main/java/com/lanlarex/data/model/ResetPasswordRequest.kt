package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 短信验证码重置登录密码 */
data class ResetPasswordRequest(
    @SerializedName("phone") val phone: String,
    @SerializedName("smsCode") val smsCode: String,
    @SerializedName("newPassword") val newPassword: String
)
