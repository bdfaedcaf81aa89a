/*
 * Handles the result of withdrawing a submission. On success it posts a message, reloads the order
 * detail and then refreshes the user profile. On failure it posts the error message or a fallback.
 * Unlike the resubmit collector, it never changes isSubmitting.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class WithdrawSubmissionCollector(
    private val viewModel: TaskRecordViewModel,
    private val orderId: Long
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.isSuccess) {
            viewModel._uiState.update {
                it.copy(successMessage = "已撤回提交，可重新编辑")
            }
            viewModel.loadOrderDetail(orderId, false)
            try {
                viewModel.taskRepository.refreshUserProfileAfterMutation()
            } catch (e: Exception) {
                // A failed profile refresh does not affect the withdrawal result
            }
        }
        value.exceptionOrNull()?.let { error ->
            viewModel._uiState.update {
                it.copy(error = error.message ?: "撤回失败")
            }
        }
    }
}
