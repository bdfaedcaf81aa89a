/*
 * Handles the result of cancelling a task the user published, where a successful result carries a
 * cancel type string. The type picks the message: "cancelling" means the request is waiting for
 * review, and anything else reads as cancelled. On success the task is removed from every
 * publishedCache entry and then the refresh steps run. On failure an AuthExpiredException sets
 * authExpired, while other errors fill error. Both paths clear isSubmitting.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.repository.AuthExpiredException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 取消任务结果收集器 */
internal class TaskRecordCancelPublishedTaskCollector(
    private val viewModel: TaskRecordViewModel,
    private val taskId: Long
) : FlowCollector<Result<String>> {
    override suspend fun emit(value: Result<String>) {
        value.onSuccess { cancelType ->
            val message = when (cancelType) {
                "cancelling" -> "已提交取消申请，等待平台审核"
                else -> "任务已取消"
            }
            // 立即从 publishedCache 移除，保证返回列表时不再显示
            viewModel.publishedCache.replaceAll { _, tasks -> tasks.filter { it.taskId != taskId } }
            // Only "deleted" drops the task from the visible list. Any other type, including
            // "cancelling", leaves publishedTasks as it is, even though the caches no longer hold
            // the task. error is cleared so an earlier failure is not shown next to the success
            // message.
            viewModel._uiState.update {
                it.copy(
                    publishedTasks = if (cancelType == "deleted") {
                        it.publishedTasks.filter { task -> task.taskId != taskId }
                    } else it.publishedTasks,
                    isSubmitting = false,
                    successMessage = message,
                    error = null
                )
            }
            // 通知管理详情刷新
            viewModel._manageRefreshTrigger.update { it + 1L }
            viewModel.loadData(forceRefresh = true)
            // 任务取消后立即刷新用户信息，刷新失败时忽略
            try {
                viewModel.taskRepository.refreshUserProfileAfterMutation()
            } catch (e: Exception) {
            }
        }
        value.onFailure { error ->
            val errMsg = error.message ?: "取消失败"
            // An expired session sets authExpired instead of error.
            if (error is AuthExpiredException) {
                viewModel._uiState.update { it.copy(isSubmitting = false, authExpired = true) }
            } else {
                viewModel._uiState.update { it.copy(isSubmitting = false, error = errMsg) }
            }
        }
    }
}
