package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem
import java.text.SimpleDateFormat
import java.util.Locale

fun List<TaskItem>.filteredAndSorted(state: HomeFilterState): List<TaskItem> {
    // Read once so every task is judged against the same instant.
    val now = System.currentTimeMillis()
    val base = this
        .filter { task ->
            task.status != "expired" && !task.isDeadlinePassed(now)
        }
        .filter { task ->
            if (state.selectedTypeCodes.isEmpty()) {
                // No selected type means no type restriction.
                true
            } else {
                state.selectedTypeCodes.contains(task.typeCode)
            }
        }
        .filter { task ->
            state.amountOption?.let { amountOption ->
                filterByAmount(task.rewardAmount, amountOption)
            } ?: true
        }
        .filter { task ->
            state.publishTimeOption?.let { publishTimeOption ->
                task.publishAgeMinutes() <= publishTimeOption.maxAgeMinutes
            } ?: true
        }

    // Sort keys chain in call order: credit first, then reward amount breaks ties.
    var comparator: Comparator<TaskItem>? = null
    fun append(next: Comparator<TaskItem>) {
        comparator = comparator?.then(next) ?: next
    }

    when (state.creditSortOption) {
        CreditSortOption.HighToLow -> append(compareByDescending<TaskItem> { it.publisherCreditScore })
        CreditSortOption.LowToHigh -> append(compareBy<TaskItem> { it.publisherCreditScore })
        else -> Unit
    }
    when (state.amountOption) {
        AmountFilterOption.LowToHigh -> append(compareBy { it.rewardAmount })
        AmountFilterOption.HighToLow -> append(compareByDescending { it.rewardAmount })
        else -> Unit
    }
    // With no sort option the filtered list keeps its incoming order.
    return comparator?.let { base.sortedWith(it) } ?: base
}

fun filterByAmount(amount: Double, option: AmountFilterOption): Boolean {
    val min = option.min
    val max = option.max
    return when {
        // Both bounds are inclusive.
        min != null && max != null -> amount in min..max
        min != null -> amount >= min
        max != null -> amount <= max
        else -> amount <= Double.MAX_VALUE
    }
}

fun HomeFilterState.activeFilterCount(): Int {
    var count = 0
    if (selectedTypeCodes.isNotEmpty()) count++
    if (amountOption != null) count++
    if (publishTimeOption != null) count++
    if (creditSortOption != null) count++
    return count
}

/**
 * Counts only the publish-time and credit-sort choices; type and amount are left out.
 */
fun HomeFilterState.comprehensiveActiveCount(): Int {
    var count = 0
    if (publishTimeOption != null) count++
    if (creditSortOption != null) count++
    return count
}

/**
 * 检查任务的截止时间是否已经过了当前时间
 */
private fun TaskItem.isDeadlinePassed(nowMillis: Long): Boolean {
    // A blank deadline, or one that fails to parse, counts as not passed, so the task stays
    // listed.
    if (deadline.isBlank()) return false
    return try {
        // 尝试解析 deadline 字段，可能格式为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"
        val deadlineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            .parse(deadline)?.time
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .parse(deadline)?.time
            ?: return false
        deadlineTime < nowMillis
    } catch (e: Exception) {
        false
    }
}

/**
 * 将相对发布时间文本换算为分钟数，无法识别时返回 Int.MAX_VALUE
 */
fun TaskItem.publishAgeMinutes(): Int {
    val text = publishTimeText.trim()
    if (text.contains("刚刚")) return 0
    // Only the first number counts: "3天前" gives 3 × 1440 = 4320. Text with no number yields
    // Int.MAX_VALUE, which every time filter rejects.
    val value = Regex("\\d+").find(text)?.value?.toIntOrNull() ?: return Int.MAX_VALUE
    // A number with no recognized unit is read as minutes.
    return when {
        text.contains("分钟") -> value
        text.contains("小时") -> value * 60
        text.contains("天") -> value * 1440
        text.contains("月") -> value * 43200
        else -> value
    }
}

private fun String.isCertifiedStatus(): Boolean {
    val normalized = trim().lowercase()
    return normalized in setOf("已认证", "认证通过", "通过", "certified", "approved", "true", "1")
}
