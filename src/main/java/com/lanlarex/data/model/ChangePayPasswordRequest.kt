package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 修改支付密码请求
 */
data class ChangePayPasswordRequest(
    @SerializedName("oldPayPassword") val oldPayPassword: String,
    @SerializedName("newPayPassword") val newPayPassword: String
)
