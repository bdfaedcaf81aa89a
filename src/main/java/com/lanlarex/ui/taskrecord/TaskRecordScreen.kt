/*
 * Shows the signed-in user's task records in two tabs, tasks they published and orders they
 * accepted, each narrowed by a row of status chips. Data flows one way: uiState from
 * TaskRecordViewModel drives every row, and each tab switch, filter tap, pull-to-refresh and
 * cancel request goes back as a view-model call. Cancelling a published task opens a dialog that
 * needs a six-digit pay password; users without one are sent to onSetPayPassword instead. The
 * internal composables below the screen are reusable building blocks that take plain values and
 * callbacks and never touch the view model.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBLoadingButtonContent
import com.lanlarex.ui.common.XSBPageLoading
import com.lanlarex.ui.common.XSBPullToRefreshBox
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors

/**
 * Chips for the published tab; each pair is the status key handed to selectStatus and the chip
 * label, and the null key means no status filter. StatusFilterRow marks a chip selected by plain
 * equality with uiState.selectedStatus.
 */
private val PUBLISHED_FILTERS = listOf(null to "全部", "active" to "进行中", "finished" to "已完成", "cancelled" to "已取消", "expired" to "已到期")
/**
 * The accepted tab uses its own keys ("accepted" rather than "active", plus the review states), so
 * the screen picks the list from currentTab on every recomposition.
 */
private val ACCEPTED_FILTERS = listOf(null to "全部", "accepted" to "进行中", "submitted" to "待审核", "approved" to "已通过", "rejected" to "已驳回", "cancelled" to "已取消")

