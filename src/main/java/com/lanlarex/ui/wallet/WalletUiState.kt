/*
 * Holds one immutable snapshot of the wallet screen: the wallet summary, the loaded flow rows with
 * their paging position, loading flags and an error message.
 */
package com.lanlarex.ui.wallet

import com.lanlarex.data.model.WalletFlow
import com.lanlarex.data.model.WalletInfo

data class WalletUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val walletInfo: WalletInfo? = null,
    val flows: List<WalletFlow> = emptyList(),
    val selectedFlowType: String? = null,
    val currentPage: Int = 1,
    val hasMore: Boolean = true,
    val error: String? = null
)
