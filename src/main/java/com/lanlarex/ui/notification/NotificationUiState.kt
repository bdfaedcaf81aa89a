/*
 * Holds an immutable snapshot of the notification screen: separate loading flags, two notification
 * lists, an optional category, paging position and optional messages, with defaults for a first
 * page and nothing loaded.
 */
package com.lanlarex.ui.notification

import com.lanlarex.data.model.Notification

data class NotificationUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val allNotifications: List<Notification> = emptyList(),
    val notifications: List<Notification> = emptyList(),
    val selectedCategory: String? = null,
    val currentPage: Int = 1,
    val hasMore: Boolean = true,
    val isMarkingAllRead: Boolean = false,
    val successMessage: String? = null,
    val error: String? = null
)
