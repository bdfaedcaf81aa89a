/*
 * Listens for download-complete broadcasts. When the broadcast's id matches the tracked download,
 * it finishes the download in the view model and unregisters itself.
 */
package com.lanlarex.ui.settings

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 接收 DownloadManager 完成广播，结束下载并注销自身。
 */
class DownloadCompleteReceiver(
    private val downloadId: Long,
    private val viewModel: SettingsViewModel,
    private val context: Context
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // A missing extra yields -1, which only matches if downloadId is also -1.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (id == downloadId) {
            viewModel.finishDownload()
            // Broadcasts for other ids leave the receiver registered.
            context.unregisterReceiver(this)
        }
    }
}
