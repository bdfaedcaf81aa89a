/*
 * Maps network and HTTP failures to Chinese text for users. The timeout, unknown-host and connect
 * cases come before IOException because they are subclasses of it. Any other throwable shows its
 * own message if that is not blank.
 */
package com.lanlarex.ui.common

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * 异常 → 用户可读文案统一映射。
 */
fun Throwable.toUserMessage(): String = when (this) {
    is SocketTimeoutException -> "网络请求超时，请稍后重试"
    is UnknownHostException -> "无法连接服务器，请检查网络设置"
    is ConnectException -> "网络连接失败，请检查网络"
    is HttpException -> when (code()) {
        401 -> "登录已过期，请重新登录"
        403 -> "没有权限执行此操作"
        404 -> "请求的内容不存在"
        500 -> "服务器开小差了，请稍后重试"
        502, 503 -> "服务暂时不可用，请稍后重试"
        else -> "请求失败(${code()})"
    }
    is IOException -> "网络异常，请检查网络连接"
    else -> message?.takeIf { it.isNotBlank() } ?: "操作失败，请稍后重试"
}
