/*
 * Handles the result of a resubmission. On success it clears isSubmitting, posts a success message
 * and reloads the order detail. On failure it clears isSubmitting and posts the error message, or
 * a fallback when the error has none.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class WithdrawAndResubmitCollector(
    private val viewModel: TaskRecordViewModel,
    private val orderId: Long
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.isSuccess) {
            viewModel._uiState.update {
                it.copy(isSubmitting = false, successMessage = "凭证已提交，等待发布方审核")
            }
            viewModel.loadOrderDetail(orderId, false)
        }
        value.exceptionOrNull()?.let { error ->
            viewModel._uiState.update {
                it.copy(isSubmitting = false, error = error.message ?: "提交失败")
            }
        }
    }
}
