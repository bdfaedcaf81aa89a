package com.lanlarex.ui.settings

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.BuildConfig
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.AppVersion
import com.lanlarex.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 设置页 ViewModel：登录状态与绑定手机号、检查更新、新版本下载进度。
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    tokenManager: TokenManager,
    userRepository: UserRepository,
    private val apiService: ApiService,
    @ApplicationContext private val context: Context
) : ViewModel() {

    val isLoggedIn: StateFlow<Boolean> = tokenManager.isLoggedIn
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000), false)

    /** 当前绑定的手机号（来自缓存的用户资料），未登录或未绑定时为空。 */
    val phone: StateFlow<String> = userRepository.observeCachedUserProfile()
        .map { it?.phone.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000), "")

    private val _isCheckingUpdate = MutableStateFlow(false)
    val isCheckingUpdate: StateFlow<Boolean> = _isCheckingUpdate.asStateFlow()

    private val _latestVersion = MutableStateFlow<AppVersion?>(null)
    val latestVersion: StateFlow<AppVersion?> = _latestVersion.asStateFlow()

    /** 检查结果提示（已是最新版本 / 检查失败），由页面显示后清除。 */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()

    private val _downloadProgress = MutableStateFlow(0)
    val downloadProgress: StateFlow<Int> = _downloadProgress.asStateFlow()

    private var downloadId = -1L
    private var pollJob: Job? = null
    private var receiver: DownloadCompleteReceiver? = null

    private val downloadManager: DownloadManager
        get() = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /** 手动检查更新：服务端最新版本号大于当前安装包时弹出更新对话框。 */
    fun checkUpdate() {
        if (_isCheckingUpdate.value) return
        _isCheckingUpdate.value = true
        viewModelScope.launch {
            try {
                val response = apiService.getLatestVersion()
                val version = response.body()?.data
                when {
                    !response.isSuccessful -> _message.value = "检查更新失败，请稍后重试"
                    version != null && version.versionCode > BuildConfig.VERSION_CODE -> _latestVersion.value = version
                    else -> _message.value = "已是最新版本"
                }
            } catch (e: Exception) {
                _message.value = "检查更新失败，请稍后重试"
            } finally {
                _isCheckingUpdate.value = false
            }
        }
    }

    /** 交给系统 DownloadManager 下载新版本，轮询进度并监听完成广播。 */
    fun startDownload(version: AppVersion) {
        if (_isDownloading.value) return
        val request = DownloadManager.Request(Uri.parse(version.downloadUrl))
            .setTitle("悬赏宝 v${version.versionName}")
            .setDescription("正在下载新版本...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "lanlarex-${version.versionName}.apk")
        val id = downloadManager.enqueue(request)
        downloadId = id
        _isDownloading.value = true
        _downloadProgress.value = 0
        receiver = DownloadCompleteReceiver(id, this, context).also {
            ContextCompat.registerReceiver(
                context, it, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        pollJob = viewModelScope.launch { pollDownloadProgress(downloadManager, id, this@SettingsViewModel) }
    }

    fun updateDownloadProgress(progress: Int) {
        _downloadProgress.value = progress
    }

    fun finishDownload() {
        pollJob?.cancel()
        // The receiver unregisters itself after calling this.
        receiver = null
        _isDownloading.value = false
        _downloadProgress.value = 100
    }

    /** 下载失败或用户取消：移除下载任务并注销完成广播。 */
    fun cancelDownload() {
        pollJob?.cancel()
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = null
        if (_isDownloading.value) downloadManager.remove(downloadId)
        _isDownloading.value = false
        _downloadProgress.value = 0
    }

    /** 已下载安装包的 content URI（交给安装器），没有已完成的下载时为 null。 */
    fun downloadedApkUri(): Uri? =
        if (downloadId >= 0) downloadManager.getUriForDownloadedFile(downloadId) else null

    fun dismissUpdate() {
        cancelDownload()
        _latestVersion.value = null
    }

    fun clearMessage() {
        _message.value = null
    }

    override fun onCleared() {
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        super.onCleared()
    }
}
