/*
 * Serves one tab's task list for one status from the repository's cached snapshot, capped at 50
 * rows; tab 0 means published tasks and any other value means accepted tasks.
 */
package com.lanlarex.ui.taskrecord

import kotlinx.coroutines.flow.update

internal class LocalCachedRecordsLoader(
    private val tab: Int,
    private val viewModel: TaskRecordViewModel,
    private val status: String
) {
    suspend operator fun invoke() {
        if (tab == 0) {
            val vm = viewModel
            val local = vm.taskRepository.getCachedPublishedTasksSnapshot(status, 50) ?: return
            vm.publishedCache[status] = local.rows
            // The guard keeps a cached copy from overwriting a screen that has switched tab or
            // status or has already finished loading.
            vm._uiState.update { s -> if (s.currentTab == 0 && s.selectedStatus == status && s.isLoading) s.copy(isLoading = false, publishedTasks = local.rows, error = null) else s }
        } else {
            val vm = viewModel
            val local = vm.taskRepository.getCachedAcceptedTasksSnapshot(status, 50) ?: return
            vm.acceptedCache[status] = local.rows
            vm._uiState.update { s -> if (s.currentTab == 1 && s.selectedStatus == status && s.isLoading) s.copy(isLoading = false, acceptedTasks = local.rows, error = null) else s }
        }
    }
}
