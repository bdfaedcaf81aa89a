/*
 * Holds the task detail screen's state in one StateFlow, which loading, credit checks and
 * accepting all update through copy. Loading collects the repository result and disables accepting
 * when the publisher is the signed-in user. Accepting re-checks credit first, and a Blocked result
 * ends it with that message as the error. A successful accept stores the order, reloads the detail
 * with forceRefresh and then tries a profile refresh whose failures are ignored.
 */
package com.lanlarex.ui.taskdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CreditCheckResult
import com.lanlarex.data.repository.CreditRepository
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TaskDetailViewModel @Inject constructor(
    private val taskRepository: TaskRepository,
    private val creditRepository: CreditRepository,
    private val tokenManager: TokenManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(TaskDetailUiState())
    val uiState: StateFlow<TaskDetailUiState> = _uiState.asStateFlow()

    fun loadTaskDetail(taskId: Long, forceRefresh: Boolean = true) {
        // Only a non-forced call for the taskId already held is skipped, so the default
        // forceRefresh = true always fetches again.
        val alreadyLoadedSameTask = !forceRefresh && _uiState.value.taskDetail?.taskId == taskId
        if (alreadyLoadedSameTask) return

        // The spinner is shown only when no detail is held yet, so a refresh keeps the old detail
        // on screen.
        _uiState.update { it.copy(isLoading = it.taskDetail == null) }
        viewModelScope.launch {
            taskRepository.getTaskDetail(taskId, forceRefresh = forceRefresh).collect { result ->
                result.onSuccess { detail ->
                    val currentUserId = tokenManager.userId.first()
                    // The positive-id check means an unset id of 0 never matches a publisher id of
                    // 0; publisher 42 and user 42 disables accepting, user 0 does not.
                    val isSelf = detail.publisher?.userId == currentUserId && currentUserId > 0
                    val finalDetail = if (isSelf) {
                        detail.copy(acceptButtonText = "无法接单", canAccept = false)
                    } else {
                        detail
                    }
                    _uiState.update { it.copy(isLoading = false, taskDetail = finalDetail, error = null) }
                }
                result.onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.toUserMessage()) }
                }
            }
        }
    }

    fun checkCreditBeforeAccept() {
        viewModelScope.launch {
            val summary = creditRepository.getCreditSummaryOnce()
            val result = creditRepository.canAccept(summary)
            _uiState.update {
                // creditCheckPassed is true only for Allowed, and creditBlockReason is non-null
                // only for Blocked.
                it.copy(
                    creditCheckPassed = result is CreditCheckResult.Allowed,
                    creditBlockReason = (result as? CreditCheckResult.Blocked)?.message
                )
            }
        }
    }

    fun acceptTask(taskId: Long) {
        // Calls made while isAccepting is set return at once, so repeated taps send one request.
        if (_uiState.value.isAccepting) return

        _uiState.update { it.copy(isAccepting = true) }
        viewModelScope.launch {
            // 二次校验信用状态
            val summary = creditRepository.getCreditSummaryOnce()
            val result = creditRepository.canAccept(summary)
            if (result is CreditCheckResult.Blocked) {
                _uiState.update { it.copy(isAccepting = false, error = result.message) }
                return@launch
            }

            taskRepository.acceptTask(taskId).collect { acceptResult ->
                acceptResult.onSuccess { order ->
                    _uiState.update { it.copy(isAccepting = false, acceptResult = order, error = null) }
                    // This starts its own coroutine, so the refreshed detail may arrive after the
                    // profile refresh below.
                    loadTaskDetail(taskId, forceRefresh = true)
                    // Best-effort: 接单成功后刷新用户资料
                    try {
                        taskRepository.refreshUserProfileAfterMutation()
                    } catch (_: Exception) {
                    }
                }
                acceptResult.onFailure { e ->
                    _uiState.update { it.copy(isAccepting = false, error = e.toUserMessage()) }
                }
            }
        }
    }

    /**
     * The error stays in state until this is called, so the screen clears it once shown.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * acceptResult works the same way and must be cleared after it is handled.
     */
    fun clearAcceptResult() {
        _uiState.update { it.copy(acceptResult = null) }
    }
}
