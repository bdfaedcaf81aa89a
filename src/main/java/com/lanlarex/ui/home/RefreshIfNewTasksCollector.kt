/*
 * Background check that compares a freshly fetched first page with the shown list and replaces the
 * list and cache only when something changed. It works on a snapshot of the state and always
 * clears the update-check flag at the end.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem
import com.lanlarex.ui.common.toUserMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RefreshIfNewTasksCollector(
    private val model: HomeViewModel,
    private val queryKey: HomeQueryKey
) : FlowCollector<Result<PageResult<TaskItem>>> {
    override suspend fun emit(result: Result<PageResult<TaskItem>>) {
        result.onSuccess { pageResult ->
            val current = model._uiState.value
            if (model.queryKey(current) != queryKey) return@onSuccess
            // Only the leading items matching the fetched page size are compared; for example, 20
            // fetched rows are checked against the first 20 shown ids, and a different total also
            // counts as a change.
            val currentFirstPageIds = current.tasks.take(pageResult.rows.size).map { it.taskId }
            val fetchedFirstPageIds = pageResult.rows.map { it.taskId }
            val hasChanges = pageResult.total != current.totalCount || fetchedFirstPageIds != currentFirstPageIds
            if (hasChanges) {
                // Replace the list with the freshly fetched first page; the next load continues at page 2.
                val newCache = CachedTaskPage(
                    tasks = pageResult.rows,
                    currentPage = 2,
                    totalCount = pageResult.total,
                    hasMore = pageResult.rows.size < pageResult.total
                )
                model.taskCache[queryKey] = newCache
                model._uiState.update {
                    it.copy(
                        tasks = newCache.tasks,
                        currentPage = newCache.currentPage,
                        totalCount = newCache.totalCount,
                        hasMore = newCache.hasMore,
                        error = null
                    )
                }
            }
        }.onFailure { throwable ->
            model._uiState.update { it.copy(error = throwable.toUserMessage()) }
        }
        // Reached also after the stale-query return, which leaves only the onSuccess lambda.
        model.updateCheckRunning = false
    }
}
