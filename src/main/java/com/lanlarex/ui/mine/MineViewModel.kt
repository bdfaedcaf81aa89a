/*
 * Drives the state of the mine screen from one state flow. A long-lived collector on the token
 * manager's login flow switches between logged-in and logged-out states. On login it starts a
 * cache observer that copies each cached profile into that state, and it fires a network refresh
 * whose results reach the UI through the cache. Resume refresh, manual refresh and logout act on
 * the same state, and hasTriggeredRefresh limits the login refresh to one per session. profileJob
 * holds the cache observer so that a later login replaces it rather than adding a second one.
 */
package com.lanlarex.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * 我的页 ViewModel — Cache-Then-Network (SWR) 模型
 *
 * - 读操作 (初始化/onResume): 观察本地缓存, 后台异步拉新, 缓存更新后自动刷新 UI
 * - 登出时无论 API 成败都清除本地会话
 */
@HiltViewModel
class MineViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val tokenManager: TokenManager,
) : ViewModel() {

    /**
     * All writers go through update, so changes from separate coroutines apply atomically and none
     * is lost.
     */
    private val _uiState = MutableStateFlow(MineUiState())
    val uiState: StateFlow<MineUiState> = _uiState.asStateFlow()

    /** 是否已触发过一次后台刷新 */
    private var hasTriggeredRefresh = false

    /** 当前的资料缓存监听，每次登录时替换 */
    private var profileJob: Job? = null

    /**
     * Collecting from init means the state reflects login status as soon as the view model exists.
     */
    init {
        checkLoginStatus()
    }

    /**
     * 检查登录状态 — 驻留监听 TokenManager.isLoggedIn() Flow
     * 使用 TokenManager 作为登录状态的唯一来源。
     */
    private fun checkLoginStatus() {
        viewModelScope.launch {
            tokenManager.isLoggedIn
                .distinctUntilChanged()
                .collect { isLoggedIn ->
                    if (isLoggedIn) {
                        // isLoading is true only while no profile is held, so a login with a
                        // cached profile shows that data instead of a spinner.
                        _uiState.update {
                            it.copy(
                                isLoggedIn = true,
                                isLoading = it.profile == null,
                                error = null,
                            )
                        }
                        // The observer starts before the refresh, so fresh network data reaches
                        // the UI by way of the cache.
                        observeProfile()
                        triggerBackgroundRefresh()
                    } else {
                        _uiState.update { it.copy(isLoggedIn = false, isLoading = false, profile = null) }
                        // Clearing the flag lets the next login run its refresh again.
                        hasTriggeredRefresh = false
                    }
                }
        }
    }

    /**
     * 持续观察本地缓存的用户资料
     * 后台刷新更新缓存后, 此 Flow 会自动收到新数据
     */
    private fun observeProfile() {
        // Cancelling the previous observer keeps exactly one collector writing profile after
        // repeated logins.
        profileJob?.cancel()
        profileJob = viewModelScope.launch {
            userRepository.observeCachedUserProfile()
                .collect { profile ->
                    Timber.d("MineViewModel: profile updated, realCertStatus='${profile?.realCertStatus}', enterpriseCertStatus='${profile?.enterpriseCertStatus}'")
                    // Every emission, null included, ends loading and replaces the shown profile.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            profile = profile,
                        )
                    }
                }
        }
    }

    /**
     * 触发后台刷新 — 只执行一次
     * 失败且尚无缓存资料时显示错误信息
     */
    private fun triggerBackgroundRefresh() {
        if (hasTriggeredRefresh) return
        // The flag is set before launching, so a second call during the same login starts no
        // further refresh.
        hasTriggeredRefresh = true

        viewModelScope.launch {
            userRepository.getUserProfile().collect { result ->
                result.exceptionOrNull()?.let { error ->
                    if (_uiState.value.profile == null) {
                        // The error shows only when nothing is cached; with a cached profile a
                        // failed refresh stays silent and the older data remains.
                        _uiState.update { it.copy(error = error.message) }
                    }
                }
            }
        }
    }

    /**
     * 页面重新回到前台 (onResume) — 触发后台刷新, 不阻塞 UI
     * observeProfile 会自动响应缓存的数据更新
     */
    fun refreshOnResume() {
        // The result is ignored here because the cache observer picks up any update; resetting the
        // flag lets a later login refresh again.
        hasTriggeredRefresh = false
        viewModelScope.launch {
            userRepository.forceRefreshUserProfile()
        }
    }

    /**
     * 强制重新拉取用户信息 — 手动触发
     * 失败时: 仍有 token 则显示错误, 否则视为已登出
     */
    fun refreshUserProfile() {
        viewModelScope.launch {
            try {
                userRepository.forceRefreshUserProfile().onFailure { error ->
                    val token = tokenManager.token.first()
                    // A failure with a non-blank token is shown as an error, while a null or blank
                    // token is treated as a logout.
                    if (!token.isNullOrBlank()) {
                        _uiState.update {
                            it.copy(error = error.message)
                        }
                    } else {
                        _uiState.update {
                            it.copy(isLoading = false, isLoggedIn = false, profile = null)
                        }
                    }
                }
            } catch (e: Exception) {
                // 异常忽略, 保留当前界面状态
            }
        }
    }

    /**
     * 登出 — 软失败: 即使 API 调用失败/超时, 也必须清除本地会话和登录状态
     */
    fun logout() {
        viewModelScope.launch {
            try {
                // withTimeoutOrNull(5000) cancels the call after 5 seconds and returns null
                // without throwing, so the finally block still runs.
                withContext(Dispatchers.IO) {
                    // 超时保护: 网络卡住不得阻塞登出
                    withTimeoutOrNull(5000) {
                        userRepository.logout().collect { }
                    }
                }
            } finally {
                // The local session is cleared and the state is set to logged out whether the API
                // call succeeded, timed out or threw.
                userRepository.clearLocalSession()
                _uiState.update { it.copy(isLoggedIn = false, isLoading = false, profile = null) }
                hasTriggeredRefresh = false
            }
        }
    }

    /**
     * 清除错误消息
     */
    fun clearError() {
        // The UI calls this after it shows an error, so the same message is not shown twice.
        _uiState.update { it.copy(error = null) }
    }
}
