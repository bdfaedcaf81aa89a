/*
 * Turns a list index into an item key by applying key to the task at that index.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskItem

internal class PublishedTaskItemKey(private val key: (TaskItem) -> Any, private val items: List<TaskItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