/** 任务记录：我发布的 / 我接的两个 tab，按状态筛选；发布的任务可凭支付密码取消。 */
@Composable
fun TaskRecordScreen(
    initialTab: String,
    onBack: () -> Unit,
    onTaskClick: (Long) -> Unit,
    onManageOrder: (Long) -> Unit,
    onAcceptedOrderClick: (Long) -> Unit,
    onLoginClick: () -> Unit,
    hasPayPassword: Boolean,
    onSetPayPassword: () -> Unit,
    viewModel: TaskRecordViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so changes made while another screen
    // is on top are picked up when this one resumes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    // The task whose cancel dialog is open; null means no dialog. It uses remember, not
    // rememberSaveable, so an open dialog is not restored after the activity is recreated.
    var cancelTarget by remember { mutableStateOf<TaskItem?>(null) }

    // The tab the route names is opened once; coming back to the screen refreshes what it shows.
    var opened by rememberSaveable { mutableStateOf(false) }
    // Example: on first entry opened is false, so setInitialTab(initialTab) runs. Returning from a
    // detail screen re-runs this effect with opened restored as true, so only refresh() runs and
    // the tab the user chose is kept.
    LaunchedEffect(Unit) {
        if (opened) viewModel.refresh() else viewModel.setInitialTab(initialTab)
        opened = true
    }
    // A successful cancel closes the dialog by clearing cancelTarget.
    RecordMessages(viewModel, onSuccess = { cancelTarget = null })
    // Keyed on the flag, so this runs whenever it changes. Clearing it first means a later expiry
    // flips it from false to true again and shows a fresh notice.
    LaunchedEffect(uiState.authExpired) {
        if (uiState.authExpired) {
            viewModel.clearAuthExpired()
            notifier.error("登录已过期，请重新登录", actionLabel = "去登录", onAction = onLoginClick)
        }
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        RecordTopBar("任务记录", onBack, ComposableSingletons.backIcon)
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 18.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Index 0 is the published tab and 1 the accepted tab, matching the currentTab == 0
            // checks below.
            listOf("我发布的", "我接的").forEachIndexed { index, label ->
                FilterChip(label, uiState.currentTab == index, Modifier.weight(1f)) {
                    // Tapping the tab already shown does nothing, so it does not trigger a reload.
                    if (uiState.currentTab != index) viewModel.switchTab(index)
                }
            }
        }
        StatusFilterRow(
            if (uiState.currentTab == 0) PUBLISHED_FILTERS else ACCEPTED_FILTERS,
            uiState.selectedStatus,
            viewModel::selectStatus,
        )
        // weight(1f) gives the refreshable list all the height left under the top bar, tab row and
        // filter row.
        XSBPullToRefreshBox(isRefreshing = uiState.isRefreshing, onRefresh = viewModel::refresh, modifier = Modifier.weight(1f)) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each tab builds the same shape: a role hint first, then a loading row, an empty
                // card, or the rows followed by an end marker.
                if (uiState.currentTab == 0) {
                    val tasks = uiState.publishedTasks
                    item(content = ComposableSingletons.publishedRoleHintItem)
                    when {
                        // The loading row appears only while the list is empty. A refresh over
                        // existing rows keeps them visible and relies on the pull indicator.
                        tasks.isEmpty() && uiState.isLoading -> item { XSBPageLoading("加载中...") }
                        tasks.isEmpty() -> item(content = ComposableSingletons.emptyPublishedItem)
                        else -> {
                            // Rows are keyed by taskId, so item state and scroll position follow
                            // the task when the list changes. LazyColumn needs unique keys, so
                            // each taskId may appear only once. The cancel callback opens the
                            // dialog only when hasPayPassword is true; otherwise it routes to
                            // onSetPayPassword.
                            items(
                                tasks.size,
                                key = PublishedTaskItemKey({ it.taskId }, tasks),
                                contentType = PublishedTaskItemContentType(PublishedTaskNullContentType, tasks),
                            ) { index ->
                                PublishedTaskItemContent(
                                    tasks,
                                    onTaskClick = { onTaskClick(it.taskId) },
                                    onAuditManageClick = { onManageOrder(it.taskId) },
                                    onDeleteClick = { task -> if (hasPayPassword) cancelTarget = task else onSetPayPassword() },
                                )(this, index)
                            }
                            // The end marker is added only after a non-empty list.
                            item(content = ComposableSingletons.publishedEndItem)
                        }
                    }
                } else {
                    val orders = uiState.acceptedTasks
                    item(content = ComposableSingletons.acceptedRoleHintItem)
                    when {
                        orders.isEmpty() && uiState.isLoading -> item { XSBPageLoading("加载中...") }
                        orders.isEmpty() -> item(content = ComposableSingletons.emptyAcceptedItem)
                        else -> {
                            // Accepted rows are keyed by orderId. A row tap passes the orderId
                            // onward, while the task link passes the taskId.
                            items(
                                orders.size,
                                key = AcceptedTaskItemKey({ it.orderId }, orders),
                                contentType = AcceptedTaskItemContentType(AcceptedTaskNullContentType, orders),
                            ) { index ->
                                AcceptedTaskItemContent(
                                    orders,
                                    onTaskClick = { onTaskClick(it.taskId) },
                                    onOrderClick = { onAcceptedOrderClick(it.orderId) },
                                )(this, index)
                            }
                            item(content = ComposableSingletons.acceptedEndItem)
                        }
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Column and only while cancelTarget is set. Dismissal is
    // ignored during submission, so the dialog stays open until the success callback clears
    // cancelTarget.
    cancelTarget?.let { task ->
        CancelPublishedTaskDialog(
            task = task,
            isSubmitting = uiState.isSubmitting,
            onConfirm = { password -> viewModel.cancelPublishedTask(task.taskId, password) },
            onDismiss = { if (!uiState.isSubmitting) cancelTarget = null },
        )
    }
}

/**
 * Confirms cancelling one published task. It collects the pay password locally and hands it to
 * onConfirm, leaving the request and its result to the caller.
 */
@Composable
private fun CancelPublishedTaskDialog(
    task: TaskItem,
    isSubmitting: Boolean,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The dialog leaves composition when cancelTarget becomes null, so this state starts empty
    // each time the dialog is opened.
    var password by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletons.cancelPublishedTaskTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    "取消「${task.title}」后，未被领取名额的冻结赏金将退回余额；已有进行中的订单时需等待平台审核。",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Input is reduced to digits and capped at six. Example: pasting "12a34567" gives
                // "1234567" after filtering and "123456" after take(6).
                RecordInput(
                    value = password,
                    onValueChange = { input -> password = input.filter(Char::isDigit).take(6) },
                    placeholder = "请输入6位支付密码",
                    keyboardType = KeyboardType.NumberPassword,
                    password = true,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(password) }, enabled = password.length == 6 && !isSubmitting) {
                // The button holding this label is enabled only with exactly six digits and no
                // request in flight, which stops a second tap from sending a duplicate cancel.
                XSBLoadingButtonContent(text = "确认取消", isLoading = isSubmitting, loadingText = "提交中...")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.thinkAgainButtonText) },
    )
}

/**
 * Card for one task the user published. A tap on the card opens the task, "任务管理" opens order
 * management, and the cancel pill is only offered while the task is active.
 */
@Composable
internal fun PublishedRecordCard(
    item: TaskItem,
    onTaskClick: (TaskItem) -> Unit,
    onAuditManageClick: (TaskItem) -> Unit,
    onDeleteClick: (TaskItem) -> Unit,
) {
    RecordCard(onClick = { onTaskClick(item) }) {
        // When statusText is blank the raw status key is shown instead. Example: statusText ""
        // with status "active" displays "active".
        CardHeader(item.title, item.statusText.ifBlank { item.status })
        Text(
            "${item.typeName} · 赏金 ¥${item.rewardAmount} · 完成 ${item.finishedCount}/${item.needCount}",
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text("发布于 ${item.publishTimeText}  截止 ${item.deadline}", fontSize = 11.sp, color = LocalExtendedColors.current.textHint)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            PillButton("任务管理", Modifier.weight(1f)) { onAuditManageClick(item) }
            // Only the exact status "active" gets the cancel pill, so tasks that are finished,
            // cancelled or expired show just the management button.
            if (item.status == "active") {
                PillButton("取消任务", Modifier.weight(1f), primary = false) { onDeleteClick(item) }
            }
        }
    }
}

