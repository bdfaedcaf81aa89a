/*
 * Holds app-wide session state for the UI as read-only StateFlows: login status, publish and
 * accept permissions, the pay-password flag, a one-shot message and update-download progress. On
 * creation it collects the token manager's login flow. Each emission either loads the user profile
 * and starts per-user preloading, or clears the permission flags and preloads public data, and
 * then checks for a newer app version. The permission flags are written only by loadCertStatus and
 * the logged-out branch, while the download state changes only through the four download methods,
 * which the screen calls in sequence.
 */
package com.lanlarex.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.BuildConfig
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.AppVersion
import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.data.preload.AppPreloadManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class MainViewModel @Inject constructor(
    private val tokenManager: TokenManager,
    private val apiService: ApiService,
    private val appPreloadManager: AppPreloadManager
) : ViewModel() {

    /**
     * The initial null means the login state is not known yet, as distinct from false for logged
     * out. The upstream stays collected for 1000 ms after the last subscriber leaves.
     */
    val isLoggedIn: StateFlow<Boolean?> = tokenManager.isLoggedIn
        .map<Boolean, Boolean?> { it }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000), null)

    private val _canPublish = MutableStateFlow(false) // 默认为 false，等待 API 返回真实状态
    val canPublish: StateFlow<Boolean> = _canPublish.asStateFlow()

    private val _canAccept = MutableStateFlow(false) // 接单门槛（实名认证）
    val canAccept: StateFlow<Boolean> = _canAccept.asStateFlow()

    /** 全局支付密码状态 */
    private val _hasPayPassword = MutableStateFlow(false)
    val hasPayPassword: StateFlow<Boolean> = _hasPayPassword.asStateFlow()

    // 待消费的消息
    private val _pendingMessage = MutableStateFlow<String?>(null)
    val pendingMessage: StateFlow<String?> = _pendingMessage.asStateFlow()

    // 版本更新
    private val _latestVersion = MutableStateFlow<AppVersion?>(null)
    val latestVersion: StateFlow<AppVersion?> = _latestVersion.asStateFlow()

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()

    private val _downloadProgress = MutableStateFlow(0)
    val downloadProgress: StateFlow<Int> = _downloadProgress.asStateFlow()

    init {
        // 监听登录状态变化，登录后获取认证证件状态
        viewModelScope.launch {
            // Runs on every login-state emission, so each login or logout also sends another
            // version request. The collector suspends until loadCertStatus finishes its profile
            // request.
            tokenManager.isLoggedIn.collect { loggedIn ->
                if (loggedIn) {
                    // 加载证件状态
                    loadCertStatus()
                    // 获取 userId 后启动用户级缓存预热
                    val userId = tokenManager.userId.first()
                    // The preload is launched in viewModelScope, so it is cancelled together with
                    // this ViewModel.
                    appPreloadManager.preloadUser(viewModelScope, userId)
                } else {
                    // 未登录 → 发布/接单门槛均关闭，重置用户预热并预热公共数据
                    _canPublish.value = false
                    _canAccept.value = false
                    // This is the only place that clears the pay-password flag; when the profile
                    // request fails, the flag keeps its previous value.
                    _hasPayPassword.value = false
                    appPreloadManager.resetUserPreload()
                    appPreloadManager.preloadPublic(viewModelScope)
                }
                // 版本检查（独立于登录状态）
                checkAppVersion()
            }
        }
    }

    /**
     * 加载证件状态
     * @return 是否可发布（实名+企业都已认证）
     */
    private suspend fun loadCertStatus(): Boolean {
        return try {
            val response = apiService.getUserProfile()
            if (response.isSuccessful) {
                val profile = response.body()?.data
                // A missing status, or a label whose fromLabel result is not VERIFIED, counts as
                // unverified; for example, a null profile gives false for both checks.
                val realVerified = profile?.realCertStatus?.let { CertStatusValue.fromLabel(it) } == CertStatusValue.VERIFIED
                Timber.d("loadCertStatus: raw realCertStatus='${profile?.realCertStatus}', enterpriseCertStatus='${profile?.enterpriseCertStatus}'")
                val enterpriseVerified = profile?.enterpriseCertStatus?.let { CertStatusValue.fromLabel(it) } == CertStatusValue.VERIFIED
                // 支付密码状态
                _hasPayPassword.value = profile?.hasPayPassword == true
                // 接单门槛：仅需实名认证
                _canAccept.value = realVerified
                // 发单门槛：需实名认证且企业认证
                _canPublish.value = realVerified && enterpriseVerified
                // Returns the publish flag, so refreshCertStatus yields true only when both the
                // real-name and enterprise statuses are VERIFIED.
                _canPublish.value
            } else {
                // A non-successful HTTP response denies both permissions, the same as a thrown
                // exception does.
                _canPublish.value = false
                _canAccept.value = false
                false
            }
        } catch (e: Exception) {
            // 请求失败，保守策略：禁止发布和接单
            _canPublish.value = false
            _canAccept.value = false
            false
        }
    }

    /**
     * 刷新发布门槛，返回是否可发布
     */
    suspend fun refreshCertStatus(): Boolean = loadCertStatus()

    /**
     * 刷新证件状态，返回是否可接单
     */
    suspend fun refreshAcceptCertStatus(): Boolean {
        // The return value is ignored; the accept flag is read after loadCertStatus has written
        // it.
        loadCertStatus()
        return _canAccept.value
    }

    /**
     * 检查 App 最新版本
     */
    private fun checkAppVersion() {
        viewModelScope.launch {
            try {
                val response = apiService.getLatestVersion()
                if (response.isSuccessful) {
                    val version = response.body()?.data
                    // BuildConfig.VERSION_CODE 为当前安装包的版本号
                    if (version != null && version.versionCode > BuildConfig.VERSION_CODE) {
                        _latestVersion.value = version
                    }
                }
            } catch (e: Exception) {
                // 版本检查失败不影响主功能
            }
        }
    }

    fun dismissUpdateDialog() {
        // The prompt stays hidden until a later check sets a newer version again.
        _latestVersion.value = null
    }

    fun startDownload() {
        _isDownloading.value = true
        _downloadProgress.value = 0
    }

    fun updateDownloadProgress(progress: Int) {
        _downloadProgress.value = progress
    }

    fun finishDownload() {
        _isDownloading.value = false
        // Ending at 100 here and at 0 on cancel lets observers tell a finished download from an
        // abandoned one.
        _downloadProgress.value = 100
    }

    fun cancelDownload() {
        _isDownloading.value = false
        _downloadProgress.value = 0
    }

    /**
     * 提交消息
     */
    fun postMessage(message: String) {
        // Only one message is held, so a second post before consumeMessage replaces the first, and
        // posting a string equal to the current value does not re-emit.
        _pendingMessage.value = message
    }

    /**
     * 消费掉 pending 消息，清空状态
     */
    fun consumeMessage() {
        _pendingMessage.value = null
    }
}
