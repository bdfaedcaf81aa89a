/*
 * Builds the withdrawal screen from WithdrawViewModel's UI state. The screen reads the state with
 * collectAsStateWithLifecycle and sends each field edit through callbacks remembered per view
 * model. Tapping the enabled submit button only opens a confirmation dialog, and only that
 * dialog's confirm button calls submitWithdraw. Below the form, a record list shows a loading row,
 * an empty message or one WithdrawRecordRow per record. Each row keeps its own flags for its
 * cancel and reject-reason dialogs.
 */
package com.lanlarex.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.WithdrawRecord
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBInlineLoading
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * Each of these composable lambdas is a single top-level instance, so the same lambda object goes
 * to the list and the dialogs on every recomposition instead of a new one being built each time.
 */
private val recordTitle: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "提现记录",
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

private val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "确认", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
}

private val cancelButtonText: @Composable RowScope.() -> Unit = { Text("取消") }

private val confirmWithdrawTitle: @Composable () -> Unit = {
    Text(text = "确认提现", fontWeight = FontWeight.ExtraBold)
}

private val backIcon: @Composable () -> Unit = {
    Icon(TablerIcons.ArrowLeft, contentDescription = "返回", Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface)
}

private val confirmCancelButton: @Composable RowScope.() -> Unit = {
    Text(text = "确认取消", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
}

private val closeButton: @Composable RowScope.() -> Unit = { Text("关闭") }

private val cancelWithdrawTitle: @Composable () -> Unit = {
    Text(text = "取消提现", fontWeight = FontWeight.ExtraBold)
}

private val cancelWithdrawMessage: @Composable () -> Unit = {
    Text(text = "确定要取消此提现申请吗？已冻结的金额将立即退回。")
}

private val gotItButton: @Composable RowScope.() -> Unit = { Text("知道了") }

private val rejectReasonTitle: @Composable () -> Unit = {
    Text(text = "拒绝原因", fontWeight = FontWeight.ExtraBold)
}

@Composable
fun WithdrawScreen(
    onBack: () -> Unit,
    onManageBankCard: () -> Unit,
    onSetPayPassword: () -> Unit,
    viewModel: WithdrawViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is at least STARTED, so updates that arrive
    // in the background are applied when the screen becomes visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    val ext = LocalExtendedColors.current
    // This flag uses plain remember, not rememberSaveable, so an open confirmation dialog closes
    // if the activity is recreated.
    var showConfirm by remember { mutableStateOf(false) }
    // Keying on viewModel rebuilds these callbacks only when the view model instance changes, so
    // the input fields receive the same callback objects across recompositions.
    val onAmountChange = remember(viewModel) { UpdateAmountFunction(viewModel) }
    val onTypeChange = remember(viewModel) { UpdateWithdrawTypeFunction(viewModel) }
    val onAccountChange = remember(viewModel) { UpdateAlipayAccountFunction(viewModel) }
    val onUserNameChange = remember(viewModel) { UpdateAlipayUserNameFunction(viewModel) }
    val onPayPasswordChange = remember(viewModel) { UpdatePayPasswordFunction(viewModel) }

    ErrorNotice(uiState.error, viewModel::clearError)
    // The effect reruns whenever submitSuccess changes, and the guard means only a value of true
    // shows the toast. If the flag is already true when the screen enters composition, the toast
    // also shows once at that point.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) notifier.success("提现申请已提交，请等待审核")
    }

    // Frozen money is subtracted and the result is floored at zero. For example, balance 100 and
    // frozen 30 give 70, while balance 100 and frozen 120 give 0 rather than -20.
    val available = maxOf(uiState.balance - uiState.frozenAmount, 0.0)
    val cardModifier = Modifier.padding(horizontal = 18.dp)
    WalletPage {
        item { WalletTopBar("提现", onBack, backIcon) }
        item {
            WalletCard(cardModifier) {
                Text("可提现余额（元）", color = ext.textHint, fontSize = 11.sp)
                Text(money(available), color = MaterialTheme.colorScheme.onSurface, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                Text("冻结中 ¥${money(uiState.frozenAmount)}", color = ext.textHint, fontSize = 11.sp)
            }
        }
        item {
            WalletCard(cardModifier) {
                CardTitle("提现金额")
                WalletInputField(uiState.amount, onAmountChange, "单笔1-5000元", KeyboardType.Decimal)
                // An amount that does not parse, such as a blank field or "1.2.3", counts as 0 and
                // shows no warning. With 70 available, an entry of "80" shows the over-balance
                // line. This line is only a notice; whether submitting is allowed comes from
                // canSubmit.
                if ((uiState.amount.toDoubleOrNull() ?: 0.0) > available) {
                    Text("超出可提现余额", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
                }
                // The fee and the received amount come from the state and are not computed here;
                // the "1%" is fixed label text.
                Text(
                    "手续费（1%）¥${money(uiState.fee)} · 实际到账 ¥${money(uiState.actualAmount)}",
                    color = ext.textHint,
                    fontSize = 11.sp,
                )
            }
        }
        item {
            WalletCard(cardModifier) {
                CardTitle("提现方式")
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The withdrawal type is matched as a plain string. Any value other than
                    // "bank" or "alipay" highlights neither option and falls through to the
                    // bank-card branch below.
                    MethodOption("银行卡", uiState.withdrawType == "bank", Modifier.weight(1f)) { onTypeChange("bank") }
                    MethodOption("支付宝", uiState.withdrawType == "alipay", Modifier.weight(1f)) { onTypeChange("alipay") }
                }
                if (uiState.withdrawType == "alipay") {
                    WalletInputField(uiState.alipayAccount, onAccountChange, "支付宝账号")
                    WalletInputField(uiState.alipayUserName, onUserNameChange, "支付宝实名姓名")
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A blank selected card shows the placeholder text, so the row always has
                        // a label next to the manage link.
                        Text(
                            uiState.selectedBankCard.ifBlank { "暂无可选银行卡" },
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 13.sp,
                        )
                        WalletLink("管理银行卡", onClick = onManageBankCard)
                    }
                }
            }
        }
        item {
            WalletCard(cardModifier) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CardTitle("支付密码", Modifier.weight(1f))
                    WalletLink("设置 / 找回支付密码", onClick = onSetPayPassword)
                }
                WalletInputField(
                    uiState.payPassword,
                    { onPayPasswordChange(it.filter(Char::isDigit).take(6)) },
                    "请输入6位支付密码",
                    KeyboardType.NumberPassword,
                    PasswordVisualTransformation(),
                )
            }
        }
        item {
            // While a submission is in flight the button is disabled, which blocks a second
            // request. A click here only opens the confirmation dialog.
            WalletPrimaryButton(onClick = { showConfirm = true }, enabled = uiState.canSubmit && !uiState.isSubmitting) {
                XSBLoadingButtonContent(text = "申请提现", isLoading = uiState.isSubmitting, loadingText = "提交中...")
            }
        }
        item(content = recordTitle)
        val records = uiState.records
        // Order matters here: loading is checked first and only when the list is empty. If records
        // already exist, they stay on screen while a reload runs, and the empty message appears
        // only after loading has finished.
        when {
            records.isEmpty() && uiState.isLoadingRecords -> item { XSBInlineLoading(text = "加载中...") }
            records.isEmpty() -> item {
                Text("暂无提现记录", Modifier.padding(horizontal = 18.dp), color = ext.textHint, fontSize = 12.sp)
            }
            else -> {
                val itemContent = WithdrawItemContent(records, viewModel)
                // Keys come from each record's withdrawId, and lazy lists reject duplicate keys,
                // so withdrawId must be unique within records.
                items(
                    count = records.size,
                    key = ItemKeyFunction({ (it as WithdrawRecord).withdrawId }, records),
                    contentType = ItemContentTypeFunction(NullContentType, records),
                ) { index -> itemContent(this, index) }
            }
        }
    }

    // The dialog shows the raw amount string as typed, while the fee and received amount go
    // through money. Confirming hides the dialog before calling submitWithdraw.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            title = confirmWithdrawTitle,
            text = {
                Text("提现金额 ¥${uiState.amount}\n手续费 ¥${money(uiState.fee)}\n实际到账 ¥${money(uiState.actualAmount)}")
            },
            confirmButton = {
                TextButton(onClick = { showConfirm = false; viewModel.submitWithdraw() }, content = confirmButtonText)
            },
            dismissButton = { TextButton(onClick = { showConfirm = false }, content = cancelButtonText) },
        )
    }
}

