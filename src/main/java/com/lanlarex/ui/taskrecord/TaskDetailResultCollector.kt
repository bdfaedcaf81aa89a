/*
 * Keeps each successful task detail in a shared reference, overwriting earlier ones; a failure
 * leaves the reference unchanged.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskDetail
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class TaskDetailResultCollector(
    private val result: Ref.ObjectRef<TaskDetail>
) : FlowCollector<Result<TaskDetail>> {
    override suspend fun emit(value: Result<TaskDetail>) {
        if (value.isSuccess) result.element = value.getOrThrow()
    }
}
