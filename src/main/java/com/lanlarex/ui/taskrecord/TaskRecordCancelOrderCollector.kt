/*
 * Applies the result of cancelling an accepted order to TaskRecordViewModel's UI state. On success
 * it sets a message, force-reloads data, reloads the order detail only when that order is the one
 * open, and refreshes the profile. On failure it writes the error message, or a default one.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 取消订单结果收集器 */
internal class TaskRecordCancelOrderCollector(
    private val viewModel: TaskRecordViewModel,
    private val orderId: Long
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        value.onSuccess {
            viewModel._uiState.update { it.copy(successMessage = "已取消接单") }
            viewModel.loadData(forceRefresh = true)
            // 取消订单后，如果当前订单详情正在查看，刷新它
            if (viewModel._uiState.value.currentOrder?.orderId == orderId) {
                viewModel.loadOrderDetail(orderId, keepLoading = false)
            }
            // 取消后立即刷新用户信息，刷新失败时忽略
            try {
                viewModel.taskRepository.refreshUserProfileAfterMutation()
            } catch (e: Exception) {
            }
        }
        // Failure changes only error and starts no reload.
        value.onFailure { error -> viewModel._uiState.update { it.copy(error = error.message ?: "取消失败") } }
    }
}
