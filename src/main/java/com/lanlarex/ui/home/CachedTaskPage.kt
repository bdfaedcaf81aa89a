/*
 * Bundles a task list with its page number, total count and a more-pages flag.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem

internal data class CachedTaskPage(
    val tasks: List<TaskItem>,
    val currentPage: Int,
    val totalCount: Long,
    val hasMore: Boolean,
)
