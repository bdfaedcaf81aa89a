package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 登录结果：访问令牌与用户信息（登录、注册、一键登录共用） */
data class LoginResponse(
    @SerializedName("token") val token: String = "",
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("userInfo") val userInfo: UserInfo? = null
)

/** 登录返回的用户信息 */
data class UserInfo(
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("username") val username: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("phone") val phone: String? = null
)
