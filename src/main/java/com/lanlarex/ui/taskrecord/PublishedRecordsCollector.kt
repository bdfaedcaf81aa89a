/*
 * Applies a network page of published tasks for one status: the rows get a status fallback and are
 * cached per status, and they reach the UI only if tab 0 with that status is still selected.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PublishedRecordsCollector(
    private val viewModel: TaskRecordViewModel,
    private val status: String
) : FlowCollector<Result<PageResult<TaskItem>>> {
    override suspend fun emit(value: Result<PageResult<TaskItem>>) {
        if (value.isSuccess) {
            val fixed = with(viewModel) { value.getOrThrow().rows.withPublishedStatusFallback(status) }
            viewModel.publishedCache[status] = fixed
            viewModel._uiState.update { s -> if (s.currentTab == 0 && s.selectedStatus == status) s.copy(isLoading = false, isRefreshing = false, publishedTasks = fixed, error = null) else s }
        }
        // Errors are shown whatever tab or status is current.
        value.exceptionOrNull()?.let { e -> viewModel._uiState.update { it.copy(isLoading = false, isRefreshing = false, error = e.message) } }
    }
}
