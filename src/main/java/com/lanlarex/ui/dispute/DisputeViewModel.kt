/*
 * Holds the dispute screen's state in one state flow and drives it from the dispute repository.
 * The list loads once at construction and again after each successful submission. Each repository
 * result is folded into the state, which clears the matching busy flag and sets either the data or
 * an error text. The isLoading and isSubmitting flags also act as guards, so a second call made
 * while one is running is ignored. The UI calls clearError and clearSuccessMessage to drop a
 * message once it has been shown.
 */
package com.lanlarex.ui.dispute

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.DisputeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DisputeViewModel @Inject constructor(
    private val disputeRepository: DisputeRepository
) : ViewModel() {

    internal val _uiState = MutableStateFlow(DisputeUiState())
    val uiState: StateFlow<DisputeUiState> = _uiState.asStateFlow()

    init {
        loadDisputes()
    }

    fun loadDisputes() {
        // Returns early while a load is in flight, so repeated calls, including the one made after
        // a successful submit, do not start overlapping collections.
        if (_uiState.value.isLoading) return
        
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // first two parameters keep their defaults
            disputeRepository.getDisputes(forceRefresh = true)
                .collect { result ->
                    result.onSuccess { pageData ->
                        _uiState.update { it.copy(
                            isLoading = false,
                            disputes = pageData.rows,
                            error = null
                        ) }
                    }
                    // On failure the existing disputes list is kept, and only the flag and the
                    // error text change; fallback text is used when the exception has no message.
                    result.onFailure { error ->
                        _uiState.update { it.copy(
                            isLoading = false,
                            error = error.message ?: "加载失败"
                        ) }
                    }
                }
        }
    }

    fun createDispute(orderId: Long, reason: String, description: String?, evidenceImages: List<String>?) {
        if (_uiState.value.isSubmitting) return
        
        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            disputeRepository.createDispute(orderId, reason, description, evidenceImages)
                .collect { result ->
                    result.onSuccess {
                        _uiState.update { it.copy(
                            isSubmitting = false,
                            successMessage = "争议已提交，等待平台处理"
                        ) }
                        loadDisputes()
                    }
                    result.onFailure { error ->
                        _uiState.update { it.copy(
                            isSubmitting = false,
                            error = error.message ?: "提交失败"
                        ) }
                    }
                }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
