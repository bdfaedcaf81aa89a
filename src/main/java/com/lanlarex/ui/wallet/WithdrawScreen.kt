package com.lanlarex.ui.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

/**
 * Kept as file-level values so every recomposition passes the same lambda instance. The
 * LazyItemScope receiver means this can only be used as item content inside a lazy list.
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

/**
 * The RowScope receiver fits button content slots. Primary colour marks this as the confirming
 * action, unlike the error colour on confirmCancelButton.
 */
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

/**
 * Error colour marks cancelling the withdrawal as the destructive choice.
 */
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
