/*
 * Wraps a single fusion auth SDK business instance for one-click phone login and exposes its
 * progress as a state flow and its verification results as an event flow. initialize fetches an
 * SDK auth token from FusionAuthRepository on the IO dispatcher, then setupSdk creates the
 * instance with that token and arms a timeout watchdog. SDK callbacks then move the state to READY
 * or FAILED, refresh tokens on separate threads, and turn verification outcomes into
 * FusionSdkEvent values for the UI. startOneClick works only once the state is READY. release
 * destroys the instance and resets the state so initialize can run again.
 */
package com.lanlarex.ui.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alicom.fusion.auth.AlicomFusionAuthCallBack
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack
import com.alicom.fusion.auth.AlicomFusionBusiness
import com.alicom.fusion.auth.AlicomFusionLog
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView
import com.alicom.fusion.auth.token.AlicomFusionAuthToken
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView
import com.lanlarex.data.repository.FusionAuthRepository
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * 阿里云号码认证（融合认证 SDK）管理器。
 *
 * 设计说明：
 * - 单实例 [AlicomFusionBusiness]；初始化前先通过 [FusionAuthRepository] 获取 SDK AuthToken，
 *   再调用 `initWithToken`。
 * - 任何初始化 / 起流程失败只标记状态，不向外抛出。
 */
