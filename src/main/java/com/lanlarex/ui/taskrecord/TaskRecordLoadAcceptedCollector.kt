/*
 * Caches each loaded page of accepted orders under its status. The UI state takes the rows and
 * ends loading only while tab 1 and the same status are selected, so a late reply for another
 * filter leaves the list alone.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskOrder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 接单列表加载结果收集器 */
internal class TaskRecordLoadAcceptedCollector(
    private val viewModel: TaskRecordViewModel,
    private val status: String
) : FlowCollector<Result<PageResult<TaskOrder>>> {
    override suspend fun emit(value: Result<PageResult<TaskOrder>>) {
        value.onSuccess { result ->
            viewModel.acceptedCache[status] = result.rows
            viewModel._uiState.update {
                if (it.currentTab == 1 && it.selectedStatus == status) {
                    it.copy(isLoading = false, isRefreshing = false, acceptedTasks = result.rows, error = null)
                } else it
            }
        }
        // Failure ignores tab and status, and a null message leaves error null.
        value.onFailure { error ->
            viewModel._uiState.update { it.copy(isLoading = false, isRefreshing = false, error = error.message) }
        }
    }
}
