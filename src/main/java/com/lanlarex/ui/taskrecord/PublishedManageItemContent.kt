/*
 * Draws one submitted-order row: the order at index i is read from items and passed, with
 * onAuditClick and onDisputeClick, to SubmittedUserCard.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanlarex.data.model.TaskOrder

internal class PublishedManageItemContent(
    private val items: List<TaskOrder>,
    private val onAuditClick: (TaskOrder) -> Unit,
    private val onDisputeClick: (TaskOrder) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws if i falls outside items.
        val order = items[i]
        SubmittedUserCard(order, onAuditClick, onDisputeClick)
    }
}
