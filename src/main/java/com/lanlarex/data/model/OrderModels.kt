/*
 * Normalizes task orders and pages of orders after JSON parsing, so later code reads empty strings
 * and lists instead of nulls. withSanitizedOrders narrows a page's rows to TaskOrder entries and
 * runs sanitized on each one.
 */
package com.lanlarex.data.model

// Gson can leave non-null fields null; replace them with safe defaults.
fun TaskOrder.sanitized(): TaskOrder {
    // Each string field passes through orEmpty; the remaining fields are copied as they are.
    // submitImages is read as an untyped list and keeps only String elements, so ["a.png", null]
    // becomes ["a.png"] and a null list becomes empty.
    return TaskOrder(
        orderId = orderId,
        taskId = taskId,
        taskTitle = taskTitle.orEmpty(),
        taskType = taskType.orEmpty(),
        publisherName = publisherName.orEmpty(),
        publisherId = publisherId,
        publisherAvatar = publisherAvatar.orEmpty(),
        publisherCreditScore = publisherCreditScore,
        publisherCreditLevel = publisherCreditLevel.orEmpty(),
        publisherRealCertStatus = publisherRealCertStatus.orEmpty(),
        publisherEnterpriseCertStatus = publisherEnterpriseCertStatus.orEmpty(),
        publisherAvgAuditMinutes = publisherAvgAuditMinutes,
        publisherAvgAuditDurationText = publisherAvgAuditDurationText.orEmpty(),
        rewardAmount = rewardAmount,
        status = status.orEmpty(),
        statusText = statusText.orEmpty(),
        acceptTime = acceptTime.orEmpty(),
        submitTime = submitTime,
        auditTime = auditTime,
        rejectReason = rejectReason,
        workerId = workerId,
        workerName = workerName.orEmpty(),
        workerAvatar = workerAvatar.orEmpty(),
        submitText = submitText,
        submitImages = (submitImages as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
        submitLink = submitLink,
        deadline = deadline,
        taskDeleted = taskDeleted,
        orderNo = orderNo.orEmpty(),
        rejectedCount = rejectedCount,
    )
}

fun PageResult<TaskOrder>.withSanitizedOrders(): PageResult<TaskOrder> {
    // The untyped cast and filterIsInstance drop null or mistyped rows before sanitizing, and null
    // rows becomes an empty list. copy keeps total, pageNum, pageSize and pages unchanged.
    return copy(rows = (rows as? List<*>)?.filterIsInstance<TaskOrder>()?.map { it.sanitized() } ?: emptyList())
}
