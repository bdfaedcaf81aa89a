/*
 * Holds fixed composable lambdas for the task detail screen and hands each one out through a
 * getter, so every caller receives the same lambda instance. Some lambdas are built from others:
 * the warm-tip section passes the bullet lambda to SectionCard, and each skeleton Surface item
 * passes a plain skeleton layout as its content. The LazyItemScope-receiver lambdas can only be
 * invoked inside a lazy-list item, while the skeleton lambdas together draw the loading
 * placeholder. The fields are private vars that nothing here reassigns.
 */
package com.lanlarex.ui.taskdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanlarex.data.model.TaskDetail
import com.lanlarex.ui.common.SkeletonBox
import com.lanlarex.ui.common.SkeletonCircle
import com.lanlarex.ui.common.SkeletonLine

import compose.icons.TablerIcons

/** Shared composable lambdas used by the task detail screen. */
object ComposableSingletonsTaskDetailScreenKt {
    /**
     * Forwards each TaskDetail to DetailContent unchanged and adds no layout of its own.
     */
    private var detailContent: @Composable (TaskDetail) -> Unit = { detail ->
        DetailContent(detail)
    }

    /**
     * Colours are read from MaterialTheme when the lambda composes, so the icon follows whichever
     * colour scheme is active at the call site.
     */
    private var arrowLeftIcon: @Composable () -> Unit = {
        Icon(TablerIcons.ArrowLeft, "返回", Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface)
    }

    private var shareIcon: @Composable () -> Unit = {
        Icon(TablerIcons.Share, "分享", Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * With a ColumnScope receiver, the three Bullet calls stack vertically inside whatever Column
     * invokes this lambda, in the order written.
     */
    private var sectionCardBullets: @Composable ColumnScope.() -> Unit = {
        Bullet("请在规定时间内完成任务并提交凭证，逾期将无法获得奖励")
        Bullet("严禁作弊行为，一经发现将永久封禁")
        Bullet("如遇问题，请及时联系客服，我们将竭诚为您服务")
    }

    /**
     * The sectionCardBullets field is read each time this lambda runs, so changing the bullet
     * lambda also changes this section.
     */
    private var warmTipSection: @Composable LazyItemScope.() -> Unit = {
        SectionCard("温馨提示", sectionCardBullets)
    }

    /**
     * Only text and padding are drawn here; any chip background or border has to come from the
     * caller's container.
     */
    private var urgentLabel: @Composable () -> Unit = {
        Text(
            "紧急",
            Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
            color = MaterialTheme.colorScheme.error,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Horizontal 10dp spacing separates the icon from the text column, and both are centred
     * vertically against each other.
     */
    private var forbiddenNotice: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // read only the two texts beside it.
            Icon(TablerIcons.ShieldOff, null, Modifier.size(24.dp), tint = MaterialTheme.colorScheme.error)
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The title is limited to one line without an overflow setting, so longer text is
                // clipped rather than ellipsised.
                Text(
                    "该任务禁止接取",
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                // Alpha 0.75 dims the error colour to set the explanation below the title, and
                // long text is cut to two lines ending in an ellipsis.
                Text(
                    "发布者开启了「同地区禁止接单」限制，您所在的区域无法接取此任务",
                    color = MaterialTheme.colorScheme.error.copy(alpha = 0.75f),
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }

    /**
     * Mirrors a header card while data loads: a top row of image, text lines and right-aligned
     * lines, a row of three short lines, then one full-width line.
     */
    private var skeletonContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SkeletonBox(Modifier.size(54.dp), RoundedCornerShape(14.dp))
                Spacer(Modifier.width(11.dp))
                // weight(1f) gives this column all width left after the box, spacer and right
                // column, which pushes the right column to the end of the row.
                Column(Modifier.weight(1f)) {
                    SkeletonLine(16.dp, 0.7f)
                    Spacer(Modifier.height(6.dp))
                    SkeletonLine(12.dp, 0.4f)
                }
                // End alignment right-aligns the two lines, even though they differ in length.
                Column(horizontalAlignment = Alignment.End) {
                    SkeletonLine(18.dp, 1.0f)
                    Spacer(Modifier.height(4.dp))
                    SkeletonLine(10.dp, 0.6f)
                }
            }
            // SpaceBetween with three children puts the first at the start, the last at the end
            // and the middle one in the centre.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                repeat(3) {
                    SkeletonLine(14.dp, 0.25f)
                }
            }
            SkeletonLine(5.dp, 1.0f, 50.dp)
        }
    }

