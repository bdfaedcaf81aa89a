/*
 * Holds the notification screen's state in one StateFlow and keeps it in step with the repository.
 * loadNotifications fetches pages of 20 and merges them into allNotifications. Whenever
 * allNotifications changes, notifications is rebuilt from it using the selected category.
 * Read-marking calls the repository first and changes local items only when it reports success.
 * Error and success messages stay in state until clearError or clearSuccessMessage resets them.
 */
package com.lanlarex.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.model.Notification
import com.lanlarex.data.repository.NotificationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Maps a category key to the type strings it covers, e.g. "task" keeps items typed "task" or
 * "proof_submitted"; a key not listed here filters nothing.
 */
private val categoryTypeMap = mapOf(
    "system" to listOf("system"),
    "task" to listOf("task", "proof_submitted"),
    "order" to listOf("order", "order_audited", "order_cancelled"),
    "wallet" to listOf("wallet")
)

@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationUiState())
    val uiState: StateFlow<NotificationUiState> = _uiState.asStateFlow()

    init {
        loadNotifications()
    }

    fun loadNotifications(refresh: Boolean = false) {
        // isLoading is set only for a first load into an empty list, so this guard blocks only
        // that case, not refreshes or later pages.
        if (_uiState.value.isLoading) return
        
        // currentPage holds the next page to fetch, because success stores page + 1.
        val page = if (refresh) 1 else _uiState.value.currentPage
        
        // At most one flag turns true: an empty non-refresh load sets isLoading, a refresh sets
        // isRefreshing, and any other load sets isLoadingMore, which loadMore checks.
        _uiState.update { 
            it.copy(
                isLoading = !refresh && it.allNotifications.isEmpty(),
                isRefreshing = refresh,
                isLoadingMore = !refresh && it.allNotifications.isNotEmpty()
            ) 
        }

        viewModelScope.launch {
            // The repository returns a Flow, so every result it emits runs this handler; the
            // refresh flag is passed on to it.
            notificationRepository.getNotifications(null, page, 20, refresh)
                .collect { result ->
                    result.onSuccess { pageResult ->
                        _uiState.update { state ->
                            val newAll = if (refresh) {
                                // A refresh drops everything loaded before and keeps only page 1.
                                pageResult.rows
                            } else {
                                // Keep only the items of the pages before this one, then append the new page, less any already shown
                                (state.allNotifications.take((page - 1) * 20) + pageResult.rows).distinctBy { it.id }
                            }
                            
                            val newFiltered = filterByCategory(newAll, state.selectedCategory)
                            
                            // hasMore compares the unfiltered count with the server total, e.g. 40
                            // loaded of 45 stays true; currentPage advances even when the page
                            // came back empty.
                            state.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isLoadingMore = false,
                                allNotifications = newAll,
                                notifications = newFiltered,
                                currentPage = page + 1,
                                hasMore = newAll.size < pageResult.total,
                                error = null
                            )
                        }
                    }.onFailure { e ->
                        _uiState.update {
                            // Lists and currentPage are left as they were, so the next call
                            // retries the same page; the fallback text is used when the exception
                            // has no message.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isLoadingMore = false,
                                error = e.message ?: "加载失败"
                            )
                        }
                    }
                }
        }
    }

    // Refilters the already loaded items locally without fetching; null shows them all.
    fun selectCategory(category: String?) {
        _uiState.update {
            it.copy(
                selectedCategory = category,
                notifications = filterByCategory(it.allNotifications, category)
            )
        }
    }

    // Both a null category and an unknown key return the input list unchanged.
    private fun filterByCategory(notifications: List<Notification>, category: String?): List<Notification> {
        if (category == null) return notifications
        val types = categoryTypeMap[category]
        return if (types != null) {
            notifications.filter { it.type in types }
        } else {
            notifications
        }
    }

    fun markAsRead(id: Long) {
        // Searching allNotifications finds items hidden by the current filter; an id not loaded
        // gives null and still reaches the repository.
        val notification = _uiState.value.allNotifications.find { it.id == id }
        if (notification?.isRead == true) return

        viewModelScope.launch {
            // The local item is changed only after the repository reports success.
            val success = notificationRepository.markAsRead(id)
            if (success) {
                _uiState.update { state ->
                    val newAll = state.allNotifications.map {
                        if (it.id == id) it.copy(isRead = true) else it
                    }
                    state.copy(
                        allNotifications = newAll,
                        notifications = filterByCategory(newAll, state.selectedCategory)
                    )
                }
            } else {
                _uiState.update { it.copy(error = "标记已读失败") }
            }
        }
    }

    fun markAllAsRead() {
        // all() is true on an empty list, so nothing is sent when nothing is loaded.
        val allRead = _uiState.value.allNotifications.all { it.isRead }
        if (allRead) return
        // Stops a second request from starting while one is pending.
        if (_uiState.value.isMarkingAllRead) return

        _uiState.update { it.copy(isMarkingAllRead = true) }

        viewModelScope.launch {
            val success = notificationRepository.markAllAsRead()
            if (success) {
                _uiState.update { state ->
                    val newAll = state.allNotifications.map { it.copy(isRead = true) }
                    state.copy(
                        isMarkingAllRead = false,
                        successMessage = "已全部标记为已读",
                        allNotifications = newAll,
                        notifications = filterByCategory(newAll, state.selectedCategory)
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isMarkingAllRead = false,
                        error = "一键已读失败"
                    )
                }
            }
        }
    }

    fun loadMore() {
        // Passes refresh as false, so loading continues from currentPage.
        if (_uiState.value.hasMore && !_uiState.value.isLoadingMore) {
            loadNotifications()
        }
    }

    // The error stays in state until this resets it to null.
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // The success message stays in state until this resets it to null.
    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
