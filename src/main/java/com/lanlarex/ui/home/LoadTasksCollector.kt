/*
 * Applies one page-load result to the home UI state and mirrors the merged list into the per-query
 * task cache. A refresh replaces the list, while a later page keeps the earlier pages and appends
 * the new rows.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem
import com.lanlarex.ui.common.toUserMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class LoadTasksCollector(
    private val model: HomeViewModel,
    private val queryKey: HomeQueryKey,
    private val refresh: Boolean,
    private val page: Int
) : FlowCollector<Result<PageResult<TaskItem>>> {
    override suspend fun emit(result: Result<PageResult<TaskItem>>) {
        result.onSuccess { pageResult ->
            model._uiState.update { current ->
                if (model.queryKey(current) != queryKey) return@update current
                val mergedTasks = if (refresh) {
                    pageResult.rows
                } else {
                    // Keep only the items of the pages before the requested one (20 per page).
                    val oldItemCount = (page - 1) * 20
                    // For example, page 3 keeps the first 40 items, appends the fetched rows and
                    // sets currentPage to 4; with 60 merged items of 75 total, hasMore is true.
                    current.tasks.take(oldItemCount) + pageResult.rows
                }
                current.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    isRefreshing = false,
                    tasks = mergedTasks,
                    currentPage = page + 1,
                    totalCount = pageResult.total,
                    hasMore = mergedTasks.size < pageResult.total
                ).also {
                    model.taskCache[queryKey] = CachedTaskPage(
                        tasks = it.tasks,
                        currentPage = it.currentPage,
                        totalCount = it.totalCount,
                        hasMore = it.hasMore
                    )
                }
            }
            // Set even when the result was dropped as stale.
            model.initialLoadCompleted = true
        }.onFailure { throwable ->
            model._uiState.update { current ->
                if (model.queryKey(current) != queryKey) return@update current
                // On failure the existing tasks stay and only the loading flags and the error
                // change.
                current.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    isRefreshing = false,
                    error = throwable.toUserMessage()
                )
            }
            model.initialLoadCompleted = true
        }
    }
}
