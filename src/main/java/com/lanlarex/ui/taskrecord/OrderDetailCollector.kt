package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskOrder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class OrderDetailCollector(
    private val viewModel: TaskRecordViewModel
) : FlowCollector<Result<TaskOrder>> {
    override suspend fun emit(value: Result<TaskOrder>) {
        if (value.isSuccess) viewModel._uiState.update { it.copy(isLoading = false, currentOrder = value.getOrThrow(), error = null) }
        // On failure the previous currentOrder stays in place; only the loading flag and error
        // change.
        value.exceptionOrNull()?.let { e -> viewModel._uiState.update { it.copy(isLoading = false, error = e.message) } }
    }
}
