/*
 * Turns a list index into a content type by applying contentType to the order at that index.
 */
package com.lanlarex.ui.taskrecord

import com.lanlarex.data.model.TaskOrder

internal class PublishedManageItemContentType(private val contentType: (TaskOrder) -> Any?, private val items: List<TaskOrder>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
