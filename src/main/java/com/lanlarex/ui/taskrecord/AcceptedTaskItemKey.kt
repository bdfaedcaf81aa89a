/*
 * Turns a list index into an item key by applying key to the order at that index.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskOrder

internal class AcceptedTaskItemKey(private val key: (TaskOrder) -> Any, private val items: List<TaskOrder>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
