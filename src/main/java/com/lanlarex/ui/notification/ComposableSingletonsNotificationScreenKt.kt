/*
 * Holds reusable composable lambdas for the notification screen: an inline loading row for list
 * items, content that draws nothing, and a back-arrow icon tinted with the theme's onSurface
 * colour.
 */
package com.lanlarex.ui.notification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.lanlarex.ui.common.XSBInlineLoading
import compose.icons.TablerIcons

internal object ComposableSingletonsNotificationScreenKt {
    // 列表底部的加载更多提示
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        XSBInlineLoading("正在同步更多消息...")
    }

    // 空内容
    internal val noDivider: @Composable () -> Unit = {}

    // 返回按钮图标
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = TablerIcons.ArrowLeft,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
