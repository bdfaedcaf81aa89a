/*
 * Renders the wallet flow row at an index with horizontal padding. When that index is among the
 * last three rows, it asks WalletViewModel to load more.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanlarex.data.model.WalletFlow

/**
 * 流水列表项, 接近列表末尾时触发加载更多.
 */
@Stable
internal class WalletScreenItemsIndexedItem(
    private val items: List<WalletFlow>,
    private val viewModel: WalletViewModel,
    private val uiState: State<WalletUiState>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val flow = this.items[index]
        // Compares against the state's flow list. For example, with 30 flows lastIndex is 29, so
        // indices 27 to 29 trigger a load.
        if (uiState.value.flows.isNotEmpty() && index >= uiState.value.flows.lastIndex - 2) {
            // Keyed on index and hasMore, so the request runs again only when one of them changes,
            // not on each recomposition.
            LaunchedEffect(index, uiState.value.hasMore) {
                viewModel.loadMore()
            }
        }
        WalletFlowRow(
            flow = flow,
            modifier = Modifier.padding(horizontal = 18.dp)
        )
    }
}
