/*
 * Holds fixed composable lambdas as top-level values for the published-task management screen, so
 * the same instances can be passed as icon slots, lazy list items or card bodies. Each reads
 * MaterialTheme colors when composed, so it must run inside a composition that provides the theme.
 * The two values with a LazyItemScope receiver can only be used as lazy list item content.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

/**
 * 发布任务管理页面中复用的固定 composable 内容。
 */
internal val `auditRuleCardItem`: @Composable LazyItemScope.() -> Unit = { AuditRuleCard() }

/**
 * Fixed 28dp size with onSurface tint; unlike the user icons it has a content description, so
 * screen readers announce it.
 */
internal val `backIcon`: @Composable () -> Unit = { Icon(TablerIcons.ArrowLeft, contentDescription = "返回", modifier = Modifier.size(28.dp), tint = MaterialTheme.colorScheme.onSurface) }

/**
 * Renders the same AuditRuleCard as auditRuleCardItem, as a separate value for a second lazy list
 * slot.
 */
internal val `auditRuleCardSecondItem`: @Composable LazyItemScope.() -> Unit = { AuditRuleCard() }

/**
 * Only padding is set, so the icon keeps its default size plus 9dp on each side; a null
 * description marks it decorative.
 */
internal val `userIcon`: @Composable () -> Unit = { Icon(TablerIcons.User, contentDescription = null, modifier = Modifier.padding(9.dp), tint = MaterialTheme.colorScheme.primary) }

/**
 * Error-tinted 18dp triangle, an 8dp gap, then a fixed notice that the publisher deleted the task,
 * cancelled the orders and returned the frozen funds.
 */
internal val `deletedTaskWarningRow`: @Composable () -> Unit = { Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) { Icon(TablerIcons.AlertTriangle, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error); Spacer(Modifier.width(8.dp)); Text("该任务已被发布者删除，相关订单已取消冻结资金已退还", color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, lineHeight = 16.sp) } }

/**
 * Same content as userIcon.
 */
internal val `userIconSecond`: @Composable () -> Unit = { Icon(TablerIcons.User, contentDescription = null, modifier = Modifier.padding(9.dp), tint = MaterialTheme.colorScheme.primary) }

/**
 * Same content as userIcon.
 */
internal val `userIconThird`: @Composable () -> Unit = { Icon(TablerIcons.User, contentDescription = null, modifier = Modifier.padding(9.dp), tint = MaterialTheme.colorScheme.primary) }

/**
 * Title, then three rules spaced 8dp apart: approval pays the bounty out of frozen funds,
 * rejection needs a reason, and unclear cases are rejected.
 */
internal val `auditRulesColumn`: @Composable () -> Unit = { Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) { SectionTitle("审核逻辑"); RuleLine("通过后：订单进入完成状态，赏金从冻结金额结算给接单用户。"); RuleLine("拒绝时：必须填写清楚原因，接单用户可按原因修改凭证或发起申诉。"); RuleLine("无法判断时：优先拒绝并写明缺少的截图、账号、链接或时间信息。") } }

/**
 * The tint stays white in every theme, so the icon needs a background that contrasts with white.
 */
internal val `closeIcon`: @Composable () -> Unit = { Icon(TablerIcons.X, contentDescription = "关闭", modifier = Modifier.size(28.dp), tint = Color.White) }
