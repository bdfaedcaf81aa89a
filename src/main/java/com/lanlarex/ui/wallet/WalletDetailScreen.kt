/*
 * Shows the full wallet flow history from WalletDetailViewModel as a filterable list that can be
 * pulled to refresh. Filter chips, page layout and error reporting come from the shared wallet
 * helpers in WalletScreen.kt. The list body switches between a loading box, an empty card and the
 * flow rows, depending on whether any flows are loaded yet. DetailFlowRow adds the balance before
 * and after each change and the flow number beneath the shared flow summary.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.WalletFlow
import com.lanlarex.ui.common.XSBInlineLoading
import com.lanlarex.ui.theme.LocalExtendedColors

@Composable
fun WalletDetailScreen(
    onBack: () -> Unit,
    viewModel: WalletDetailViewModel = hiltViewModel(),
) {
    // The State holder itself is kept alongside its delegated value because it is handed to the
    // row content builder below.
    val state: State<WalletDetailUiState> = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by state
    // Remembered per view model, so the chip row receives the same callback instance across
    // recompositions.
    val selectFlowType = remember(viewModel) { WalletDetailFlowTypeSelector(viewModel) }

    ErrorNotice(uiState.error, viewModel::clearError)

    // The pull indicator shows only once flows exist; during the first load, the list's own
    // loading item takes its place.
    WalletPage(uiState.isRefreshing && uiState.flows.isNotEmpty(), viewModel::refresh) {
        item {
            WalletTopBar("钱包明细", onBack, ComposableSingletonsWalletDetailScreenKt.backIcon) {
                if (uiState.totalCount > 0) {
                    Text(
                        "共 ${uiState.totalCount} 条",
                        modifier = Modifier.padding(end = 12.dp),
                        color = LocalExtendedColors.current.textHint,
                        fontSize = 11.sp,
                    )
                }
            }
        }
        item {
            FlowTypeChips(uiState.selectedFlowType, selectFlowType)
        }
        val flows = uiState.flows
        // For example, no flows with isLoading gives the loading box, and no flows without it
        // gives the empty card. Any flows at all, even while loading, give the rows.
        when {
            flows.isEmpty() && uiState.isLoading -> item(content = ComposableSingletonsWalletDetailScreenKt.loadingItem)
            flows.isEmpty() -> item(content = ComposableSingletonsWalletDetailScreenKt.emptyItem)
            else -> {
                val itemContent = WalletDetailItemContent(flows, viewModel, state)
                // Rows are keyed by flowId, which must be unique within flows because LazyColumn
                // rejects a repeated key; the keys also let rows keep their identity when more are
                // appended.
                items(
                    count = flows.size,
                    key = WalletDetailItemKey({ _, flow -> flow.flowId }, flows),
                    contentType = WalletDetailContentType(flows),
                ) { index -> itemContent(this, index) }
            }
        }
        // Appended after the last row while the next page is being fetched, independent of the
        // branch above.
        if (uiState.isLoadingMore) {
            item { XSBInlineLoading(text = "加载中...") }
        }
    }
}

/** The first page's loading state inside the list. */
@Composable
internal fun DetailLoadingBox(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        XSBInlineLoading(text = "正在加载明细...")
    }
}

@Composable
internal fun EmptyDetailState(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
        content = ComposableSingletonsWalletDetailScreenKt.emptyStateContent,
    )
}

/** A flow with its number and the balance before and after it. */
@Composable
internal fun DetailFlowRow(flow: WalletFlow, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    WalletCard(modifier) {
        FlowSummary(flow)
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.background)
        Text(
            "变动前 ${money(flow.beforeBalance)} · 变动后 ${money(flow.afterBalance)} · 流水号 ${flow.flowNo}",
            color = ext.textHint,
            fontSize = 10.sp,
        )
    }
}
