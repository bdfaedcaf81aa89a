/*
 * Collects a task's orders flow and returns the rows of the last successful page.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskOrder
import kotlin.jvm.internal.Ref

internal class TaskOrdersLoader(
    private val viewModel: TaskRecordViewModel,
    private val taskId: Long,
    private val keepLoading: Boolean
) {
    suspend operator fun invoke(): List<TaskOrder> {
        val result = Ref.ObjectRef<List<TaskOrder>>()
        // Preset so that a flow with only failed emissions returns an empty list rather than an
        // unset reference.
        result.element = emptyList()
        viewModel.taskRepository.getTaskOrders(taskId, null).collect(TaskOrdersResultCollector(result))
        return result.element
    }
}
