package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 帮助中心内容 */
data class HelpContent(
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = ""
)
