/*
 * Exposes the wallet screen state as a StateFlow and fills it from WalletRepository. Wallet info
 * and flow pages load independently in viewModelScope, and each writes into the shared state
 * through update. Paging requests 20 rows per page, starting from page 1 on a refresh or type
 * change, while loadMore appends the next page. Failures from either load share the one error
 * field until clearError.
 */
package com.lanlarex.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.WalletRepository
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class WalletViewModel @Inject constructor(
    private val walletRepository: WalletRepository
) : ViewModel() {
    
    private val _uiState = MutableStateFlow(WalletUiState())
    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()
    // The flow page load in flight, cancelled by a refresh or a type change.
    private var flowsJob: Job? = null
    
    /**
     * loadWalletFlows sets its loading flags synchronously, so the first flow page already shows
     * as loading when the state is first read.
     */
    init {
        loadWallet()
        loadWalletFlows(refresh = true)
    }
    
    /**
     * Each emitted success replaces walletInfo, and each failure only sets error, leaving the flow
     * loading flags as they are.
     */
    fun loadWallet(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            walletRepository.getWallet(forceRefresh).collect { result ->
                result.onSuccess { walletInfo ->
                    _uiState.update { it.copy(walletInfo = walletInfo) }
                }.onFailure { error ->
                    _uiState.update { it.copy(error = error.toUserMessage()) }
                }
            }
        }
    }
    
    fun loadWalletFlows(refresh: Boolean = false, forceRefresh: Boolean = false) {
        // A page load while another is in flight is dropped. A refresh or a type change cancels
        // the one in flight and starts again from page 1.
        if (!refresh && (_uiState.value.isLoading || _uiState.value.isLoadingMore)) return
        
        // currentPage already names the next page to fetch, because each success stores page + 1.
        val page = if (refresh) 1 else _uiState.value.currentPage
        
        // isLoading marks a full load (a refresh or an empty list), while isLoadingMore marks an
        // append to rows already shown.
        _uiState.update { 
            it.copy(
                isLoading = refresh || it.flows.isEmpty(),
                isRefreshing = refresh,
                isLoadingMore = !refresh && it.flows.isNotEmpty()
            )
        }
        
        flowsJob?.cancel()
        flowsJob = viewModelScope.launch {
            walletRepository.getWalletFlows(
                type = _uiState.value.selectedFlowType,
                pageNum = page,
                pageSize = 20,
                forceRefresh = forceRefresh
            ).collect { result ->
                result.onSuccess { pageResult ->
                    _uiState.update { state ->
                        val newFlows = if (refresh) pageResult.rows 
                            else state.flows.take((page - 1) * 20) + pageResult.rows
                        // Appending keeps only the rows of earlier pages, so a page emitted twice
                        // is not duplicated. For example, page 3 keeps the first 40 rows and then
                        // adds this page's rows. hasMore stays true while fewer rows are held than
                        // total, as with 40 of 45.
                        state.copy(
                            isLoading = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            flows = newFlows,
                            currentPage = page + 1,
                            hasMore = newFlows.size < pageResult.total,
                            error = null
                        )
                    }
                }.onFailure { error ->
                    _uiState.update { 
                        // A failure keeps the existing rows and currentPage, so a later loadMore
                        // asks for the same page again.
                        it.copy(
                            isLoading = false, 
                            isRefreshing = false,
                            isLoadingMore = false,
                            error = error.toUserMessage()
                        )
                    }
                }
            }
        }
    }
    
    fun selectFlowType(type: String?) {
        _uiState.update { it.copy(selectedFlowType = type, currentPage = 1) }
        loadWalletFlows(refresh = true)
    }
    
    /**
     * Both loads pass forceRefresh, so the repository is asked to reload the wallet and the first
     * flow page rather than serve them from a cache.
     */
    fun refresh() {
        _uiState.update { it.copy(currentPage = 1) }
        loadWallet(forceRefresh = true)
        loadWalletFlows(refresh = true, forceRefresh = true)
    }
    
    fun loadMore() {
        // Does nothing once hasMore is false or an append is running. loadWalletFlows also drops
        // the call while a full load is in flight.
        if (_uiState.value.hasMore && !_uiState.value.isLoadingMore) {
            loadWalletFlows(refresh = false)
        }
    }
    
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
