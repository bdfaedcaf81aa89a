/*
 * Draws one accepted-order row: the order at index i is read from items and passed, with
 * onTaskClick and onOrderClick, to AcceptedRecordCard.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanlarex.data.model.TaskOrder

internal class AcceptedTaskItemContent(
    private val items: List<TaskOrder>,
    private val onTaskClick: (TaskOrder) -> Unit,
    private val onOrderClick: (TaskOrder) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws if i falls outside items.
        val order = items[i]
        AcceptedRecordCard(order, onTaskClick, onOrderClick)
    }
}
