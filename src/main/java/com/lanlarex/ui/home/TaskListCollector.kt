/*
 * Passes on only the tasks of each emitted home UI state to a wrapped list collector.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem
import kotlinx.coroutines.flow.FlowCollector

internal class TaskListCollector<T : HomeUiState>(
    private val collector: FlowCollector<List<TaskItem>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value.tasks)
    }
}