/** A record with its amounts and status; a pending one can be cancelled, a rejected one shows why. */
@Composable
internal fun WithdrawRecordRow(record: WithdrawRecord, modifier: Modifier = Modifier, onCancel: () -> Unit) {
    val ext = LocalExtendedColors.current
    // Each row owns its dialog flags, so opening a dialog on one record does not affect the
    // others.
    var showCancel by remember { mutableStateOf(false) }
    var showReason by remember { mutableStateOf(false) }
    // The status is first turned into a colour keyword by the view model, then mapped to a theme
    // colour. Any keyword other than success, error or info falls back to warningYellow.
    val statusColor = when (WithdrawViewModel.statusColor(record.status)) {
        "success" -> ext.successGreen
        "error" -> MaterialTheme.colorScheme.error
        "info" -> ext.infoBlue
        else -> ext.warningYellow
    }
    WalletCard(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "提现至${record.bankName} ${record.cardNo}",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            Text(record.statusText, color = statusColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Text(
            "申请 ¥${money(record.applyAmount)} · 手续费 ¥${money(record.serviceFee)} · 到账 ¥${money(record.actualAmount)}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(record.applyTime, modifier = Modifier.weight(1f), color = ext.textHint, fontSize = 10.sp)
            // The cancel link appears only for the exact status "pending". The reason link depends
            // only on a non-blank rejectReason, whatever the status, so both links can show at
            // once.
            if (record.status == "pending") WalletLink("取消提现", MaterialTheme.colorScheme.error) { showCancel = true }
            if (!record.rejectReason.isNullOrBlank()) WalletLink("查看原因") { showReason = true }
        }
    }

    // Confirming closes the dialog and then calls onCancel; the close button and an outside tap
    // only hide it.
    if (showCancel) {
        AlertDialog(
            onDismissRequest = { showCancel = false },
            title = cancelWithdrawTitle,
            text = cancelWithdrawMessage,
            confirmButton = {
                TextButton(onClick = { showCancel = false; onCancel() }, content = confirmCancelButton)
            },
            dismissButton = { TextButton(onClick = { showCancel = false }, content = closeButton) },
        )
    }
    if (showReason) {
        AlertDialog(
            onDismissRequest = { showReason = false },
            title = rejectReasonTitle,
            text = { Text(record.rejectReason.orEmpty()) },
            confirmButton = { TextButton(onClick = { showReason = false }, content = gotItButton) },
        )
    }
}

@Composable
private fun MethodOption(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // Both the Surface and stableClickable receive the same pill shape of 50 percent corners. A
    // selected option fills with primary and switches its label to onPrimary; an unselected one
    // uses background with onSurface text.
    Surface(
        modifier = modifier.height(40.dp).stableClickable(shape = RoundedCornerShape(50), onClick = onClick),
        shape = RoundedCornerShape(50),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                label,
                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
