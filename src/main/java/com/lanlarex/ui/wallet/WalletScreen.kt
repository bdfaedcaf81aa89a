/*
 * Builds the main wallet page and the building blocks that the other wallet screens reuse.
 * WalletScreen reads WalletViewModel's uiState and places a top bar, a gradient balance card, the
 * flow filter chips and the loaded flows inside WalletPage. WalletPage is a LazyColumn that gains
 * pull-to-refresh when given a refresh callback. Every flow row goes through FlowSummary and every
 * amount through money, so the main and detail pages format figures the same way. Errors from
 * either view model are shown once by ErrorNotice and then cleared.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.WalletFlow
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBInlineLoading
import com.lanlarex.ui.common.XSBPullToRefreshBox
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors

/** The flow filters of the wallet pages: label and the server's type (null = all). */
internal val walletFlowTypes = listOf(
    "全部" to null,
    "收入" to "income",
    "支出" to "expense",
    "充值" to "recharge",
    "提现" to "withdraw",
)

/**
 * Navigation is left to the caller through the five callbacks; the screen only reads state and
 * forwards filter, refresh and error-clearing calls to the view model.
 */
@Composable
fun WalletScreen(
    onBack: () -> Unit,
    onWithdrawClick: () -> Unit,
    onRechargeClick: () -> Unit,
    onSecurityClick: () -> Unit,
    onDetailClick: () -> Unit,
    viewModel: WalletViewModel = hiltViewModel(),
) {
    // Kept as a State holder as well as a value because the row builder below takes the holder.
    val state: State<WalletUiState> = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by state
    // Remembered per view model, so FlowTypeChips gets one callback instance for the screen's
    // life.
    val selectFlowType = remember(viewModel) { WalletScreenSelectFlowType(viewModel) }

    ErrorNotice(uiState.error, viewModel::clearError)

    // The refresh indicator appears only when there are flows to refresh; an empty first load uses
    // the in-list loading item instead.
    WalletPage(uiState.isRefreshing && uiState.flows.isNotEmpty(), viewModel::refresh) {
        item {
            WalletTopBar("我的钱包", onBack, ComposableSingletonsWalletScreenKt.backIcon) {
                IconButton(onClick = onSecurityClick, content = ComposableSingletonsWalletScreenKt.securityIcon)
            }
        }
        item {
            BalanceCard(uiState, onWithdrawClick, onRechargeClick, Modifier.padding(horizontal = 18.dp))
        }
        item {
            // Weight 1 on the title pushes the link to the row's end.
            Row(
                modifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "资金流水",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                WalletLink("查看明细", onClick = onDetailClick)
            }
        }
        item {
            FlowTypeChips(uiState.selectedFlowType, selectFlowType)
        }
        val flows = uiState.flows
        // For example, empty flows with isLoading true give the loading item, and empty flows with
        // isLoading false give the empty item. Anything loaded gives one row per flow, even during
        // a refresh.
        when {
            flows.isEmpty() && uiState.isLoading -> item(content = ComposableSingletonsWalletScreenKt.loadingItem)
            flows.isEmpty() -> item(content = ComposableSingletonsWalletScreenKt.emptyItem)
            else -> {
                val itemContent = WalletScreenItemsIndexedItem(flows, viewModel, state)
                // flowId is the row key, so it must be unique within flows; LazyColumn rejects a
                // repeated key.
                items(
                    count = flows.size,
                    key = WalletScreenItemsIndexedKey(flows) { _, flow -> flow.flowId },
                    contentType = WalletScreenItemsIndexedContentType(flows),
                ) { index -> itemContent(this, index) }
            }
        }
        // Shown below the rows while another page loads, independent of the branch above.
        if (uiState.isLoadingMore) {
            item { XSBInlineLoading(text = "加载中...") }
        }
    }
}

