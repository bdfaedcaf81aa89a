/*
 * Maps each credit-score event to its event-type string, its default score change and its label.
 * Real-name or enterprise verification adds 5, and a completed order or task adds 1. Cancelling an
 * accepted task subtracts 5, and abandoning a task subtracts 3.
 */
package com.lanlarex.data.model

/**
 * 信用分变更行为类型
 */
enum class CreditActionType(
    val eventType: String,
    val defaultScoreDelta: Int,
    val description: String
) {
    AUTH_REAL_NAME("real_name_auth", 5, "实名认证"),
    AUTH_ENTERPRISE("enterprise_auth", 5, "企业认证"),
    ORDER_COMPLETED("order_completed", 1, "完成订单"),
    TASK_FINISHED("task_finished", 1, "完成任务"),
    CANCEL_ACCEPTED("cancel_accepted", -5, "取消已接单任务"),
    ABANDON_TASK("abandon_task", -3, "放弃任务"),
    CREDIT_RECOVERY("credit_recovery", 0, "信用修复")
}
