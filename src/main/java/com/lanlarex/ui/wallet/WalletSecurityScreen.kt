/*
 * Shows a static page about the wallet's safeguards, with no view model or loaded data. It stacks
 * a gradient hero, a three-column summary card and one card per entry of securityItems inside the
 * shared WalletPage. A final button hands off to customer service. The fixed sections come from
 * prebuilt singleton item lambdas, while the safeguard cards are emitted by index and keyed by
 * title.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/** What protects the wallet, as the platform's rules do it. */
private val securityItems = listOf(
    SecurityItem(TablerIcons.Lock, "支付密码", "提现等资金操作须验证6位数字支付密码"),
    SecurityItem(TablerIcons.Wallet, "资金托管", "任务赏金由平台托管，验收通过后才发放给接单人"),
    SecurityItem(TablerIcons.FileText, "提现审核", "每笔提现经平台审核后到账，审核中可随时取消，冻结金额即时退回"),
    SecurityItem(TablerIcons.Phone, "短信验证", "找回支付密码须验证绑定手机号"),
)

@Composable
fun WalletSecurityScreen(
    onBack: () -> Unit,
    onCustomerService: () -> Unit,
) {
    val itemContent = WalletSecurityScreenItem(securityItems)
    // WalletPage is called without onRefresh, so this page has no pull-to-refresh.
    WalletPage {
        item { WalletTopBar("资金安全", onBack, ComposableSingletonsWalletSecurityScreenKt.backIcon) }
        item(content = ComposableSingletonsWalletSecurityScreenKt.heroItem)
        item(content = ComposableSingletonsWalletSecurityScreenKt.summaryCardItem)
        // Titles serve as keys, so every entry in securityItems needs a distinct title; the four
        // present ones all differ.
        items(
            count = securityItems.size,
            key = WalletSecurityScreenItemsKey(securityItems) { it.title },
            contentType = WalletSecurityScreenItemsContentType(securityItems, WalletSecurityScreenItemsDefaultContentType),
        ) { index -> itemContent(this, index) }
        item {
            WalletPrimaryButton(onClick = onCustomerService) {
                // No colour is given, so the text takes the button's default content colour over
                // the primary container.
                Text("资金异常？联系客服", fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

@Composable
internal fun SecurityHero(modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    // Uses the same gradient and 16dp clipped corners as the balance card; clip comes before
    // background, so the corners cut the gradient.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(ext.gradientStart, ext.gradientEnd)))
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle is clipped before its 20% white background, so the tint is round behind the
        // shield icon.
        Box(Modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.2f))) {
            ComposableSingletonsWalletSecurityScreenKt.shieldIcon()
        }
        Spacer(Modifier.width(14.dp))
        Column {
            Text("资金安全保障中", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
            Text("平台托管、审核与密码验证共同守护您的钱包", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
        }
    }
}

/** The three safeguards in one line each: what it is and how it works. */
@Composable
internal fun SecuritySummaryCard(modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    WalletCard(modifier) {
        Row {
            // Each pair is label to value, but the value is drawn first in the primary colour with
            // the label below as a hint. Equal weights give three even columns.
            listOf("资金托管" to "平台担保", "提现审核" to "人工复核", "密码保护" to "6位支付密码").forEach { (label, value) ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(value, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
                    Text(label, color = ext.textHint, fontSize = 10.sp)
                }
            }
        }
    }
}

@Composable
internal fun SecurityItemCard(item: SecurityItem, modifier: Modifier = Modifier) {
    // One card per safeguard, with the icon vertically centred against the two lines of text.
    WalletCard(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // No content description, because the title beside the icon already names the row.
            Icon(item.icon, null, Modifier.size(24.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(item.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(item.description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
        }
    }
}
