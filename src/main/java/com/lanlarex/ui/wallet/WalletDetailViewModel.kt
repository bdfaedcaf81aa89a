/*
 * Drives a paged wallet flow list by holding one UiState in a StateFlow and loading page 1 as soon
 * as it is built. loadFlows is the single path to the repository. selectFlowType and refresh reset
 * paging and call it with refresh; loadMore checks guards and then calls it to append. Each load
 * cancels the job before it, so only one collection writes to state at a time. Every result is
 * merged in through update, and a failure keeps the rows already shown and sets an error message.
 */
package com.lanlarex.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.repository.WalletRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 余额流水详情页面ViewModel
 */
@HiltViewModel
class WalletDetailViewModel @Inject constructor(
    private val walletRepository: WalletRepository
) : ViewModel() {

    private companion object {
        /**
         * Used both as the request size and to work out how many rows earlier pages hold when
         * appending.
         */
        const val PAGE_SIZE = 30
    }

    private val _uiState = MutableStateFlow(WalletDetailUiState())
    val uiState: StateFlow<WalletDetailUiState> = _uiState.asStateFlow()
    // The flow page load in flight, cancelled by a refresh or a type change.
    private var flowsJob: Job? = null

    init {
        loadFlows(refresh = true)
    }

    /**
     * 加载钱包流水
     */
    fun loadFlows(refresh: Boolean = false, forceRefresh: Boolean = false) {
        // A page load while another is in flight is dropped. A refresh or a type change cancels
        // the one in flight and starts again from page 1.
        if (!refresh && (_uiState.value.isLoading || _uiState.value.isLoadingMore)) return

        // On append, currentPage already holds the next page to fetch, because each success stores
        // page + 1.
        val page = if (refresh) 1 else _uiState.value.currentPage

        // isLoading is set only when refreshing an empty list, so refreshing over existing rows
        // shows isRefreshing instead. isLoadingMore is set only when appending to a non-empty
        // list.
        _uiState.update {
            it.copy(
                isLoading = refresh && it.flows.isEmpty(),
                isRefreshing = refresh,
                isLoadingMore = !refresh && it.flows.isNotEmpty()
            )
        }

        flowsJob?.cancel()
        flowsJob = viewModelScope.launch {
            // Read inside the coroutine, after selectFlowType has already stored the new type, so
            // the request uses it.
            val flowType = _uiState.value.selectedFlowType
            walletRepository.getWalletFlows(
                type = flowType,
                pageNum = page,
                pageSize = PAGE_SIZE,
                forceRefresh = forceRefresh
            ).collect { result ->
                result.onSuccess { pageResult ->
                    _uiState.update {
                        // 追加时只保留当前页之前的数据，再拼接本页结果
                        val newFlows = if (refresh) {
                            pageResult.rows
                        } else {
                            // For example, with page 3 the first 60 rows (pages 1 and 2) are kept
                            // and anything beyond them is dropped before page 3 is appended, so a
                            // repeated page is not duplicated.
                            it.flows.take((page - 1) * PAGE_SIZE) + pageResult.rows
                        }

                        // hasMore compares the merged size with the server total. For example, 60
                        // of 75 rows gives true; after 15 more rows arrive, 75 of 75 gives false
                        // and loadMore stops.
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            flows = newFlows,
                            currentPage = page + 1,
                            totalCount = pageResult.total,
                            hasMore = newFlows.size < pageResult.total,
                            error = null
                        )
                    }
                }.onFailure { error ->
                    _uiState.update {
                        // currentPage is not advanced on failure, so the next loadMore retries the
                        // same page. Rows already in the list are left in place.
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            error = error.message ?: "获取明细失败"
                        )
                    }
                }
            }
        }
    }

    /**
     * 选择流水类型
     */
    fun selectFlowType(flowType: String?) {
        // Sets hasMore to true so loadMore works again under the new type even if the old type had
        // run out of pages.
        _uiState.update {
            it.copy(
                selectedFlowType = flowType,
                currentPage = 1,
                hasMore = true
            )
        }
        loadFlows(refresh = true)
    }

    /**
     * 刷新列表
     */
    fun refresh() {
        // Unlike selectFlowType, this passes forceRefresh on to the repository.
        _uiState.update { it.copy(currentPage = 1, hasMore = true) }
        loadFlows(refresh = true, forceRefresh = true)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Appends only when the server reported more rows and no load is in flight.
        if (_uiState.value.hasMore && !_uiState.value.isLoading && !_uiState.value.isLoadingMore) {
            loadFlows(refresh = false)
        }
    }

    /**
     * 清除错误信息
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
