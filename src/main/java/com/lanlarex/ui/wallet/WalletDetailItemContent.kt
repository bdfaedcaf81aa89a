/*
 * Renders one wallet flow row in a lazy list and asks the view model for another page when the row
 * is near the end of the loaded flows.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanlarex.data.model.WalletFlow

internal class WalletDetailItemContent(
    private val items: List<WalletFlow>,
    private val viewModel: WalletDetailViewModel,
    private val uiState: State<WalletDetailUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val flow = items[index]
        // Request the next page once one of the last few rows is shown
        if (index >= uiState.value.flows.lastIndex - 3) {
            // Keying on index and hasMore relaunches the effect when a new row crosses the
            // threshold or hasMore changes.
            LaunchedEffect(index, uiState.value.hasMore) {
                viewModel.loadMore()
            }
        }
        DetailFlowRow(flow, modifier = Modifier.padding(horizontal = 18.dp))
    }
}
