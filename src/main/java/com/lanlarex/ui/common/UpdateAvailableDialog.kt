/*
 * Shows an update prompt whose confirm button follows the caller's download state: update first,
 * then a disabled downloading state, then install. It holds no state itself. The caller passes
 * isDownloading and downloadProgress and reacts to the three callbacks.
 */
package com.lanlarex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanlarex.data.model.AppVersion

/**
 * New-version dialog. downloadProgress runs 0..100; a finished download (100, no longer
 * downloading) turns the update button into the install button.
 */
@Composable
fun UpdateAvailableDialog(
    version: AppVersion,
    isDownloading: Boolean,
    downloadProgress: Int,
    onUpdate: () -> Unit,
    onInstall: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Both conditions are needed: at 100 while isDownloading is still true, the disabled
    // downloading button stays.
    val downloaded = !isDownloading && downloadProgress >= 100
    // A forced update ignores back presses and outside taps, and below it also gets no dismiss
    // button.
    AlertDialog(
        onDismissRequest = { if (!version.forceUpdate) onDismiss() },
        title = { Text("发现新版本 v${version.versionName}", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(version.updateContent, fontSize = 13.sp)
                if (isDownloading) {
                    // Maps 0..100 to the 0..1 range the indicator takes; for example, 45 becomes
                    // 0.45.
                    LinearProgressIndicator(
                        progress = { downloadProgress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text("正在下载 $downloadProgress%", fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            if (downloaded) {
                TextButton(onClick = onInstall) { Text("立即安装") }
            } else {
                // Disabled while downloading, so a second tap cannot call onUpdate again.
                TextButton(onClick = onUpdate, enabled = !isDownloading) {
                    Text(if (isDownloading) "下载中..." else "立即更新")
                }
            }
        },
        dismissButton = if (version.forceUpdate) null else {
            { TextButton(onClick = onDismiss, content = updateLaterButtonContent) }
        },
    )
}
