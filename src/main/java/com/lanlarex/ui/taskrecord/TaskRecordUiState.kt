/*
 * Holds an immutable snapshot of the task record screen: loading flags, published and accepted
 * task lists, the managed task with its orders, tab and status filters, submission progress,
 * messages and an auth-expired flag.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder

/**
 * Every field has a default, so a no-argument call gives an idle, empty state, and the data class
 * copy derives changed states.
 */
data class TaskRecordUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val publishedTasks: List<TaskItem> = emptyList(),
    val acceptedTasks: List<TaskOrder> = emptyList(),
    val manageTask: TaskDetail? = null,
    val taskOrders: List<TaskOrder> = emptyList(),
    val currentOrder: TaskOrder? = null,
    val currentTab: Int = 0,
    val selectedStatus: String? = null,
    val selectedOrderStatus: String? = null,
    val isSubmitting: Boolean = false,
    val successMessage: String? = null,
    val error: String? = null,
    val authExpired: Boolean = false
)
