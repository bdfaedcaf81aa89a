/*
 * Three filter categories: task type, amount and comprehensive.
 */
package com.lanlarex.ui.home

internal enum class FilterType {
    TASK_TYPE,
    AMOUNT,
    COMPREHENSIVE,
}
