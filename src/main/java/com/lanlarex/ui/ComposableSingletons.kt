package com.lanlarex.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 主屏幕定位权限提示中使用的可组合内容
 */
object ComposableSingletons {

    // “去授权”按钮内容
    internal val authorizeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "去授权",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    // “取消”按钮内容
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // 提示标题
    internal val locationPermissionTitle: @Composable () -> Unit = {
        Text(
            text = "定位权限",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }

    // 提示正文
    internal val locationPermissionText: @Composable () -> Unit = {
        Text(
            text = "您未授权定位权限，请授权后再试！",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }
}
