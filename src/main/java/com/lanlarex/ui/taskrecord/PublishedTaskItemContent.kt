/*
 * Draws one published-task row: the task at index i is read from items and passed, with
 * onTaskClick, onAuditManageClick and onDeleteClick, to PublishedRecordCard.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanlarex.data.model.TaskItem

internal class PublishedTaskItemContent(
    private val items: List<TaskItem>,
    private val onTaskClick: (TaskItem) -> Unit,
    private val onAuditManageClick: (TaskItem) -> Unit,
    private val onDeleteClick: (TaskItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws if i falls outside items.
        val item = items[i]
        PublishedRecordCard(item, onTaskClick, onAuditManageClick, onDeleteClick)
    }
}
