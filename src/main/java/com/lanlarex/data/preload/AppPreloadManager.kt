/*
 * Warms repository caches in background coroutines launched on a scope the caller supplies. At
 * startup the public task lists are warmed once, and the user's data is warmed if the stored user
 * id is positive. preloadUser skips a user id it has already handled, and resetUserPreload clears
 * that record. Each fetch runs as its own child of a supervisorScope, on an IO dispatcher capped
 * at three parallel tasks. Failures are only logged, so one failed fetch never cancels the others.
 */
package com.lanlarex.data.preload

import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.repository.CertificationRepository
import com.lanlarex.data.repository.CreditRepository
import com.lanlarex.data.repository.NotificationRepository
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.data.repository.WalletRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import timber.log.Timber

/**
 * App 层缓存预加载管理器。
 *
 * 策略：
 * - 启动先预热公共列表，不阻塞冷启动。
 * - 登录或自动登录后按优先级预热用户态公共数据。
 */
@Singleton
class AppPreloadManager @Inject constructor(
    private val taskRepository: TaskRepository,
    private val walletRepository: WalletRepository,
    private val userRepository: UserRepository,
    private val certificationRepository: CertificationRepository,
    private val notificationRepository: NotificationRepository,
    private val creditRepository: CreditRepository,
    private val tokenManager: TokenManager,
) {
    /**
     * Records the user whose data was last preloaded; volatile so a write on one thread is seen by
     * calls on others.
     */
    @Volatile private var lastUserPreloadId: Long? = null
    /**
     * Latch set on the first call and never cleared, so the public lists are warmed at most once
     * per instance.
     */
    @Volatile private var publicPreloadStarted: Boolean = false

    /**
     * Shared by every preload job, so the seven user jobs wait for a free slot instead of all
     * running at once.
     */
    private val limitedDispatcher = Dispatchers.IO.limitedParallelism(3)

    fun preloadStartup(scope: CoroutineScope) {
        preloadPublic(scope)
        scope.launch {
            // Reads the stored id once; a value of 0 or below counts as logged out.
            val userId = tokenManager.userId.first()
            if (userId > 0) {
                preloadUser(scope, userId)
            }
        }
    }

    fun preloadPublic(scope: CoroutineScope) {
        if (publicPreloadStarted) return
        publicPreloadStarted = true

        scope.launch {
            supervisorScope {
                launchPreload(this, "task types") {
                    taskRepository.getTaskTypes(forceRefresh = false).drain()
                }
                launchPreload(this, "home tasks") {
                    taskRepository.getTasks(pageNum = 1, pageSize = 20, forceRefresh = false).drain()
                }
            }
        }
    }

    fun preloadUser(scope: CoroutineScope, userId: Long) {
        // For example, calling preloadUser(scope, 42) twice starts the jobs only once, until
        // resetUserPreload runs.
        if (userId <= 0 || lastUserPreloadId == userId) return
        lastUserPreloadId = userId
        // Does nothing if the public preload has already started.
        preloadPublic(scope)

        scope.launch(limitedDispatcher) {
            supervisorScope {
                launchPreload(this, "user profile") {
                    userRepository.preloadCurrentUserProfile()
                }
                launchPreload(this, "unread count") {
                    notificationRepository.getUnreadCount()
                }
                launchPreload(this, "cert status") {
                    certificationRepository.getCertStatus().drain()
                }
            }
        }

        // The 2000 ms delay holds back the secondary lists.
        scope.launch(limitedDispatcher) {
            // 次要列表延后预热
            delay(2000L)
            supervisorScope {
                launchPreload(this, "home tasks") {
                    taskRepository.getTasks(pageNum = 1, pageSize = 20, forceRefresh = false).drain()
                }
                launchPreload(this, "notifications") {
                    notificationRepository.getNotifications(pageNum = 1, pageSize = 20, forceRefresh = false).drain()
                }
                launchPreload(this, "published tasks") {
                    taskRepository.getPublishedTasks(null, pageSize = 20, forceRefresh = false).drain()
                }
                launchPreload(this, "accepted tasks") {
                    taskRepository.getAcceptedTasks(null, pageSize = 20, forceRefresh = false).drain()
                }
            }
        }
    }

    /**
     * Lets the next preloadUser call run even for the same id; the public latch stays set.
     */
    fun resetUserPreload() {
        lastUserPreloadId = null
    }

    private fun launchPreload(
        scope: CoroutineScope,
        name: String,
        block: suspend () -> Any?,
    ) {
        // Catches any throwable from the block and logs it at debug level.
        scope.launch(limitedDispatcher) {
            runCatching { block() }
                .onFailure { Timber.d(it, "Preload failed: %s", name) }
        }
    }

    /**
     * Collects every emission and ignores it, suspending until the flow completes.
     */
    private suspend fun <T> Flow<Result<T>>.drain() {
        collect { }
    }
}
