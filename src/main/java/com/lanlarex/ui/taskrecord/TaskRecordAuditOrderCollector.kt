/*
 * Applies the result of approving or rejecting an order to the shared TaskRecordViewModel state.
 * On success it sets a message, bumps the manage refresh counter, force-reloads data and refreshes
 * the profile, then reloads the managed task and the open order detail. On failure it only sets
 * error.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 审核订单结果收集器 */
internal class TaskRecordAuditOrderCollector(
    private val viewModel: TaskRecordViewModel,
    private val orderId: Long,
    private val approved: Boolean
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        value.onSuccess {
            // The message depends only on the approved flag passed in, not on anything in the
            // result.
            viewModel._uiState.update { it.copy(successMessage = if (approved) "已通过，赏金将进入结算流程" else "已拒绝，原因已发送给接单用户") }
            // 审核操作会影响任务详情中的订单，通知管理详情刷新
            viewModel._manageRefreshTrigger.update { it + 1L }
            viewModel.loadData(forceRefresh = true)
            // 审核成功后也刷新用户信息，刷新失败时忽略
            try {
                viewModel.taskRepository.refreshUserProfileAfterMutation()
            } catch (e: Exception) {
            }
            // 审核后刷新对应任务详情
            val taskId = viewModel._uiState.value.manageTask?.taskId ?: 0L
            if (taskId > 0L) viewModel.loadPublishedTaskManage(taskId, false)
            // 如果当前订单详情正在被查看，也刷新一下
            if (viewModel._uiState.value.currentOrder?.orderId == orderId) {
                viewModel.loadOrderDetail(orderId, keepLoading = false)
            }
        }
        value.onFailure { error -> viewModel._uiState.update { it.copy(error = error.message ?: "审核失败") } }
    }
}
