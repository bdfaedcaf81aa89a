/*
 * Builds the credit centre from CreditViewModel.uiState, collected with lifecycle awareness.
 * Without a summary, the list holds only a loading item or an error card whose retry calls
 * refresh. Once a summary exists, it holds the score card, then improve actions, recovery tasks
 * and credit events. Each section is a title followed by items keyed per element. Item bodies come
 * from the helper objects ImproveActionItem, RecoveryTaskItem and EventItemContent, and the
 * per-row cards here all lay out through the private CreditCard. Errors that arrive while a
 * summary is shown go to LocalMessageNotifier instead of replacing the list.
 */
package com.lanlarex.ui.credit

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.data.model.CreditConstants
import com.lanlarex.data.model.CreditEvent
import com.lanlarex.data.model.CreditImproveAction
import com.lanlarex.data.model.CreditRecoveryTask
import com.lanlarex.data.model.CreditSummary
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.XSBErrorState
import com.lanlarex.ui.common.stableClickable
import com.lanlarex.ui.theme.LocalExtendedColors

/**
 * 信用中心：信用分与等级、发布/接单权限、提升信用的方式、信用修复任务与信用记录。
 */
@Composable
fun CreditCenterScreen(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    viewModel: CreditViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below started, so uiState can lag behind the view
    // model while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    // Read once per recomposition; it decides both which list branch is built and whether an error
    // becomes a notification.
    val summary = uiState.summary

    // With a summary on screen, a failure (a refused recovery task) is a message; without one the
    // error state below takes its place.
    LaunchedEffect(uiState.error) {
        // The effect restarts only when the error value changes, so the same message set twice in
        // a row is shown once; null or blank errors show nothing.
        if (summary != null) uiState.error?.takeIf { it.isNotBlank() }?.let { notifier.error(it) }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(48.dp).padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back icon is a shared composable lambda held in
                // ComposableSingletonsCreditCenterScreenKt, as are the fixed title, loading and
                // empty items below.
                IconButton(onClick = onBack, content = ComposableSingletonsCreditCenterScreenKt.backIcon)
                Text(
                    "信用中心",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        // Every key in this column must be unique across the whole list, or LazyColumn throws.
        // This covers fixed ones such as "score" and "eventsTitle" as well as the per-element keys
        // of the three sections.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (summary == null) {
                // While summary is null, isLoading is checked first, so an old error stays hidden
                // during a reload.
                if (uiState.isLoading) {
                    item(key = "loading", content = ComposableSingletonsCreditCenterScreenKt.loadingItem)
                } else {
                    item(key = "error") {
                        // Falls back to a fixed message when error is null; retry goes straight to
                        // viewModel.refresh().
                        XSBErrorState(uiState.error ?: "获取信用信息失败", Modifier.padding(horizontal = 18.dp)) { viewModel.refresh() }
                    }
                }
                // Ends the builder, so none of the sections below is added without a summary.
                return@LazyColumn
            }
            item(key = "score") {
                // The score card gets the whole uiState as well as the summary, because the
                // permissions live in uiState.
                CreditScoreCard(uiState, summary, Modifier.padding(horizontal = 18.dp))
            }

            val actions = uiState.actions
            val improveItem = ImproveActionItem(actions, onNavigate)
            item(key = "improveTitle", content = ComposableSingletonsCreditCenterScreenKt.improveTitle)
            // Keyed by title, so two actions with the same title would collide.
            items(
                count = actions.size,
                key = KeyAtIndex({ it.title }, actions),
                contentType = ContentTypeAtIndex(NullContentType, actions),
            ) { improveItem(this, it) }

            val tasks = uiState.recoveryTasks
            // RecoveryTaskItem receives the summary and the view model along with the list, while
            // the action helper gets the list and onNavigate and the event helper only its list.
            val taskItem = RecoveryTaskItem(tasks, summary, viewModel)
            item(key = "recoveryTitle", content = ComposableSingletonsCreditCenterScreenKt.recoveryTitle)
            // Keyed by task id, so each recovery task keeps its item identity when the list
            // reorders.
            items(
                count = tasks.size,
                key = KeyAtIndex({ it.id }, tasks),
                contentType = ContentTypeAtIndex(NullContentType, tasks),
            ) { taskItem(this, it) }

            val events = uiState.events
            item(key = "eventsTitle", content = ComposableSingletonsCreditCenterScreenKt.eventsTitle)
            // An empty event list shows one placeholder item instead of leaving the section title
            // with nothing under it.
            if (events.isEmpty()) {
                item(key = "eventsEmpty", content = ComposableSingletonsCreditCenterScreenKt.eventsEmpty)
            } else {
                val eventItem = EventItemContent(events)
                // Events are keyed by joining six fields with "|". For example, time t, type TYPE,
                // biz id 7, scores 80 and 85 and reason r give "t|TYPE|7|80|85|r". Two events
                // equal in all six fields would share a key.
                items(
                    count = events.size,
                    key = KeyAtIndex({ "${it.createTime}|${it.eventType}|${it.bizId}|${it.beforeScore}|${it.afterScore}|${it.reason}" }, events),
                    contentType = ContentTypeAtIndex(NullContentType, events),
                ) { eventItem(this, it) }
            }
        }
    }
}

