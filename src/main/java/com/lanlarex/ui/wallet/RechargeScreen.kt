/*
 * Lays out the recharge form from RechargeViewModel's uiState: the current balance, an amount
 * field, one selectable payment method and a submit button. Edits go straight back to the view
 * model through updateAmount and updatePayMethod. The button passes the order to
 * submitRechargeOrder, along with the context and notifier it needs. A lifecycle observer asks for
 * a fresh balance each time the screen resumes, so the figure is read again after the user returns
 * from paying.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.mine.LifecycleObserverDisposable
import com.lanlarex.ui.theme.LocalExtendedColors

@Composable
fun RechargeScreen(
    onBack: () -> Unit,
    onPaymentComplete: () -> Unit,
    onCustomerService: () -> Unit,
    viewModel: RechargeViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so updates stop while the screen is below STARTED and resume
    // on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val notifier = LocalMessageNotifier.current
    val ext = LocalExtendedColors.current
    // Back from the payment page (or paid elsewhere): the balance is read again.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner disposes the old effect and registers again. Adding the
    // observer to a lifecycle that is already resumed delivers ON_RESUME at once, so the balance
    // is also refreshed on first entry.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshBalance()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect's result; it is what runs when the key changes or the screen
        // leaves composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    WalletPage {
        item { WalletTopBar("充值", onBack, rechargeBackArrowIcon) }
        item {
            WalletCard(Modifier.padding(horizontal = 18.dp)) {
                Text("当前余额 ¥${uiState.balance}", color = ext.textHint, fontSize = 11.sp)
                CardTitle("充值金额")
                WalletInputField(uiState.amount, viewModel::updateAmount, "请输入充值金额（不少于1元）", KeyboardType.Decimal)
                CardTitle("支付方式")
                // Only one method is offered. Its tint is 10% primary when payMethod is "alipay"
                // and fully transparent otherwise, which is the only sign of selection.
                Surface(
                    modifier = Modifier.fillMaxWidth().stableClickable { viewModel.updatePayMethod("alipay") },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = if (uiState.payMethod == "alipay") 0.1f else 0f),
                ) {
                    Text("支付宝", Modifier.padding(14.dp), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        item {
            // Disabled during both order creation and payment polling, so a second order cannot be
            // started meanwhile. The loading label prefers the polling message when both flags are
            // set.
            WalletPrimaryButton(
                onClick = { submitRechargeOrder(viewModel, context, notifier, onPaymentComplete) },
                enabled = !uiState.isLoading && !uiState.isPolling,
            ) {
                XSBLoadingButtonContent(
                    text = "立即充值",
                    isLoading = uiState.isLoading || uiState.isPolling,
                    loadingText = if (uiState.isPolling) "正在确认支付结果..." else "正在创建订单...",
                )
            }
        }
        item {
            WalletLink("支付遇到问题？联系客服", ext.textHint, Modifier.padding(horizontal = 18.dp), onCustomerService)
        }
    }
}
