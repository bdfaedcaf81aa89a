package com.lanlarex.data.model

import com.google.gson.annotations.SerializedName

/**
 * 消息通知。type is one of system, task, proof_submitted, order, order_audited,
 * order_cancelled, wallet; relatedId is the task id a task or order notification opens.
 */
data class Notification(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("relatedId") val relatedId: Long? = null,
    @SerializedName("createTime") val createTime: String = ""
)
