/*
 * Holds the wallet detail screen's immutable state: loaded flows, page position and total, loading
 * flags, optional flow-type filter and error message.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WalletFlow

data class WalletDetailUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val flows: List<WalletFlow> = emptyList(),
    val selectedFlowType: String? = null,
    val currentPage: Int = 1,
    val totalCount: Long = 0,
    val hasMore: Boolean = true,
    val error: String? = null
)
