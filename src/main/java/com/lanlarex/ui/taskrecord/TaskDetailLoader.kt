/*
 * Runs the task detail flow to completion and returns the last successful value, or null if no
 * emission succeeded.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskDetail
import kotlin.jvm.internal.Ref

internal class TaskDetailLoader(
    private val viewModel: TaskRecordViewModel,
    private val taskId: Long
) {
    suspend operator fun invoke(): TaskDetail? {
        val result = Ref.ObjectRef<TaskDetail>()
        viewModel.taskRepository.getTaskDetail(taskId).collect(TaskDetailResultCollector(result))
        return result.element
    }
}