    /**
     * This card uses 3dp elevation, while the other two skeleton cards use 2dp, so it sits
     * slightly higher.
     */
    private var skeletonSurfaceItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 3.dp,
            content = skeletonContent
        )
    }

    /**
     * The 8dp spacer sits inside a 12dp spacedBy column, so the two groups of lines are 12 + 8 +
     * 12 = 32dp apart, against 12dp between lines within a group.
     */
    private var skeletonLines: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SkeletonLine(16.dp, 0.3f)
            SkeletonLine(12.dp, 1.0f)
            SkeletonLine(12.dp, 0.9f)
            SkeletonLine(12.dp, 0.7f)
            Spacer(Modifier.height(8.dp))
            SkeletonLine(14.dp, 0.25f)
            SkeletonLine(12.dp, 0.8f)
            SkeletonLine(12.dp, 0.6f)
        }
    }

    private var skeletonLinesSurfaceItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 2.dp,
            content = skeletonLines
        )
    }

    /**
     * Unlike the header skeleton, the leading placeholder here is a circle and no right-hand
     * column follows the weighted text column.
     */
    private var skeletonRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SkeletonCircle(54.dp)
            Spacer(Modifier.width(11.dp))
            Column(Modifier.weight(1f)) {
                SkeletonLine(14.dp, 0.5f)
                Spacer(Modifier.height(6.dp))
                SkeletonLine(10.dp, 0.7f)
            }
        }
    }

    private var skeletonRowSurfaceItem: @Composable LazyItemScope.() -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 2.dp,
            content = skeletonRow
        )
    }

    /**
     * The RowScope receiver lays the icon, a 6dp spacer and the label side by side, with icon tint
     * and text both using the primary colour.
     */
    private var contactButtonContent: @Composable RowScope.() -> Unit = {
        Icon(TablerIcons.Phone, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(6.dp))
        Text(
            "联系客服",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The tint is a fixed white rather than a theme colour, so it stays white under every colour
     * scheme.
     */
    private var closeIcon: @Composable () -> Unit = {
        Icon(TablerIcons.X, "关闭", Modifier.size(28.dp), tint = Color.White)
    }

    /**
     * Each getter returns its stored field directly; since no code here reassigns the fields,
     * repeated calls yield the same instance.
     */
    fun getDetailContent(): @Composable (TaskDetail) -> Unit {
        return detailContent
    }

    fun getArrowLeftIcon(): @Composable () -> Unit {
        return arrowLeftIcon
    }

    fun getShareIcon(): @Composable () -> Unit {
        return shareIcon
    }

    fun getSectionCardBullets(): @Composable ColumnScope.() -> Unit {
        return sectionCardBullets
    }

    fun getWarmTipSection(): @Composable LazyItemScope.() -> Unit {
        return warmTipSection
    }

    fun getUrgentLabel(): @Composable () -> Unit {
        return urgentLabel
    }

    fun getForbiddenNotice(): @Composable () -> Unit {
        return forbiddenNotice
    }

    fun getSkeletonContent(): @Composable () -> Unit {
        return skeletonContent
    }

    fun getSkeletonSurfaceItem(): @Composable LazyItemScope.() -> Unit {
        return skeletonSurfaceItem
    }

    fun getSkeletonLines(): @Composable () -> Unit {
        return skeletonLines
    }

    fun getSkeletonLinesSurfaceItem(): @Composable LazyItemScope.() -> Unit {
        return skeletonLinesSurfaceItem
    }

    fun getSkeletonRow(): @Composable () -> Unit {
        return skeletonRow
    }

    fun getSkeletonRowSurfaceItem(): @Composable LazyItemScope.() -> Unit {
        return skeletonRowSurfaceItem
    }

    fun getContactButtonContent(): @Composable RowScope.() -> Unit {
        return contactButtonContent
    }

    fun getCloseIcon(): @Composable () -> Unit {
        return closeIcon
    }
}
