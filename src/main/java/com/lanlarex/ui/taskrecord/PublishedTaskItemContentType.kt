/*
 * Turns a list index into a content type by applying contentType to the task at that index.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskItem

internal class PublishedTaskItemContentType(private val contentType: (TaskItem) -> Any?, private val items: List<TaskItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
