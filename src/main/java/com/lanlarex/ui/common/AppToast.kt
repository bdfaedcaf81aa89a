/*
 * Shows a short notice for whatever toastData the caller holds and hands control back through
 * onDismiss. Each new toastData restarts one coroutine. That coroutine shows the toast, hides it
 * after 2000 ms, waits 300 ms more for the fade-out and only then calls onDismiss, so the caller
 * clears or replaces the data there. The type chooses the icon and its tint, and the message sits
 * on a pill-shaped dark surface.
 */
package com.lanlarex.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

/**
 * AppToastHost maps each value to one icon and tint in an exhaustive when, so a new value needs a
 * branch there.
 */
enum class AppToastType {
    Success,
    Info,
    Warning,
}

/**
 * Toast 宿主：显示 2 秒后自动隐藏并回调 onDismiss。
 */
@Composable
fun AppToastHost(
    toastData: ToastData?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept apart from toastData so the toast can fade out while toastData is still set and its
    // content still renders.
    var visible by remember { mutableStateOf(false) }

    // A toastData not equal to the previous one cancels the running timer, including its pending
    // onDismiss, and starts over.
    LaunchedEffect(toastData) {
        if (toastData != null) {
            visible = true
            kotlinx.coroutines.delay(2000)
            visible = false
            kotlinx.coroutines.delay(300) // 等退出动画结束后清除
            // Reached only if neither a new toastData nor leaving composition has cancelled the
            // effect first.
            onDismiss()
        } else {
            visible = false
        }
    }

    AnimatedVisibility(
        visible = visible && toastData != null,
        modifier = modifier.padding(horizontal = 24.dp),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        if (toastData != null) {
            val (tint, icon) = when (toastData.type) {
                AppToastType.Success -> Color(0xFF22C55E) to TablerIcons.Check
                AppToastType.Info -> Color(0xFF3B82F6) to TablerIcons.InfoCircle
                AppToastType.Warning -> Color(0xFFF59E0B) to TablerIcons.AlertTriangle
            }
            Surface(
                shape = RoundedCornerShape(50),
                color = Color(0xE61F2937),
                shadowElevation = 6.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
                    Text(toastData.message, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 2)
                }
            }
        }
    }
}
