/*
 * Holds composable lambdas as fields of one object, so each lambda is built once when the object
 * initializes and the same instance is handed to the task-record screens on every recomposition.
 * The receiver type decides where each lambda fits. LazyItemScope lambdas go in as list item
 * content, the RowScope one goes in as button content, and plain lambdas fill icon, title or
 * banner slots. The published and accepted lists each get a role-hint card, an empty-state card
 * and an end marker. The lambdas share no state and read MaterialTheme colours only when they
 * compose.
 */
package com.lanlarex.ui.taskrecord

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.TablerIcons

internal object ComposableSingletons {

    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = TablerIcons.ArrowLeft,
            contentDescription = "返回",
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
     * item.
     */
    @JvmField
    val emptyPublishedItem: @Composable LazyItemScope.() -> Unit = {
        EmptyRecordCard(text = "暂无发布记录")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this label can be
     * placed inside one as is.
     */
    @JvmField
    val thinkAgainButtonText: @Composable RowScope.() -> Unit = {
        Text("再想想")
    }

    /**
     * This lambda has no receiver, so it fits a plain slot parameter such as a dialog title.
     */
    @JvmField
    val cancelPublishedTaskTitle: @Composable () -> Unit = {
        Text(
            text = "取消发布任务",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    @JvmField
    val publishedRoleHintItem: @Composable LazyItemScope.() -> Unit = {
        RoleHintCard(
            title = "发布任务",
            body = "这里只按任务状态筛选；接单记录和凭证审核在任务的「任务管理」中处理。"
        )
    }

    @JvmField
    val publishedEndItem: @Composable LazyItemScope.() -> Unit = {
        EndText()
    }

    @JvmField
    val acceptedRoleHintItem: @Composable LazyItemScope.() -> Unit = {
        RoleHintCard(
            title = "接单方进度",
            body = "跟踪已接任务的提交状态、审核结果和驳回原因。"
        )
    }

    @JvmField
    val emptyAcceptedItem: @Composable LazyItemScope.() -> Unit = {
        EmptyRecordCard(text = "暂无接单记录")
    }

    /**
     * This renders the same EndText as publishedEndItem.
     */
    @JvmField
    val acceptedEndItem: @Composable LazyItemScope.() -> Unit = {
        EndText()
    }

    @JvmField
    val cancelledTaskWarningRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null contentDescription leaves the meaning to the error text beside the icon,
            // which accessibility services read.
            Icon(
                imageVector = TablerIcons.AlertTriangle,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.error
            )
            // The 6dp gap separates the 16dp icon from the warning text.
            Spacer(Modifier.width(6.dp))
            Text("任务已取消发布", color = MaterialTheme.colorScheme.error, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}
