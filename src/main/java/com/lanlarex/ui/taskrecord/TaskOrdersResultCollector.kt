/*
 * Stores the rows of each successful page of orders in the shared reference, so the last success
 * wins; failed results change nothing.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskOrder
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class TaskOrdersResultCollector(
    private val result: Ref.ObjectRef<List<TaskOrder>>
) : FlowCollector<Result<PageResult<TaskOrder>>> {
    override suspend fun emit(value: Result<PageResult<TaskOrder>>) {
        if (value.isSuccess) result.element = value.getOrThrow().rows
    }
}