/**
 * Card for one order the user accepted. A tap on the card opens the order, and the "查看任务" link
 * opens the underlying task through a separate callback.
 */
@Composable
internal fun AcceptedRecordCard(
    order: TaskOrder,
    onTaskClick: (TaskOrder) -> Unit,
    onOrderClick: (TaskOrder) -> Unit,
) {
    RecordCard(onClick = { onOrderClick(order) }) {
        CardHeader(order.taskTitle, order.statusText.ifBlank { order.status })
        Text(
            "赏金 ¥${order.rewardAmount} · 发布者 ${order.publisherName}",
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text("接单时间 ${order.acceptTime}", fontSize = 11.sp, color = LocalExtendedColors.current.textHint)
        // The reject reason is shown only when the order is rejected and the reason is both
        // non-null and non-blank.
        order.rejectReason?.takeIf { order.status == "rejected" && it.isNotBlank() }?.let {
            Text("驳回原因：$it", fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        }
        // A warning strip on a light error tint marks orders whose task has been deleted.
        if (order.taskDeleted) {
            Surface(shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.error.copy(alpha = 0.08f), content = ComposableSingletons.cancelledTaskWarningRow)
        }
        Text(
            "查看任务",
            modifier = Modifier.stableClickable { onTaskClick(order) },
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * Passes no onClick to RecordCard, so the empty-state card is not clickable.
 */
@Composable
internal fun EmptyRecordCard(text: String) {
    RecordCard {
        Text(
            text,
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            color = LocalExtendedColors.current.textHint,
        )
    }
}

/**
 * A non-clickable banner tinted with the primary color at 8% alpha, holding a bold title over a
 * short body.
 */
@Composable
internal fun RoleHintCard(title: String, body: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
            Text(body, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Footer text shown after the last row of a non-empty list.
 */
@Composable
internal fun EndText() {
    Text(
        "没有更多了",
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        textAlign = TextAlign.Center,
        fontSize = 11.sp,
        color = LocalExtendedColors.current.textHint,
    )
}

// ---- pieces shared by the screens of this folder ----

@Composable
internal fun RecordTopBar(title: String, onBack: () -> Unit, backIcon: @Composable () -> Unit) {
    // statusBarsPadding comes before height, so the 48dp row sits below the status bar instead of
    // being squeezed by it.
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().height(48.dp).padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = backIcon)
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
internal fun RecordCard(onClick: (() -> Unit)? = null, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The click modifier is added only when onClick is given, and it uses the same rounded shape
    // as the Surface.
    Surface(
        modifier = Modifier.fillMaxWidth().then(if (onClick != null) Modifier.stableClickable(shape = shape, onClick = onClick) else Modifier),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

@Composable
internal fun CardHeader(title: String, status: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The title keeps to one line and takes the width left over, so the status text on the
        // right always keeps its space.
        Text(
            title,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
        )
        // Padding of 4dp on an empty Spacer gives an 8dp gap between title and status.
        Spacer(Modifier.padding(4.dp))
        Text(status, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
internal fun PillButton(text: String, modifier: Modifier = Modifier, primary: Boolean = true, enabled: Boolean = true, onClick: () -> Unit) {
    // A corner radius of 50 percent turns the button into a pill at any width.
    val shape = RoundedCornerShape(50)
    Surface(
        modifier = modifier.height(36.dp).stableClickable(enabled = enabled, shape = shape, onClick = onClick),
        shape = shape,
        color = if (primary && enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
        border = if (primary) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = if (primary && enabled) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
internal fun FilterChip(text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(50)
    Surface(
        modifier = modifier.height(32.dp).stableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.background,
    ) {
        Box(Modifier.padding(horizontal = 14.dp), contentAlignment = Alignment.Center) {
            Text(
                text,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
internal fun StatusFilterRow(filters: List<Pair<String?, String>>, selected: String?, onSelect: (String?) -> Unit) {
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The null key selects the "全部" chip. Tapping the chip that is already selected does not
        // call onSelect.
        filters.forEach { (status, label) ->
            FilterChip(label, selected == status) { if (selected != status) onSelect(status) }
        }
    }
}

@Composable
internal fun RecordInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    password: Boolean = false,
    singleLine: Boolean = true,
) {
    // Plain text field whose decoration draws the rounded background. The placeholder shows only
    // while value is empty and is drawn before the inner field, so the field sits on top of it.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = singleLine,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { inner ->
            Box(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background, RoundedCornerShape(12.dp)).padding(14.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                if (value.isEmpty()) Text(placeholder, color = LocalExtendedColors.current.textHint, fontSize = 13.sp)
                inner()
            }
        },
    )
}
