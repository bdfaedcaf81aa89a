package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 联系信息
 */
data class ContactInfo(
    @SerializedName("phone") val phone: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("wechat") val wechat: String = ""
)
