package com.lanlarex.ui.settings

import android.app.DownloadManager
import android.database.Cursor

import kotlinx.coroutines.delay

/**
 * 轮询 DownloadManager 查询下载进度，更新 ViewModel。
 */
internal suspend fun pollDownloadProgress(
    downloadManager: DownloadManager,
    downloadId: Long,
    viewModel: SettingsViewModel
) {
    // Stops on SUCCESSFUL, FAILED or a removed download. Otherwise it runs until the calling
    // coroutine is cancelled, which delay observes.
    var polling = true
    while (polling) {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor: Cursor? = downloadManager.query(query)
        if (cursor != null && cursor.moveToFirst()) {
            val totalIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val downloadedIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val statusIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)

            val total = cursor.getLong(totalIdx)
            val downloaded = cursor.getLong(downloadedIdx)
            val status = cursor.getInt(statusIdx)

            // Total size is not positive until it is known, and this guard avoids dividing by
            // zero. Example: 2,500,000 of 10,000,000 bytes gives 25.
            if (total > 0) {
                viewModel.updateDownloadProgress((downloaded * 100 / total).toInt())
            }
            // Pending, running and paused statuses keep the loop going.
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    viewModel.finishDownload()
                    polling = false
                }
                DownloadManager.STATUS_FAILED -> {
                    viewModel.cancelDownload()
                    polling = false
                }
            }
        } else {
            // No row: the download was removed, e.g. cancelled from its notification.
            viewModel.cancelDownload()
            polling = false
        }
        cursor?.close()
        delay(500)
    }
}
