/*
 * Applies the home filter state to a task list through filteredAndSorted.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem

internal suspend fun filterAndSortTasks(
    tasks: List<TaskItem>,
    filterState: HomeFilterState
) = tasks.filteredAndSorted(filterState)
