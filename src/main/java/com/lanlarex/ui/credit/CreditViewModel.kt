/*
 * Holds the credit screen's state as a single StateFlow and fills it from CreditRepository as soon
 * as the view model is created. Each load starts three independent coroutines: one for the credit
 * summary, one for credit events and one for recovery tasks. Each of them merges its results into
 * the shared state with update. Running a recovery task applies the returned summary and then
 * forces a full reload.
 */
package com.lanlarex.ui.credit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.model.CreditCheckResult
import com.lanlarex.data.repository.CreditRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreditViewModel @Inject constructor(
    private val creditRepository: CreditRepository
) : ViewModel() {

    /**
     * Starts in the loading state so the screen shows progress before the load started in init
     * produces anything.
     */
    private val _uiState = MutableStateFlow(CreditUiState(isLoading = true))
    val uiState: StateFlow<CreditUiState> = _uiState.asStateFlow()

    init {
        loadCredit()
    }

    private fun loadCredit(forceRefresh: Boolean = false) {
        // Clears any earlier error. Only the summary collector sets isLoading back to false, so
        // events and tasks may still arrive after loading has ended.
        _uiState.update { it.copy(isLoading = true, error = null) }

        // Load credit summary
        viewModelScope.launch {
            // Each emitted summary recomputes both permission checks, so the flags always follow
            // the latest summary.
            creditRepository.getCreditSummary(forceRefresh).collect { result ->
                result.onSuccess { summary ->
                    val publishCheck = creditRepository.canPublish(summary)
                    val acceptCheck = creditRepository.canAccept(summary)

                    _uiState.update {
                        // A flag is true only for CreditCheckResult.Allowed, and a reason is set
                        // only for Blocked, so any other result gives a false flag and a null
                        // reason.
                        it.copy(
                            isLoading = false,
                            summary = summary,
                            actions = summary.improveActions,
                            publishAllowed = publishCheck is CreditCheckResult.Allowed,
                            acceptAllowed = acceptCheck is CreditCheckResult.Allowed,
                            publishBlockReason = if (publishCheck is CreditCheckResult.Blocked) publishCheck.message else null,
                            acceptBlockReason = if (acceptCheck is CreditCheckResult.Blocked) acceptCheck.message else null,
                            error = null
                        )
                    }
                }.onFailure { e ->
                    _uiState.update {
                        // Keeps the previous summary, actions and flags and changes only isLoading
                        // and error, using fixed fallback text when the exception has no message.
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "获取信用信息失败"
                        )
                    }
                }
            }
        }

        // Load credit events
        viewModelScope.launch {
            // Failures are ignored here, so events keeps its previous value.
            creditRepository.getCreditEvents(forceRefresh = forceRefresh).collect { result ->
                result.onSuccess { events ->
                    _uiState.update { it.copy(events = events) }
                }
            }
        }

        // Load recovery tasks
        viewModelScope.launch {
            creditRepository.getRecoveryTasks(forceRefresh).collect { result ->
                result.onSuccess { tasks ->
                    _uiState.update { it.copy(recoveryTasks = tasks) }
                }.onFailure { _ ->
                    // If recovery tasks fail, show defaults
                    _uiState.update {
                        it.copy(recoveryTasks = creditRepository.getDefaultRecoveryTasks())
                    }
                }
            }
        }
    }

    /**
     * On success the returned summary is shown at once, then replaced by a forced reload of all
     * three sources. On failure only error is set and isLoading is left unchanged.
     */
    fun executeRecoveryTask(taskId: String) {
        viewModelScope.launch {
            creditRepository.executeRecovery(taskId).fold(
                onSuccess = { updatedSummary ->
                    _uiState.update {
                        it.copy(summary = updatedSummary)
                    }
                    // Reload all credit data
                    loadCredit(forceRefresh = true)
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(error = e.message ?: "信用修复失败")
                    }
                }
            )
        }
    }

    fun refresh() {
        // Passes forceRefresh through to all three repository calls.
        loadCredit(forceRefresh = true)
    }
}