@Singleton
class FusionAuthSdkManager @Inject constructor(
    private val repository: FusionAuthRepository
) {

    companion object {
        /**
         * Template id passed to every start, continue and stop scene call, so all of them refer to
         * the same scene.
         */
        private const val SCENE_ONE_CLICK = "100001"
        /**
         * Delay after setupSdk before initWatchdog marks a still-initializing SDK as FAILED.
         */
        private const val INIT_WATCHDOG_MS = 15_000L
        /**
         * Upper bound on how long the SDK's thread blocks in onSDKTokenUpdate waiting for a
         * refreshed token.
         */
        private const val TOKEN_UPDATE_TIMEOUT_SECONDS = 10L
        /**
         * With 2, the first token auth failure triggers one refresh and updateToken, and the
         * second failure marks the state FAILED.
         */
        private const val MAX_TOKEN_AUTH_FAILURES = 2
        private const val FUSION_SCHEME_CODE = "YOUR_FUSION_SCHEME_CODE"
        private const val FUSION_APP_PRIVACY_ONE_URL = ""
        private const val FUSION_APP_PRIVACY_TWO_URL = ""
    }

    /**
     * The starting state is chosen once from the scheme code: UNCONFIGURED when it is blank,
     * otherwise IDLE.
     */
    private val _state = MutableStateFlow(
        if (FUSION_SCHEME_CODE.isBlank()) FusionInitState.UNCONFIGURED
        else FusionInitState.IDLE
    )
    val state: StateFlow<FusionInitState> = _state.asStateFlow()

    /**
     * tryEmit never suspends here. Once 16 events are waiting for a slow collector, the oldest one
     * is dropped, and with no collector at all an event is simply lost because nothing is
     * replayed.
     */
    private val _events = MutableSharedFlow<FusionSdkEvent>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<FusionSdkEvent> = _events.asSharedFlow()

    /**
     * Posts and cancels initWatchdog on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var business: AlicomFusionBusiness? = null
    private var applicationContext: android.content.Context? = null
    /**
     * Token auth failures since the last success or the last initialize call;
     * onSDKTokenAuthFailure compares it with MAX_TOKEN_AUTH_FAILURES.
     */
    private var tokenAuthFailures: Int = 0

    val isConfigured: Boolean get() = FUSION_SCHEME_CODE.isNotBlank()

    /**
     * 初始化 SDK（先取 token 再 initWithToken）。全程在 IO 线程执行。
     *
     * @return true 表示已触发初始化或已在初始化/就绪（结果以 [state] 为准）；未配置或取 token 失败时返回 false
     */
    suspend fun initialize(context: android.content.Context): Boolean = withContext(Dispatchers.IO) {
        if (!isConfigured) {
            _state.value = FusionInitState.UNCONFIGURED
            return@withContext false
        }
        // A call made while READY or INITIALIZING reports success without fetching a new token.
        // IDLE and FAILED fall through and start a fresh setup.
        when (_state.value) {
            FusionInitState.READY, FusionInitState.INITIALIZING -> return@withContext true
            else -> Unit
        }
        // setupSdk reads this stored context when it calls initWithToken.
        applicationContext = context.applicationContext
        _state.value = FusionInitState.INITIALIZING
        tokenAuthFailures = 0

        // Takes only the first emission of the token flow. A failed result or a blank token leads
        // to FAILED without creating the SDK instance.
        val token = repository.getSdkAuthToken().first().getOrNull()
        if (token.isNullOrBlank()) {
            Timber.w("fusion auth token fetch failed, mark unavailable")
            _state.value = FusionInitState.FAILED
            return@withContext false
        }
        setupSdk(token)
        // true means setup was attempted; if setupSdk fails, the failure appears only in state.
        true
    }

    /** 拿到 token 后创建并初始化 SDK 业务实例，同时启动初始化超时看门狗。 */
    private fun setupSdk(initialToken: String) {
        // Destroys any earlier instance first, so a retry after FAILED does not leave two live
        // instances.
        releaseBusiness()
        try {
            // 先选通道，再初始化。
            AlicomFusionBusiness.useSDKSupplyUMSDK(false, "")
            AlicomFusionLog.setLogEnable(false)

            val business = AlicomFusionBusiness()
            val sdkToken = AlicomFusionAuthToken().apply { authToken = initialToken }
            business.initWithToken(applicationContext!!, FUSION_SCHEME_CODE, sdkToken)
            business.setAlicomFusionAuthCallBack(callback)
            // The instance is stored only after initWithToken and callback registration both
            // succeed. If either throws, the catch leaves business null.
            this.business = business

            // Removing before posting keeps at most one pending watchdog when setup runs again.
            mainHandler.removeCallbacks(initWatchdog)
            mainHandler.postDelayed(initWatchdog, INIT_WATCHDOG_MS)
        } catch (e: Throwable) {
            Timber.w("fusion sdk setup failed: ${e.javaClass.simpleName}")
            this.business = null
            _state.value = FusionInitState.FAILED
        }
    }

    /** 启动一键登录流程。未 READY 或启动失败时返回 false。 */
    fun startOneClick(activity: Activity): Boolean {
        val business = business ?: return false
        // Requires both a live instance and READY. The result reports only whether the scene was
        // started, not whether login succeeded.
        if (_state.value != FusionInitState.READY) return false
        return try {
            // uiCallback only fills in privacy links, so it is passed only when at least one
            // privacy URL is non-blank.
            if (FUSION_APP_PRIVACY_ONE_URL.isBlank() &&
                FUSION_APP_PRIVACY_TWO_URL.isBlank()
            ) {
                business.startSceneWithTemplateId(activity, SCENE_ONE_CLICK)
            } else {
                business.startSceneWithTemplateId(activity, SCENE_ONE_CLICK, uiCallback)
            }
            true
        } catch (e: Throwable) {
            Timber.w("fusion startScene failed: ${e.javaClass.simpleName}")
            false
        }
    }

    /** 向 SDK 回传认证结果以继续或结束场景。 */
    fun continueScene(passed: Boolean) {
        // Does nothing when there is no instance, and any SDK exception is swallowed.
        runCatching { business?.continueSceneWithTemplateId(SCENE_ONE_CLICK, passed) }
    }

    fun release() {
        // Cancels the watchdog so a pending run cannot flip the state after the reset below.
        mainHandler.removeCallbacks(initWatchdog)
        releaseBusiness()
        _state.value = if (isConfigured) FusionInitState.IDLE else FusionInitState.UNCONFIGURED
    }

    private fun releaseBusiness() {
        // Exceptions from destory are ignored so that business is still cleared.
        business?.let { runCatching { it.destory() } }
        business = null
    }

    // ---- SDK 回调 ----
    private val callback = object : AlicomFusionAuthCallBack {
        // Blocks the SDK's calling thread for up to TOKEN_UPDATE_TIMEOUT_SECONDS while a new
        // thread fetches the token. The latch is released in finally, so a failed fetch also ends
        // the wait early. If the fetch fails or the wait times out, the returned token has no
        // authToken set.
        override fun onSDKTokenUpdate(): AlicomFusionAuthToken? {
            val token = AlicomFusionAuthToken()
            val latch = CountDownLatch(1)
            // 在独立线程中阻塞获取新 token，回调线程最多等待 TOKEN_UPDATE_TIMEOUT_SECONDS 秒
            Thread {
                try {
                    val fresh = runBlocking { repository.getSdkAuthToken().first().getOrNull() }
                    if (!fresh.isNullOrBlank()) token.authToken = fresh
                } finally {
                    latch.countDown()
                }
            }.start()
            latch.await(TOKEN_UPDATE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            return token
        }

        override fun onSDKTokenAuthSuccess() {
            Timber.i("fusion token auth success")
            tokenAuthFailures = 0
            mainHandler.removeCallbacks(initWatchdog)
            // Stops the watchdog before setting READY, which is the state startOneClick requires.
            _state.value = FusionInitState.READY
        }

        override fun onSDKTokenAuthFailure(token: AlicomFusionAuthToken?, event: AlicomFusionEvent?) {
            Timber.w("fusion token auth failed code=${event?.errorCode}")
            // Example: first failure, count 1 < 2, so a refresh thread fetches a token and passes
            // it to updateToken; second failure, count 2, so the state becomes FAILED with no
            // retry.
            tokenAuthFailures += 1
            if (tokenAuthFailures >= MAX_TOKEN_AUTH_FAILURES) {
                _state.value = FusionInitState.FAILED
                return
            }
            Thread {
                val refreshed = runBlocking { repository.getSdkAuthToken().first().getOrNull() }
                if (refreshed.isNullOrBlank()) {
                    _state.value = FusionInitState.FAILED
                } else {
                    // A successful updateToken is expected to lead back to onSDKTokenAuthSuccess,
                    // which resets the counter.
                    business?.updateToken(AlicomFusionAuthToken().apply { authToken = refreshed })
                }
            }.start()
        }

        // Returns null, so no phone number is supplied to the SDK for verification.
        override fun onGetPhoneNumberForVerification(
            nodeName: String?,
            fusionAuthEvent: AlicomFusionEvent?
        ): String? = null

        override fun onVerifySuccess(verifyToken: String?, nodeName: String?, fusionAuthEvent: AlicomFusionEvent?) {
            if (!verifyToken.isNullOrBlank()) {
                // A non-blank token goes to the UI for server-side login; a blank one is reported
                // as a failure with the event's error code.
                emitEvent(FusionSdkEvent.VerifyToken(verifyToken))
            } else {
                emitEvent(FusionSdkEvent.VerifyFailed(fusionAuthEvent?.errorCode))
            }
        }

        override fun onHalfWayVerifySuccess(
            nodeName: String?,
            verifyToken: String?,
            fusionAuthEvent: AlicomFusionEvent?,
            callBack: HalfWayVerifyResult?
        ) {
            // Forwards the token with a reply lambda for the UI. The AtomicBoolean ensures
            // verifyResult reaches the SDK at most once, even if the UI answers twice or from
            // several threads.
            if (!verifyToken.isNullOrBlank() && callBack != null) {
                val done = AtomicBoolean(false)
                emitEvent(FusionSdkEvent.HalfWayVerifyToken(verifyToken) { passed ->
                    if (done.compareAndSet(false, true)) {
                        callBack.verifyResult(passed)
                    }
                })
            } else {
                emitEvent(FusionSdkEvent.VerifyFailed(fusionAuthEvent?.errorCode))
            }
        }

        override fun onVerifyFailed(fusionAuthEvent: AlicomFusionEvent?, msg: String?) {
            Timber.w("fusion verify failed code=${fusionAuthEvent?.errorCode}")
            // Tells the SDK that the scene did not pass before reporting the failure to the UI.
            continueScene(false)
            emitEvent(FusionSdkEvent.VerifyFailed(fusionAuthEvent?.errorCode))
        }

        override fun onTemplateFinish(fusionAuthEvent: AlicomFusionEvent?) {
            Timber.i("fusion template finish code=${fusionAuthEvent?.errorCode}")
            // Stops the scene, ignoring errors, then tells the UI that the login flow is closed.
            runCatching { business?.stopSceneWithTemplateId(SCENE_ONE_CLICK) }
            emitEvent(FusionSdkEvent.SceneClosed(fusionAuthEvent?.errorCode))
        }

        // Only logged; no event is emitted and the state is not changed.
        override fun onAuthEvent(fusionAuthEvent: AlicomFusionEvent?) {
            Timber.w("fusion auth event code=${fusionAuthEvent?.errorCode}")
        }

        override fun onVerifyInterrupt(fusionAuthEvent: AlicomFusionEvent?) {
            Timber.w("fusion verify interrupted code=${fusionAuthEvent?.errorCode}")
            emitEvent(FusionSdkEvent.Interrupted(fusionAuthEvent?.errorCode))
        }
    }

    private val uiCallback = object : AlicomFusionAuthUICallBack {
        // Sets each privacy agreement name and link only when its URL is non-blank.
        override fun onPhoneNumberVerifyUICustomView(
            progressTag: String?,
            nodeName: String?,
            customViewHolder: FusionNumberAuthModel?
        ) {
            // 设置隐私协议名称与链接（链接为空则不设置）。
            customViewHolder?.builder?.apply {
                FUSION_APP_PRIVACY_ONE_URL.takeIf { it.isNotBlank() }?.let {
                    setAppPrivacyOne("《用户协议》", it)
                }
                FUSION_APP_PRIVACY_TWO_URL.takeIf { it.isNotBlank() }?.let {
                    setAppPrivacyTwo("《隐私政策》", it)
                }
            }
        }

        // No customization of the SMS code view.
        override fun onSMSCodeVerifyUICustomView(
            progressTag: String?,
            nodeName: String?,
            isAutoInputCode: Boolean,
            verifyCodeView: AlicomFusionVerifyCodeView?
        ) = Unit

        // No customization of the SMS sending view.
        override fun onSMSSendVerifyUICustomView(
            progressTag: String?,
            nodeName: String?,
            upSMSView: AlicomFusionUpSMSView?,
            phoneNumber: String?,
            content: String?
        ) = Unit
    }

    private val initWatchdog = Runnable {
        // A run after READY or FAILED does nothing, so a late watchdog cannot undo a successful
        // init.
        if (_state.value == FusionInitState.INITIALIZING) {
            Timber.w("fusion init timeout, mark unavailable")
            _state.value = FusionInitState.FAILED
        }
    }

    private fun emitEvent(event: FusionSdkEvent) {
        // The result of tryEmit is ignored; delivery follows the buffer rules set on _events.
        _events.tryEmit(event)
    }
}
