/*
 * Compose screens for a task's two sides: a publisher manages one task's orders and audits a
 * submitted one, and a worker follows an accepted order and writes, submits, withdraws or abandons
 * its proof. All three screens read the same TaskRecordViewModel's uiState, start loads from
 * LaunchedEffect keyed on the ids they receive, and route success and error messages through
 * RecordMessages, which also triggers follow-ups such as leaving the audit screen or reloading the
 * order. Drafts, dialog flags and the previewed image URL stay in remembered local state, while
 * every change to an order goes through a view-model call. Smaller composables draw the cards, the
 * proof and a full-screen image preview.
 */
package com.lanlarex.ui.taskrecord

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBPageLoading
import com.lanlarex.ui.common.normalizeImageUrl
import com.lanlarex.ui.dispute.CreateDisputeDialog
import com.lanlarex.ui.theme.LocalExtendedColors

private val ORDER_FILTERS = listOf(null to "全部", "submitted" to "待审核", "accepted" to "进行中", "approved" to "已通过", "rejected" to "已驳回", "cancelled" to "已取消")
/**
 * Four step labels for the worker's progress row; their indexes 0 to 3 are compared with the
 * timeline's rejected, completed and current step fields.
 */
private val TIMELINE_STEPS = listOf("已接单", "上传凭证", "发布方审核", "赏金结算")

/** Shows a view model's messages once through the app's notifier and clears them. */
@Composable
internal fun RecordMessages(viewModel: TaskRecordViewModel, onSuccess: () -> Unit = {}) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    // Keyed on the message value, so the effect restarts only when it changes, and a null message
    // does nothing. The view model is asked to clear the message right after it is shown, so it is
    // not shown again, and onSuccess runs after that clear. A second message equal to the one
    // still held does not change the key and is not shown.
    LaunchedEffect(uiState.successMessage) {
        uiState.successMessage?.let {
            notifier.success(it)
            viewModel.clearSuccessMessage()
            // Callers use this for their follow-up: the audit screen passes onBack, and the order
            // detail screen ends editing and reloads the order.
            onSuccess()
        }
    }
    // Errors are shown and cleared the same way but have no callback, so the screen stays as it
    // is.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            notifier.error(it)
            viewModel.clearError()
        }
    }
}

/** 发布任务管理：任务概况、接单用户及其提交，进入审核或发起争议。 */
@Composable
fun PublishedTaskManageScreen(
    taskId: Long,
    onBack: () -> Unit,
    onTaskClick: (Long) -> Unit,
    onOrderAudit: (Long) -> Unit,
    viewModel: TaskRecordViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var disputeOrderId by remember { mutableStateOf<Long?>(null) }
    // Keyed on taskId, so opening the screen for another task loads that task again.
    LaunchedEffect(taskId) { viewModel.loadPublishedTaskManage(taskId) }
    // No onSuccess is passed, so a success here only shows its message.
    RecordMessages(viewModel)

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        RecordTopBar("任务管理", onBack, backIcon)
        val task = uiState.manageTask
        // The full-page loader shows only while no task is held yet. Once a task is loaded, later
        // loads keep the list on screen. If loading ends with no task, the list still renders,
        // just without the header card.
        if (task == null && uiState.isLoading) {
            XSBPageLoading("加载中...")
            return@Column
        }
        // The chosen status is applied to uiState.taskOrders here as well. For example, with
        // "submitted" selected and orders of status submitted, accepted and submitted, two rows
        // remain; with null, all rows remain.
        val orders = uiState.taskOrders.filter { uiState.selectedOrderStatus == null || it.status == uiState.selectedOrderStatus }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (task != null) {
                item {
                    RecordCard(onClick = { onTaskClick(task.taskId) }) {
                        // A blank statusText falls back to the raw status key, so the header never
                        // shows an empty status.
                        CardHeader(task.title, task.statusText.ifBlank { task.status })
                        Text(
                            "赏金 ¥${task.rewardAmount} · 完成 ${task.finishedCount}/${task.needCount} · 剩余 ${task.remainingCount}",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Text("截止 ${task.deadline}", fontSize = 11.sp, color = LocalExtendedColors.current.textHint)
                    }
                }
            }
            item(content = auditRuleCardItem)
            // The chosen key goes to the view model together with taskId; the null entry clears
            // the selection.
            item { StatusFilterRow(ORDER_FILTERS, uiState.selectedOrderStatus) { viewModel.selectOrderStatus(taskId, it) } }
            // The same empty card shows when the task has no orders and when the filter leaves
            // none.
            if (orders.isEmpty()) {
                item { EmptyRecordCard("暂无接单用户") }
            } else {
                // Rows get their keys from orderId through the lambda passed here. Lazy list keys
                // must be unique, so two orders with the same orderId in one list would make
                // Compose throw.
                items(
                    orders.size,
                    key = PublishedManageItemKey({ it.orderId }, orders),
                    contentType = PublishedManageItemContentType(PublishedManageNullContentType, orders),
                ) { index ->
                    PublishedManageItemContent(
                        orders,
                        onAuditClick = { onOrderAudit(it.orderId) },
                        onDisputeClick = { disputeOrderId = it.orderId },
                    )(this, index)
                }
            }
        }
    }

    // Composed after the Column, so the dialog sits over the list; it is keyed to the order whose
    // dispute button was pressed.
    disputeOrderId?.let { orderId ->
        CreateDisputeDialog(orderId = orderId, onDismiss = { disputeOrderId = null }, onSuccess = { disputeOrderId = null })
    }
}

