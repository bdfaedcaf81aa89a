/*
 * Gathers the client's credit rules as constants: the 0 to 100 score bounds, two thresholds,
 * signed per-event deltas, the auth award event names and a fixed list of recovery tasks. Each
 * task is a CreditRecoveryTask left with completed false and lastCompletedAt 0.
 */
package com.lanlarex.data.model

/**
 * Client-side credit rules and event metadata.
 */
object CreditConstants {
    /**
     * Inclusive bounds of the scale that the thresholds and deltas below are measured on.
     */
    const val MIN_CREDIT = 0
    const val MAX_CREDIT = 100
    /**
     * Publishing needs 10 points more than accepting (70 against 60).
     */
    const val PUBLISH_THRESHOLD = 70
    const val ACCEPT_THRESHOLD = 60

    /** Completed orders bonus */
    const val COMPLETE_ORDER_BONUS = 1
    /** Task completed bonus */
    const val TASK_COMPLETED_BONUS = 1

    /**
     * Penalties are stored negative so they add like bonuses: 70 plus this gives 65, under
     * PUBLISH_THRESHOLD yet over ACCEPT_THRESHOLD.
     */
    const val CANCEL_ACCEPTED_PENALTY = -5
    const val ABANDON_TASK_PENALTY = -3

    // Auth bonuses
    const val REAL_NAME_AUTH_BONUS = 5
    const val ENTERPRISE_AUTH_BONUS = 5

    /**
     * Set membership is an exact, case-sensitive string match.
     */
    val AUTH_AWARD_EVENTS = setOf("real_name_auth", "enterprise_auth")

    /** Daily/periodic recovery tasks — complete to gain credit back */
    val DAILY_RECOVERY_TASKS = listOf(
        CreditRecoveryTask(
            id = "profile_complete",
            title = "完善个人资料",
            description = "补充头像、昵称、性别、城市等完整信息",
            scoreRestore = 2,
            cooldownHours = 0,
            route = "settings"
        ),
        CreditRecoveryTask(
            id = "daily_login",
            title = "每日签到",
            description = "连续签到3天可恢复信用分",
            scoreRestore = 1,
            cooldownHours = 24,
            route = "daily_checkin"
        ),
        CreditRecoveryTask(
            id = "study_rule",
            title = "学习平台规则",
            description = "阅读并确认平台规则，完成后即时恢复",
            scoreRestore = 3,
            cooldownHours = 0,
            route = "rules"
        ),
        CreditRecoveryTask(
            id = "complete_small_task",
            title = "完成小额任务",
            description = "接取并完成1单赏金≥5元的任务，每单可恢复",
            scoreRestore = 2,
            cooldownHours = 0,
            route = "home"
        ),
        CreditRecoveryTask(
            id = "seven_day_commitment",
            title = "7天无违规承诺",
            description = "连续7天没有违规扣分行为，到期自动恢复",
            scoreRestore = 5,
            cooldownHours = 168,
            route = "home"
        )
    )
}