/** Score, level and status on the brand gradient, then the part scores and the two permissions. */
@Composable
private fun CreditScoreCard(uiState: CreditUiState, summary: CreditSummary, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    // clip comes before background, so the gradient is drawn inside the rounded corners. Padding
    // comes after, so it insets the content rather than the gradient.
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(ext.gradientStart, ext.gradientEnd)))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clipping to a circle before the translucent background gives the shield icon a round
            // backdrop.
            Box(Modifier.clip(CircleShape).background(Color.White.copy(alpha = 0.2f))) {
                ComposableSingletonsCreditCenterScreenKt.shieldIcon()
            }
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text("信用分", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
                Text("${summary.totalScore}", color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold)
            }
            // RoundedCornerShape(50) means 50 percent corners, which makes the level label a pill.
            Surface(shape = RoundedCornerShape(50), color = Color.White.copy(alpha = 0.25f)) {
                Text(
                    summary.creditLevel,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(summary.creditStatusText, color = Color.White, fontSize = 12.sp)
        // SpaceBetween puts the first and last part scores at the card edges and spreads the gaps
        // between all four evenly.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            PartScore("接单", summary.workerScore)
            PartScore("发布", summary.publisherScore)
            PartScore("纠纷", summary.disputeScore)
            PartScore("安全", summary.securityScore)
        }
        // Both permission rows read their state and block reason from uiState, not from the
        // summary.
        Permission("发布任务", uiState.publishAllowed, uiState.publishBlockReason)
        Permission("接单", uiState.acceptAllowed, uiState.acceptBlockReason)
    }
}

/**
 * A part score: the number above its label, both in white for the gradient card.
 */
@Composable
private fun PartScore(label: String, score: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$score", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Text(label, color = Color.White.copy(alpha = 0.8f), fontSize = 10.sp)
    }
}

/**
 * A permission row: the label, 可用 or 受限 chosen by allowed, and an optional reason beneath.
 */
@Composable
private fun Permission(label: String, allowed: Boolean, reason: String?) {
    // Read out as one: the permission, whether it is open and why not.
    Column(
        Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White.copy(alpha = 0.15f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // The weighted label pushes the status word to the right end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(if (allowed) "可用" else "受限", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        }
        // The reason line appears whenever it is non-null, even when the permission is allowed.
        if (reason != null) Text(reason, color = Color.White.copy(alpha = 0.85f), fontSize = 10.sp)
    }
}

@Composable
internal fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then 6dp of top padding adds extra space above the
    // title.
    Text(
        text,
        modifier = modifier.padding(top = 6.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/** One row of a card: title and description on the left, the caller's trailing content on the right. */
@Composable
private fun CreditCard(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    trailing: @Composable () -> Unit,
) {
    val ext = LocalExtendedColors.current
    Surface(modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weighted text column takes all the width that the trailing content leaves.
            Column(Modifier.weight(1f)) {
                Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // A blank description is omitted, leaving only the title.
                if (description.isNotBlank()) Text(description, color = ext.textHint, fontSize = 11.sp)
            }
            Spacer(Modifier.width(10.dp))
            // trailing is drawn last, after a 10dp gap, at its own measured size.
            trailing()
        }
    }
}

@Composable
internal fun ImproveActionCard(action: CreditImproveAction, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    // Only a positive delta is appended: 5 gives "  +5分", while 0 or a negative value adds
    // nothing.
    val delta = if (action.scoreDelta > 0) "  +${action.scoreDelta}分" else ""
    // Clicks are enabled only while the action is not completed.
    CreditCard(action.title + delta, action.description, modifier.stableClickable(enabled = !action.completed, onClick = onClick)) {
        Text(
            if (action.completed) "已完成" else "去完成",
            color = if (action.completed) ext.successGreen else MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** A recovery task with what it restores; [score] is the current total, which it raises up to 100. */
@Composable
internal fun RecoveryTaskCard(task: CreditRecoveryTask, score: Int, onExecute: () -> Unit, modifier: Modifier = Modifier) {
    // Cooldown text is appended only for positive hours; for example, 24 gives "，每24小时一次".
    val cooldown = if (task.cooldownHours > 0) "，每${task.cooldownHours}小时一次" else ""
    // The projected score is capped at CreditConstants.MAX_CREDIT. A score of 60 with restore 10
    // shows 70 when the cap is at least 70, and it never shows more than the cap.
    CreditCard(
        task.title,
        "${task.description}\n恢复${task.scoreRestore}分（完成后${minOf(CreditConstants.MAX_CREDIT, score + task.scoreRestore)}分）$cooldown",
        modifier,
    ) {
        // Disabled once the task is completed, when the label reads 已完成.
        Button(
            onClick = onExecute,
            enabled = !task.completed,
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(horizontal = 14.dp),
        ) {
            Text(if (task.completed) "已完成" else "去修复", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One credit record: the reason (or the type) as the title, the time and the before → after scores
 * as the description, and the signed delta at the end.
 */
@Composable
internal fun CreditEventCard(event: CreditEvent, modifier: Modifier = Modifier) {
    val ext = LocalExtendedColors.current
    // A blank reason falls back to the event type as the title.
    CreditCard(event.reason.ifBlank { event.eventType }, "${event.createTime}  ${event.beforeScore} → ${event.afterScore}", modifier) {
        // Zero counts as a gain and shows "+0" in green; a negative delta already carries its
        // minus sign, for example -5.
        Text(
            if (event.scoreDelta >= 0) "+${event.scoreDelta}" else "${event.scoreDelta}",
            color = if (event.scoreDelta >= 0) ext.successGreen else MaterialTheme.colorScheme.error,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
