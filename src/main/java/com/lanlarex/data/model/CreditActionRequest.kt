package com.lanlarex.data.model

/**
 * 信用变更请求
 */
data class CreditActionRequest(
    val eventType: String,
    val scoreDelta: Int,
    val bizId: Long? = null,
    val bizType: String? = null,
    val reason: String = ""
)