/** Balance, frozen amount, totals and the recharge / withdraw entries. */
@Composable
private fun BalanceCard(
    uiState: WalletUiState,
    onWithdrawClick: () -> Unit,
    onRechargeClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val ext = LocalExtendedColors.current
    // walletInfo may be null before the first load; every figure on the card then reads "--"
    // instead of a number.
    val info = uiState.walletInfo
    // clip comes before background, so the gradient is cut to the 16dp corners. padding comes
    // last, so the content sits inside the gradient.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(ext.gradientStart, ext.gradientEnd)))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("账户余额（元）", color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
        Text(
            info?.let { money(it.balance) } ?: "--",
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // Three equal weights split the row into thirds, whatever the widths of the figures.
        Row(Modifier.fillMaxWidth()) {
            BalanceFigure("冻结中", info?.frozenAmount, Modifier.weight(1f))
            BalanceFigure("累计收入", info?.totalIncome, Modifier.weight(1f))
            BalanceFigure("累计提现", info?.totalWithdraw, Modifier.weight(1f))
        }
        // Each button takes half the row. Recharge is a 20% white tint over the gradient; withdraw
        // is solid white with gradientEnd text.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(
                onClick = onRechargeClick,
                modifier = Modifier.weight(1f).height(40.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.2f)),
            ) {
                Text("充值", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
            Button(
                onClick = onWithdrawClick,
                modifier = Modifier.weight(1f).height(40.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
            ) {
                Text("提现", color = ext.gradientEnd, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

@Composable
private fun BalanceFigure(label: String, value: Double?, modifier: Modifier) {
    // A null value, as when walletInfo is missing, shows "--"; otherwise money formats it, so 12.5
    // becomes "12.50".
    Column(modifier) {
        Text(label, color = Color.White.copy(alpha = 0.75f), fontSize = 10.sp)
        Text(value?.let(::money) ?: "--", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/** One chip per entry of [walletFlowTypes]; the selected one is filled. */
@Composable
internal fun FlowTypeChips(selected: String?, onSelect: (String?) -> Unit) {
    // Each chip sends its server type back, with null for the all entry. The row holds no
    // selection of its own, so the highlight moves only when the caller passes a new selected
    // value.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(walletFlowTypes.size) { index ->
            val (label, type) = walletFlowTypes[index]
            // A null selected matches the all entry, since that entry's type is null too.
            val isSelected = type == selected
            Surface(
                modifier = Modifier.stableClickable(shape = CircleShape) { onSelect(type) },
                shape = CircleShape,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
            ) {
                Text(
                    label,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
internal fun WalletFlowRow(flow: WalletFlow, modifier: Modifier = Modifier) {
    // The plain card used on the main page; DetailFlowRow adds the before and after balances and
    // the flow number under the same summary.
    WalletCard(modifier) { FlowSummary(flow) }
}

/** Type, remark and time on the left, the signed amount and the balance after it on the right. */
@Composable
internal fun FlowSummary(flow: WalletFlow, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The left column takes all free width, so long text wraps within it instead of pushing
        // the amount column off the row.
        Column(Modifier.weight(1f)) {
            Text(flow.tradeTypeText, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // A blank remark is skipped entirely, leaving no empty line; a long one is cut to a
            // single line.
            if (flow.tradeRemark.isNotBlank()) {
                Text(flow.tradeRemark, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1)
            }
            Text(flow.tradeTime, color = ext.textHint, fontSize = 10.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.End) {
            // Only strictly positive amounts get a plus sign and the success colour. For example,
            // 50.0 shows "+50.00" in green, while -20.0 shows "-20.00" and 0.0 shows "0.00", both
            // in the error colour.
            Text(
                (if (flow.tradeAmount > 0) "+" else "") + money(flow.tradeAmount),
                color = if (flow.tradeAmount > 0) ext.successGreen else MaterialTheme.colorScheme.error,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text("余额 ${money(flow.afterBalance)}", color = ext.textHint, fontSize = 10.sp)
        }
    }
}

/**
 * Always two decimals with no grouping, formatted in the default locale as String.format does; for
 * example, 1234.5 becomes "1234.50" and -3.0 becomes "-3.00".
 */
internal fun money(value: Double): String = "%.2f".format(value)

/** The wallet pages' scrolling column on the page background; with [onRefresh] it can be pulled to refresh. */
@Composable
internal fun WalletPage(
    isRefreshing: Boolean = false,
    onRefresh: (() -> Unit)? = null,
    content: LazyListScope.() -> Unit,
) {
    // The background goes on the outer node, so with pull-to-refresh it sits on the refresh box
    // and the inner column only fills that box.
    val modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)
    // Without onRefresh, isRefreshing is ignored and the page cannot be pulled.
    if (onRefresh == null) {
        WalletColumn(modifier, content)
    } else {
        XSBPullToRefreshBox(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = modifier) {
            WalletColumn(Modifier.fillMaxSize(), content)
        }
    }
}

@Composable
private fun WalletColumn(modifier: Modifier, content: LazyListScope.() -> Unit) {
    // Items are 12dp apart, and 40dp of bottom content padding leaves space after the last item.
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}

/** Shows a view model's error once through the notifier, then clears it. */
@Composable
internal fun ErrorNotice(error: String?, clearError: () -> Unit) {
    val notifier = LocalMessageNotifier.current
    // The effect is keyed on the text, so a different message restarts it. Once the error becomes
    // null the effect leaves composition, so the same text arriving again later is shown again.
    error?.let { err ->
        LaunchedEffect(err) {
            notifier.error(err)
            // Clearing after notifying means a later recomposition of the page does not find the
            // same error and report it again.
            clearError()
        }
    }
}

/** The wallet pages' top bar: the page's own back icon, its title and optional actions at the end. */
@Composable
internal fun WalletTopBar(
    title: String,
    onBack: () -> Unit,
    backIcon: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        // statusBarsPadding comes before height, so the bar is the status bar inset plus 48dp
        // rather than 48dp in total.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(48.dp)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = backIcon)
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // Actions run in this RowScope after the weighted title, so they sit at the bar's end;
            // the default adds nothing.
            actions()
        }
    }
}

/** The rounded white card of the wallet pages, its content in a column. */
@Composable
internal fun WalletCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        // Children are spaced 8dp apart inside 16dp of padding, so callers add no spacing of their
        // own.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/** The full-width pill button at the foot of a wallet page. */
@Composable
internal fun WalletPrimaryButton(onClick: () -> Unit, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) {
    // RoundedCornerShape(50) means 50 percent corners, so the 48dp-high button becomes a pill.
    // When enabled is false, Material uses its disabled colours instead of primary.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
        content = content,
    )
}

/** A bold text link, in the primary colour unless told otherwise. */
@Composable
internal fun WalletLink(text: String, color: Color = MaterialTheme.colorScheme.primary, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The click modifier is chained after the caller's, so any padding passed in lies outside the
    // tappable area.
    Text(text, modifier.stableClickable(onClick = onClick), color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun CardTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
}

/** A one-line text field on a tinted rounded ground, showing its placeholder while empty. */
@Composable
internal fun WalletInputField(
    value: String,
    onChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // The field is controlled: it shows only the value passed in, so onChange must feed the new
    // text back into state, or typing has no visible effect.
    BasicTextField(
        value = value,
        onValueChange = onChange,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { inner ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                // Drawn before inner in the same Box, so the placeholder sits under the cursor and
                // disappears with the first character.
                if (value.isEmpty()) Text(placeholder, color = LocalExtendedColors.current.textHint, fontSize = 13.sp)
                inner()
            }
        },
    )
}
