/*
 * Publish-time filter choices, each pairing a display label with the oldest accepted task age in
 * minutes.
 */
package com.lanlarex.ui.home

enum class PublishTimeFilterOption(
    val label: String,
    val maxAgeMinutes: Int
) {
    LastHour("最近一小时", 60),
    Last24Hours("最近24小时", 24 * 60),
    Last3Days("最近3天", 3 * 24 * 60),
    LastWeek("最近一周", 7 * 24 * 60),
    LastMonth("最近一个月", 30 * 24 * 60)
}
