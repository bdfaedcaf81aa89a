/*
 * Shows one SnackbarData as an animated bar, using a local visible flag kept separate from the
 * data. Each new value sets the flag, waits 4000 ms, clears it, waits 300 ms for the exit slide,
 * then calls onDismiss; the caller decides what value comes next. Passing null hides the bar at
 * once.
 */
package com.lanlarex.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.icons.TablerIcons

/**
 * Snackbar 宿主：显示 4 秒后自动隐藏并回调 onDismiss。
 */
@Composable
fun AppSnackbarHost(
    snackbarData: SnackbarData?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept apart from snackbarData so the bar can slide out while its text is still there;
    // starting false lets the enter animation play once the effect sets it.
    var visible by remember { mutableStateOf(false) }

    // A different snackbarData cancels the pending delays and restarts the cycle, so a message
    // arriving at 2 s still gets its own full 4 s.
    LaunchedEffect(snackbarData) {
        if (snackbarData != null) {
            visible = true
            kotlinx.coroutines.delay(4000)
            visible = false
            kotlinx.coroutines.delay(300) // 等退出动画结束后清除
            // Reached only on the timed path; a new or null value cancels the effect before this
            // runs.
            onDismiss()
        } else {
            visible = false
        }
    }

    val isShown = visible && snackbarData != null

    AnimatedVisibility(
        visible = isShown,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        enter = fadeIn() + slideInVertically { it },
        exit = fadeOut() + slideOutVertically { it }
    ) {
        // If the data turns null during the exit, the content renders nothing, so the bar vanishes
        // instead of sliding out.
        if (snackbarData != null) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color(0xFFFFF5F5), // 暖白
                shadowElevation = 8.dp
            ) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every message shows this same red warning icon.
                    Icon(
                        imageVector = TablerIcons.AlertTriangle,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFFEF4444)
                    )
                    // weight(1f) gives the text the leftover width so the button keeps its size;
                    // longer text stops at three lines.
                    Text(
                        text = snackbarData.message,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF1F2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 3
                    )
                    // No label means no button, even when onAction is set.
                    if (snackbarData.actionLabel != null) {
                        // Runs the callback and hides the bar, but onDismiss still waits for the
                        // timer: a tap at 1 s hides it, yet onDismiss fires at 4.3 s.
                        TextButton(
                            onClick = {
                                snackbarData.onAction?.invoke()
                                visible = false
                            }
                        ) {
                            Text(
                                snackbarData.actionLabel,
                                color = Color(0xFFEF4444),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
