/*
 * Drives the login screen by keeping one LoginUiState in a StateFlow that every action rewrites
 * through update and copy. Password, SMS and register submissions check the current state, set
 * isLoading, collect a repository flow of Result, and on success pass the response to
 * saveAuthAndFinish, which stores the token and profile before setting loginSuccess. One-click
 * login goes through the fusion SDK: startOneClickLogin opens its scene, and the tokens it
 * produces come back as events collected in init. submitOneClickLogin sends those tokens to the
 * backend and answers the SDK, and the oneClickSubmitting flag is shared between that path and the
 * event handler to turn away a second token while one is in flight.
 */
package com.lanlarex.ui.login

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.LoginResponse
import com.lanlarex.data.model.UserProfile
import com.lanlarex.data.repository.FusionAuthRepository
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The application context is used only for SDK initialization; the Activity needed to open the
 * one-click scene is passed in per call instead of being held here.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val tokenManager: TokenManager,
    private val userRepository: UserRepository,
    private val fusionRepository: FusionAuthRepository,
    private val fusionSdk: FusionAuthSdkManager
) : ViewModel() {

    /**
     * All writes go through update, which atomically applies copy to the latest value, so the
     * countdown loop and the repository collectors do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()
    /**
     * Read and written only from handleFusionEvent and coroutines on viewModelScope, which run on
     * the main dispatcher, so a plain var is used.
     */
    private var oneClickSubmitting = false

    init {
        viewModelScope.launch {
            // The event collector is started before initialization is launched and runs for the
            // whole life of viewModelScope.
            fusionSdk.events.collect { event -> handleFusionEvent(event) }
        }
        // When the SDK is not configured nothing is started here, and startOneClickLogin reports
        // whatever state the SDK is in when the user taps.
        if (fusionSdk.isConfigured) {
            viewModelScope.launch { fusionSdk.initialize(appContext) }
        }
        viewModelScope.launch {
            // Each emission overwrites registerSmsEnabled, and register() refuses to submit until
            // registerConfigLoaded has become true.
            userRepository.getRegisterConfig().collect { result ->
                result.fold(
                    onSuccess = { enabled ->
                        _uiState.update {
                            it.copy(registerSmsEnabled = enabled, registerConfigLoaded = true)
                        }
                    },
                    onFailure = { error ->
                        // The config counts as loaded even on failure; the SMS setting is left unchanged.
                        _uiState.update {
                            it.copy(registerConfigLoaded = true, error = error.toUserMessage())
                        }
                    }
                )
            }
        }
    }

    fun setInitialMode(mode: LoginMode) {
        _uiState.update { it.copy(loginMode = mode) }
    }

    fun startOneClickLogin(activity: Activity?) {
        if (activity == null) {
            _uiState.update { it.copy(error = UNAVAILABLE_MESSAGE) }
            return
        }
        // In the IDLE and FAILED branches the scene is not opened even when initialize succeeds,
        // so the user must start one-click login again once the state is READY.
        when (fusionSdk.state.value) {
            FusionInitState.READY -> fusionSdk.startOneClick(activity)
            FusionInitState.UNCONFIGURED -> _uiState.update { it.copy(error = NO_SCHEME_MESSAGE) }
            FusionInitState.INITIALIZING -> _uiState.update { it.copy(infoMessage = PREPARING_MESSAGE) }
            FusionInitState.IDLE, FusionInitState.FAILED -> {
                // Initialize on demand and report if the SDK still is not ready.
                _uiState.update { it.copy(infoMessage = PREPARING_MESSAGE) }
                viewModelScope.launch {
                    val ready = fusionSdk.initialize(appContext)
                    if (!ready) {
                        _uiState.update { it.copy(error = UNAVAILABLE_MESSAGE) }
                    }
                }
            }
        }
    }

    /**
     * VerifyToken has no reply callback, so its result goes back through continueScene, while
     * HalfWayVerifyToken carries its own reply. The three terminal events clear the flag and
     * isLoading so the other login methods can be used again.
     */
    private fun handleFusionEvent(event: FusionSdkEvent) {
        when (event) {
            is FusionSdkEvent.VerifyToken -> submitOneClickLogin(event.token, reply = null)
            is FusionSdkEvent.HalfWayVerifyToken -> submitOneClickLogin(event.token, event.reply)
            is FusionSdkEvent.VerifyFailed -> {
                oneClickSubmitting = false
                _uiState.update {
                    it.copy(isLoading = false, error = "一键登录校验未通过，请使用其他登录方式")
                }
            }
            is FusionSdkEvent.Interrupted -> {
                oneClickSubmitting = false
                _uiState.update {
                    it.copy(isLoading = false, error = "一键登录已中断，请使用其他登录方式")
                }
            }
            is FusionSdkEvent.SceneClosed -> {
                oneClickSubmitting = false
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    private fun submitOneClickLogin(
        verifyToken: String,
        reply: ((Boolean) -> Unit)?
    ) {
        // A token arriving while one is being submitted gets an immediate false when it has a
        // reply; a VerifyToken duplicate is dropped without telling the SDK.
        if (oneClickSubmitting) {
            reply?.invoke(false)
            return
        }
        oneClickSubmitting = true
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The flag is cleared on each backend emission, before the fold. The SDK is answered
            // first, so the scene can continue or close before the token and profile are stored.
            fusionRepository.oneClickLogin(verifyToken).collect { result ->
                oneClickSubmitting = false
                result.fold(
                    onSuccess = { response ->
                        if (reply != null) reply(true) else fusionSdk.continueScene(true)
                        saveAuthAndFinish(response, "一键登录成功")
                    },
                    onFailure = { error ->
                        if (reply != null) reply(false) else fusionSdk.continueScene(false)
                        _uiState.update {
                            it.copy(isLoading = false, error = error.toUserMessage())
                        }
                    }
                )
            }
        }
    }

    fun updateUsername(value: String) = _uiState.update { it.copy(username = value, error = null) }
    fun updatePassword(value: String) = _uiState.update { it.copy(password = value, error = null) }
    /**
     * For example, "12a3-45" becomes "12345". Filtering before take means the 11-digit cap counts
     * digits only.
     */
    fun updatePhone(value: String) {
        // 手机号只接受数字，最多 11 位
        val cleaned = value.filter { it.isDigit() }.take(11)
        _uiState.update { it.copy(phone = cleaned, error = null) }
    }
    fun updateSmsCode(value: String) {
        // For example, "12 34 567" becomes "123456".
        val cleaned = value.filter { it.isDigit() }.take(6)
        _uiState.update { it.copy(smsCode = cleaned, error = null) }
    }
    fun updateNickname(value: String) {
        // 昵称最多 20 字符
        val cleaned = value.take(20)
        _uiState.update { it.copy(nickname = cleaned, error = null) }
    }
    /**
     * The exhaustive when makes a new LoginMode value a compile error until it is given a place in
     * the cycle.
     */
    fun toggleMode() {
        _uiState.update { state ->
            val next = when (state.loginMode) {
                LoginMode.PASSWORD -> LoginMode.SMS
                LoginMode.SMS -> LoginMode.REGISTER
                LoginMode.REGISTER -> LoginMode.PASSWORD
            }
            state.copy(loginMode = next, error = null)
        }
    }
    fun switchToMode(mode: LoginMode) = _uiState.update { it.copy(loginMode = mode, error = null) }

    /**
     * Because updatePhone keeps only digits up to 11, a length of exactly 11 is the only complete
     * number.
     */
    fun sendSms() {
        val phone = _uiState.value.phone
        if (phone.length != 11) {
            _uiState.update { it.copy(error = "请输入正确的手机号") }
            return
        }
        // REGISTER asks for a "register" code; both login modes ask for a "login" code.
        val smsType = when (_uiState.value.loginMode) {
            LoginMode.REGISTER -> "register"
            LoginMode.PASSWORD, LoginMode.SMS -> "login"
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            userRepository.sendSms(phone, smsType).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update { it.copy(isLoading = false, smsCountdown = 60, successMessage = "验证码已发送") }
                        startSmsCountdown()
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(isLoading = false, error = error.toUserMessage()) }
                    }
                )
            }
        }
    }

    /**
     * The counter is local, so each tick writes a fresh value regardless of the state: three
     * seconds after the send smsCountdown is 57, and it stops at 0. Each call launches its own
     * loop.
     */
    private fun startSmsCountdown() {
        viewModelScope.launch {
            var seconds = 60
            while (seconds > 0) {
                delay(1_000L)
                seconds--
                _uiState.update { it.copy(smsCountdown = seconds) }
            }
        }
    }

    fun loginBySms() {
        // The snapshot is taken before the coroutine starts, so edits typed after the tap do not
        // change the request.
        val state = _uiState.value
        if (state.phone.isBlank() || state.smsCode.isBlank()) {
            _uiState.update { it.copy(error = "请输入手机号和验证码") }
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            userRepository.loginBySms(state.phone, state.smsCode).collect { result ->
                result.fold(
                    onSuccess = { saveAuthAndFinish(it, "登录成功") },
                    onFailure = { error ->
                        _uiState.update { it.copy(isLoading = false, error = error.toUserMessage()) }
                    }
                )
            }
        }
    }

    fun login() {
        // Same snapshot, validate, collect pattern as loginBySms.
        val state = _uiState.value
        if (state.username.isBlank() || state.password.isBlank()) {
            _uiState.update { it.copy(error = "请输入用户名和密码") }
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            userRepository.login(state.username, state.password).collect { result ->
                result.fold(
                    onSuccess = { saveAuthAndFinish(it, "登录成功") },
                    onFailure = { error ->
                        _uiState.update { it.copy(isLoading = false, error = error.toUserMessage()) }
                    }
                )
            }
        }
    }

    /**
     * Checks run in order: required fields, config loaded, then the SMS code only when the config
     * asks for it. With registerSmsEnabled false, a blank code is sent as-is.
     */
    fun register() {
        val state = _uiState.value
        if (state.password.isBlank() || state.phone.isBlank()) {
            _uiState.update { it.copy(error = "请填写完整的注册信息") }
            return
        }
        // Registration waits until the register config has been loaded.
        if (!state.registerConfigLoaded) {
            _uiState.update { it.copy(error = "注册配置加载中，请稍后再试") }
            return
        }
        if (state.registerSmsEnabled && state.smsCode.isBlank()) {
            _uiState.update { it.copy(error = "请输入验证码") }
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // A blank nickname is sent as null
            val nickname = state.nickname.takeIf { it.isNotBlank() }
            userRepository.register(
                state.phone,
                state.password,
                state.phone,
                state.smsCode,
                nickname
            ).collect { result ->
                result.fold(
                    onSuccess = { saveAuthAndFinish(it, "注册成功，已为你自动登录") },
                    onFailure = { error ->
                        _uiState.update { it.copy(isLoading = false, error = error.toUserMessage()) }
                    }
                )
            }
        }
    }

    /**
     * Each clear resets a single message field and leaves the other messages and the loading flag
     * untouched.
     */
    fun clearError() = _uiState.update { it.copy(error = null) }
    fun clearInfoMessage() = _uiState.update { it.copy(infoMessage = null) }
    fun clearSuccessMessage() = _uiState.update { it.copy(successMessage = null) }

    override fun onCleared() {
        // The SDK is released here; the framework cancels viewModelScope as part of clearing,
        // which stops the event and config collectors.
        fusionSdk.release()
        super.onCleared()
    }

    private suspend fun saveAuthAndFinish(loginResponse: LoginResponse, message: String) {
        // A blank token is rejected without saving any auth state.
        if (loginResponse.token.isBlank()) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    error = "登录成功但未收到访问令牌，请联系管理员"
                )
            }
            return
        }
        val user = loginResponse.userInfo
        // The id from the nested userInfo wins, falling back to the top-level userId. Missing text
        // fields are saved as empty strings in tokenManager, but the cached profile keeps them as
        // null.
        val resolvedUserId = user?.userId ?: loginResponse.userId
        tokenManager.saveAuth(
            loginResponse.token,
            resolvedUserId,
            user?.nickname ?: "",
            user?.avatar ?: "",
            user?.username ?: "",
            user?.phone ?: ""
        )
        userRepository.cacheUserProfile(
            UserProfile(
                userId = resolvedUserId,
                username = user?.username,
                nickname = user?.nickname,
                avatar = user?.avatar,
                phone = user?.phone
            )
        )
        // loginSuccess is set only after both the auth save and the profile cache have returned.
        _uiState.update {
            it.copy(isLoading = false, loginSuccess = true, successMessage = message, error = null)
        }
    }

    /**
     * Shared by several one-click branches, so each message is defined only once.
     */
    private companion object {
        const val NO_SCHEME_MESSAGE = "一键登录暂不可用：未配置方案号，请使用其他登录方式"
        const val PREPARING_MESSAGE = "正在准备一键登录，请稍候"
        const val UNAVAILABLE_MESSAGE = "一键登录暂不可用，请使用其他登录方式"
    }
}