/** 审核一条提交：查看凭证，对照任务要求通过或填写原因驳回。 */
@Composable
fun OrderAuditScreen(
    orderId: Long,
    taskId: Long,
    onBack: () -> Unit,
    viewModel: TaskRecordViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    var rejectReason by remember { mutableStateOf("") }
    var previewUrl by remember { mutableStateOf<String?>(null) }
    // Keyed on both ids. The order detail feeds the whole screen. The task load, with keepLoading
    // = false, is used only for the requirement line at 173, which stays hidden until a task with
    // a non-blank requirement is held.
    LaunchedEffect(orderId, taskId) {
        viewModel.loadOrderDetail(orderId)
        viewModel.loadPublishedTaskManage(taskId, keepLoading = false)
    }
    // Any success message shown here also calls onBack, which is how a finished audit returns to
    // the previous screen.
    RecordMessages(viewModel, onSuccess = onBack)

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        RecordTopBar("凭证审核", onBack, backIcon)
        val order = uiState.currentOrder
        // With no order, the screen shows the loader while loading and otherwise only the top bar.
        if (order == null) {
            if (uiState.isLoading) XSBPageLoading("加载中...")
            return@Column
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                RecordCard {
                    PersonRow(userIconSecond, order.workerName, "接单 ${order.acceptTime}", order.statusText.ifBlank { order.status })
                    uiState.manageTask?.requirement?.takeIf { it.isNotBlank() }?.let {
                        Text("任务要求：$it", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The rejection count appears only once the order has been rejected at least
                    // once.
                    if (order.rejectedCount > 0) {
                        Text("已被驳回 ${order.rejectedCount} 次", fontSize = 11.sp, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
            item { ProofCard(order) { previewUrl = it } }
            item(content = auditRuleCardSecondItem)
            // Only an order in status "submitted" gets the reject and approve controls; every
            // other status is shown read-only.
            if (order.status == "submitted") {
                item {
                    RecordCard {
                        SectionTitle("驳回原因")
                        // Input beyond 200 characters, pasted text included, is cut off at 200.
                        RecordInput(rejectReason, { rejectReason = it.take(200) }, "拒绝时必须填写原因", singleLine = false)
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Both buttons are disabled while isSubmitting is true, so no second
                            // audit can be sent while one is pending.
                            PillButton("驳回", Modifier.weight(1f), primary = false, enabled = !uiState.isSubmitting) {
                                // A blank or whitespace-only reason only shows a warning.
                                // Otherwise the reason is trimmed before sending, so "  too blurry
                                // " is sent as "too blurry".
                                if (rejectReason.isBlank()) {
                                    notifier.warning("请填写驳回原因")
                                } else {
                                    viewModel.auditOrder(orderId, approved = false, rejectReason = rejectReason.trim())
                                }
                            }
                            PillButton("通过", Modifier.weight(1f), enabled = !uiState.isSubmitting) {
                                // Approval sends no reason, and whatever is in the rejection draft
                                // is ignored.
                                viewModel.auditOrder(orderId, approved = true)
                            }
                        }
                    }
                }
            }
        }
    }
    previewUrl?.let { ImagePreview(it) { previewUrl = null } }
}

/** 我接的订单：进度、提交凭证（文字、链接、图片）、撤回与重新提交、放弃、争议。 */
@Composable
fun AcceptedOrderDetailScreen(
    orderId: Long,
    onBack: () -> Unit,
    onTaskClick: (Long) -> Unit,
    onCustomerService: () -> Unit,
    viewModel: TaskRecordViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    var submitText by remember { mutableStateOf("") }
    var submitLink by remember { mutableStateOf("") }
    var submitImageUris by remember { mutableStateOf(emptyList<String>()) }
    var editing by remember { mutableStateOf(false) }
    var confirmAbandon by remember { mutableStateOf(false) }
    var showDispute by remember { mutableStateOf(false) }
    var previewUrl by remember { mutableStateOf<String?>(null) }
    // Picked URIs are appended as strings, duplicates are dropped and only the first 9 are kept.
    // For example, 7 held plus 4 picked, one of them already held, gives 11, then 10 distinct,
    // then 9, so the last new image is lost.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        submitImageUris = (submitImageUris + uris.map { it.toString() }).distinct().take(9)
    }
    LaunchedEffect(orderId) { viewModel.loadOrderDetail(orderId) }
    // After a success, editing ends and the order is reloaded without the full loader so that its
    // new status shows; the drafts are left as they are.
    RecordMessages(viewModel) {
        editing = false
        viewModel.loadOrderDetail(orderId, keepLoading = false)
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        RecordTopBar("订单详情", onBack, backIcon)
        val order = uiState.currentOrder
        if (order == null) {
            if (uiState.isLoading) XSBPageLoading("加载中...")
            return@Column
        }
        val timeline = acceptedTimelineState(order.status)
        // These three statuses count as still running; they allow abandoning and show the form
        // when showForm is also true.
        val inProgress = order.status in setOf("accepted", "submitted", "rejected")
        // The form shows for accepted or rejected orders, or while editing. For example, a
        // submitted order with editing false gets no form and instead shows its proof card, if its
        // text is non-blank.
        val showForm = order.status == "accepted" || order.status == "rejected" || editing
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (order.taskDeleted) {
                item {
                    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.error.copy(alpha = 0.08f), content = deletedTaskWarningRow)
                }
            }
            item {
                RecordCard(onClick = { onTaskClick(order.taskId) }) {
                    CardHeader(order.taskTitle, order.statusText.ifBlank { order.status })
                    Text("赏金 ¥${order.rewardAmount} · 订单号 ${order.orderNo}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    PersonRow(
                        userIconThird,
                        order.publisherName,
                        "信用 ${order.publisherCreditScore} · ${order.publisherAvgAuditDurationText}",
                        order.publisherCreditLevel,
                    )
                    // A null deadline prints as empty text after the label.
                    Text("接单 ${order.acceptTime}  截止 ${order.deadline.orEmpty()}", fontSize = 11.sp, color = LocalExtendedColors.current.textHint)
                }
            }
            item {
                RecordCard {
                    SectionTitle("任务进度")
                    Row(Modifier.fillMaxWidth()) {
                        TIMELINE_STEPS.forEachIndexed { index, step ->
                            val color = when {
                                index == timeline.rejectedStepIndex -> MaterialTheme.colorScheme.error
                                index < timeline.completedStepCount -> MaterialTheme.colorScheme.primary
                                else -> LocalExtendedColors.current.textHint
                            }
                            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                                Box(Modifier.size(if (index == timeline.currentStepIndex) 14.dp else 10.dp).background(color, CircleShape))
                                Text(
                                    if (index == timeline.rejectedStepIndex) "已驳回" else step,
                                    fontSize = 10.sp,
                                    color = color,
                                    modifier = Modifier.padding(top = 4.dp),
                                )
                            }
                        }
                    }
                    // The rejection reason shows only while the status is "rejected" and the
                    // reason is non-blank, so an old reason stays hidden after a resubmission.
                    order.rejectReason?.takeIf { order.status == "rejected" && it.isNotBlank() }?.let {
                        Text("驳回原因：$it", fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
            // The read-only proof shows only when the proof text is non-blank and the form is
            // hidden, so a proof with images but blank text is not shown here.
            if (!order.submitText.isNullOrBlank() && !showForm) {
                item { ProofCard(order) { previewUrl = it } }
            }
            // Both conditions are needed: editing alone does not show the form once the order has
            // left the three running statuses.
            if (showForm && inProgress) {
                item {
                    RecordCard {
                        SectionTitle(if (order.status == "rejected") "修改凭证" else "填写凭证")
                        // Text beyond 500 characters is cut off.
                        RecordInput(submitText, { submitText = it.take(500) }, "说明你完成任务的情况", singleLine = false)
                        // The link is trimmed on every change, so a space typed at its end is
                        // dropped at once.
                        RecordInput(submitLink, { submitLink = it.trim() }, "相关链接（选填）")
                        // The picker path keeps these URIs distinct, which the lazy row's keys
                        // need. Removing an image filters by position, so only the tapped entry
                        // goes.
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(
                                submitImageUris.size,
                                key = ProofItemKey({ it }, submitImageUris),
                                contentType = ProofItemContentType(ProofItemNoContentType, submitImageUris),
                            ) { index ->
                                with(ProofItemContent(submitImageUris, { previewUrl = it }, !uiState.isSubmitting, submitImageUris) { removed ->
                                    submitImageUris = submitImageUris.filterIndexed { i, _ -> i != removed }
                                }) { Content(index) }
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            PillButton("添加图片", Modifier.weight(1f), primary = false, enabled = !uiState.isSubmitting) {
                                pickImages.launch("image/*")
                            }
                            // The label shows the pending state first, then whether this status
                            // takes the withdraw-and-resubmit path, then the plain submit label.
                            PillButton(
                                when {
                                    uiState.isSubmitting -> "提交中..."
                                    resubmitRequiresWithdraw(order.status) -> "重新提交"
                                    else -> "提交凭证"
                                },
                                Modifier.weight(1f),
                                enabled = !uiState.isSubmitting,
                            ) {
                                // Blank text only warns. Otherwise resubmitRequiresWithdraw
                                // decides between withdrawing and resubmitting in one call or a
                                // plain submit. The text is trimmed, the link was already trimmed
                                // on input, and the images are sent as the held strings.
                                when {
                                    submitText.isBlank() -> notifier.warning("请填写提交说明")
                                    resubmitRequiresWithdraw(order.status) ->
                                        viewModel.withdrawAndResubmit(orderId, submitText.trim(), submitLink, submitImageUris)
                                    else -> viewModel.submitProof(orderId, submitText.trim(), submitLink, submitImageUris)
                                }
                            }
                        }
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Withdrawing and revising are offered only for a submitted order that is not
                    // already being revised.
                    if (order.status == "submitted" && !editing) {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            PillButton("撤回提交", Modifier.weight(1f), primary = false) { viewModel.withdrawSubmission(orderId) }
                            // The drafts are filled from the current proof before the form opens,
                            // so revising starts from what was sent.
                            PillButton("修改后重新提交", Modifier.weight(1f)) {
                                submitText = order.submitText.orEmpty()
                                submitLink = order.submitLink.orEmpty()
                                submitImageUris = order.submitImages
                                editing = true
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Abandon is offered only for running orders, dispute for any status but
                        // "cancelled", and customer service always.
                        if (inProgress) PillButton("放弃任务", Modifier.weight(1f), primary = false) { confirmAbandon = true }
                        if (order.status != "cancelled") PillButton("发起争议", Modifier.weight(1f), primary = false) { showDispute = true }
                        PillButton("联系客服", Modifier.weight(1f), primary = false, onClick = onCustomerService)
                    }
                }
            }
        }
    }

    // Confirming closes the dialog before asking the view model to cancel; the result comes back
    // through RecordMessages.
    if (confirmAbandon) {
        AlertDialog(
            onDismissRequest = { confirmAbandon = false },
            title = { Text("放弃任务", fontSize = 14.sp, fontWeight = FontWeight.ExtraBold) },
            text = { Text("放弃后名额将释放给其他用户，已提交的凭证不再审核。", fontSize = 12.sp) },
            confirmButton = {
                TextButton(onClick = {
                    confirmAbandon = false
                    viewModel.cancelOrder(orderId)
                }) { Text("确认放弃") }
            },
            dismissButton = { TextButton(onClick = { confirmAbandon = false }, content = ComposableSingletons.thinkAgainButtonText) },
        )
    }
    if (showDispute) {
        CreateDisputeDialog(orderId = orderId, onDismiss = { showDispute = false }, onSuccess = { showDispute = false })
    }
    previewUrl?.let { ImagePreview(it) { previewUrl = null } }
}

/**
 * One worker's row for a publisher: the subtitle shows the submit time when one exists and
 * otherwise the accept time. At most three lines of proof text show, followed by the images and,
 * for rejected orders, the reason. The audit button appears only for submitted orders, dispute for
 * every status but "cancelled", and both callbacks receive the whole order.
 */
@Composable
internal fun SubmittedUserCard(
    order: TaskOrder,
    onAuditClick: (TaskOrder) -> Unit,
    onDisputeClick: (TaskOrder) -> Unit,
) {
    RecordCard {
        PersonRow(userIcon, order.workerName, order.submitTime?.let { "提交 $it" } ?: "接单 ${order.acceptTime}", order.statusText.ifBlank { order.status })
        order.submitText?.takeIf { it.isNotBlank() }?.let {
            Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface, maxLines = 3)
        }
        val images = order.submitImages
        if (images.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    images.size,
                    key = SubmittedUserItemKey({ it }, images),
                    contentType = SubmittedUserItemContentType(SubmittedUserNullContentType, images),
                ) { SubmittedUserImageItem(images)(this, it) }
            }
        }
        order.rejectReason?.takeIf { order.status == "rejected" && it.isNotBlank() }?.let {
            Text("驳回原因：$it", fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            if (order.status == "submitted") PillButton("审核凭证", Modifier.weight(1f)) { onAuditClick(order) }
            if (order.status != "cancelled") PillButton("发起争议", Modifier.weight(1f), primary = false) { onDisputeClick(order) }
        }
    }
}

/**
 * A full-width rounded surface with a slight shadow that holds the audit rules; the item lambdas
 * on both screens supply its use.
 */
@Composable
internal fun AuditRuleCard() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
        content = auditRulesColumn,
    )
}

@Composable
internal fun SectionTitle(text: String) {
    Text(text, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.onSurface)
}

/**
 * A bullet in the primary colour followed by one rule's text.
 */
@Composable
internal fun RuleLine(text: String) {
    Row {
        Text("• ", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
        Text(text, fontSize = 12.sp, lineHeight = 17.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The name and subtitle column takes the remaining width, so the status text always sits at the
 * row's end.
 */
@Composable
private fun PersonRow(icon: @Composable () -> Unit, name: String, subtitle: String, status: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), content = icon)
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(name, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
            Text(subtitle, fontSize = 11.sp, color = LocalExtendedColors.current.textHint)
        }
        Text(status, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
    }
}

/** The proof an order carries: its text, link and images (tap one to enlarge). */
@Composable
private fun ProofCard(order: TaskOrder, onImageClick: (String) -> Unit) {
    RecordCard {
        SectionTitle("提交的凭证")
        // Blank or missing text shows a placeholder instead of an empty line.
        Text(order.submitText.orEmpty().ifBlank { "未填写说明" }, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface)
        order.submitLink?.takeIf { it.isNotBlank() }?.let {
            Text("链接：$it", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
        }
        val images = order.submitImages
        if (images.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Uses the same item content as the form's image row, but passes false where the
                // form passes !isSubmitting, an empty list, and a removal callback that does
                // nothing.
                items(images.size, key = ProofItemKey({ it }, images), contentType = ProofItemContentType(ProofItemNoContentType, images)) { index ->
                    with(ProofItemContent(images, onImageClick, false, emptyList()) {}) { Content(index) }
                }
            }
        }
    }
}

@Composable
private fun ImagePreview(url: String, onClose: () -> Unit) {
    // Turning off the platform default width lets the dialog fill the screen; a back press or the
    // close button both call onClose.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The URL is passed through normalizeImageUrl before loading. Fit keeps the whole
            // image visible inside the black screen.
            AsyncImage(
                model = normalizeImageUrl(url),
                contentDescription = "凭证大图",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp).height(48.dp), content = closeIcon)
        }
    }
}
