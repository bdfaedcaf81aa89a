package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/** 任务详情中的发布者 */
data class PublisherInfo(
    @SerializedName("userId") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String = "",
    @SerializedName("avatar") val avatar: String = ""
)
