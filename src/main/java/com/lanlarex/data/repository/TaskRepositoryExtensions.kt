/*
 * Helpers that repository code applies to task data and Retrofit responses. Published-task rows
 * without a server status get a status derived from completion counts or taken from the filter
 * that was requested. Accepted orders match on their status only. Plain proxy lists are wrapped as
 * a first page with a computed page count. Error text is read from the parsed body first, then
 * from the raw error body.
 */
package com.lanlarex.data.repository

import com.google.gson.Gson
import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.ui.common.ImageBytes
import retrofit2.Response
import kotlin.math.max

private const val MAX_SAMPLE_IMAGE_BYTES = 20 * 1024 * 1024

// ─────────────────────────────────────────────────────────────────
// 已发布/已接单列表轻量过滤
// ─────────────────────────────────────────────────────────────────

/** MIME type of the image bytes, from their file extension ("jpg" is image/jpeg). */
internal val ImageBytes.mimeType: String
    get() = "image/" + if (extension == "jpg") "jpeg" else extension

/** 共用远程 URL 判断。 */
internal fun String.isRemoteUrl(): Boolean {
    return startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)
}

/**
 * Unknown codes are returned unchanged as their own display text.
 */
private fun publishedStatusText(status: String): String {
    return when (status) {
        "finished" -> "已完成"
        "expired" -> "已到期"
        "pending" -> "待审核"
        "active" -> "进行中"
        "closed" -> "已关闭"
        "rejected" -> "已驳回"
        "cancelling" -> "取消审核中"
        else -> status
    }
}

internal fun TaskItem.matchesPublishedStatus(status: String): Boolean {
    if (this.status.isNotBlank()) {
        return this.status == status
    }
    // With no server status, a needCount of 0 is treated as 1, so a task with 0 of 0 finished
    // still counts as active.
    return when (status) {
        "active" -> finishedCount < needCount.coerceAtLeast(1)
        "finished" -> finishedCount >= needCount.coerceAtLeast(1)
        else -> false
    }
}

/**
 * 判断接单记录是否处于指定状态。
 */
internal fun TaskOrder.matchesAcceptedStatus(status: String): Boolean {
    return this.status == status
}

internal fun PageResult<TaskItem>.withPublishedStatusFallback(status: String?): PageResult<TaskItem> {
    if (status.isNullOrBlank()) return this
    val rows = rows.map { it.withPublishedStatusFallback(status) }
    return copy(rows = rows)
}

internal fun TaskItem.withPublishedStatusFallback(status: String?): TaskItem {
    // Rows that already carry a status are left alone; a blank statusText is filled from the
    // requested code.
    if (status.isNullOrBlank() || this.status.isNotBlank()) return this
    return copy(
        status = status,
        statusText = statusText.ifBlank { publishedStatusText(status) }
    )
}

/** 将后端代理返回的普通列表包装成前端统一的 PageResult。 */
internal fun <T> List<T>.toPageResult(cachedTotal: Long?, pageSize: Int): PageResult<T>? {
    if (isEmpty()) return null
    // The cached total never falls below the rows in hand; for example, cachedTotal 45, 12 rows
    // and pageSize 10 give total 45, 10 rows and pages (45+9)/10 = 5.
    val total = max(cachedTotal ?: size.toLong(), size.toLong())
    return PageResult(
        total = total,
        rows = take(pageSize),
        pageNum = 1,
        pageSize = pageSize,
        pages = ((total + pageSize - 1) / pageSize).toInt()
    )
}

/**
 * 优先取响应体中的 msg，否则从 errorBody 中解析 msg 字段，失败时返回 null
 */
internal fun <T> Response<T>.extractErrorMsg(): String? {
    val response = body() as? ApiResponse<*>
    if (response?.msg != null) return response.msg
    // The error body string is read once, and a body that fails to parse yields null instead of
    // throwing.
    return runCatching {
        val errorBody = errorBody()?.string()
        if (errorBody != null) Gson().fromJson(errorBody, ApiResponse::class.java).msg else null
    }.getOrNull()
}
