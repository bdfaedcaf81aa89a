/*
 * Maps a flow of home UI states to their task lists by wrapping each collector in a
 * TaskListCollector.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TaskListFlow(
    private val flow: Flow<HomeUiState>
) : Flow<List<TaskItem>> {
    override suspend fun collect(collector: FlowCollector<List<TaskItem>>) {
        flow.collect(TaskListCollector(collector))
    }
}
