/*
 * Applies the result of a proof submission for one order: success shows a message, reloads that
 * order's detail and refreshes the user profile, while failure clears the submitting flag and
 * shows the error.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProofSubmitCollector(
    private val viewModel: TaskRecordViewModel,
    private val orderId: Long
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.isSuccess) {
            viewModel._uiState.update { s -> s.copy(isSubmitting = false, successMessage = "凭证已提交，等待发布方审核") }
            viewModel.loadOrderDetail(orderId, false)
            // A failed profile refresh does not affect the submission result
            try { viewModel.taskRepository.refreshUserProfileAfterMutation() } catch (e: Exception) {}
        }
        // A fixed message is used when the exception has no message of its own.
        value.exceptionOrNull()?.let { e -> viewModel._uiState.update { s -> s.copy(isSubmitting = false, error = e.message ?: "提交失败") } }
    }
}
