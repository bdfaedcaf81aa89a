/*
 * Loads help content once, when the view model is created, and exposes it to the UI as a single
 * state flow. The load sets isLoading first, and then one coroutine call either fills helpContent
 * or stores an error message. clearError lets the screen dismiss that message without touching the
 * loaded content.
 */
package com.lanlarex.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.api.ApiService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HelpViewModel @Inject constructor(
    private val apiService: ApiService,
) : ViewModel() {

    private val _uiState = MutableStateFlow(HelpUiState())
    /**
     * Read-only view of the state, so only this class can change it.
     */
    val uiState: StateFlow<HelpUiState> = _uiState.asStateFlow()

    init {
        // Called from init, so each new instance sends exactly one request, and no public method
        // starts another load.
        loadHelpContent()
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    private fun loadHelpContent() {
        // Set before the coroutine starts, so observers see the loading state at once.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val response = apiService.getHelpContent()
                val body = response.body()
                // All three checks must pass. An HTTP success whose body code is not 200 still
                // takes the error branch.
                if (response.isSuccessful && body != null && body.code == 200) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            helpContent = body.data,
                            error = null,
                        )
                    }
                } else {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = body?.msg.orEmpty(),
                        )
                    }
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.message,
                    )
                }
            }
        }
    }
}
