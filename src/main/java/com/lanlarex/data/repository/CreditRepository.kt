/*
 * Loads a user's credit data from the backend, records and repairs credit events, and turns a
 * score into permission checks and display text. The four getters each hand a per-user cache key,
 * a Gson type, the refresh flag and a fetch block to cacheFirstFlow. Each fetch block unwraps the
 * HTTP response into a Result. The suspend calls go straight to the API and return a Result, a
 * Boolean or null. A set held in memory records which authorization types have already been
 * checked, so a first-authorization bonus is reported at most once per type.
 */
package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CreditActionRequest
import com.lanlarex.data.model.CreditActionType
import com.lanlarex.data.model.CreditCheckResult
import com.lanlarex.data.model.CreditConstants
import com.lanlarex.data.model.CreditEvent
import com.lanlarex.data.model.CreditImproveAction
import com.lanlarex.data.model.CreditRecoveryTask
import com.lanlarex.data.model.CreditSummary
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * As a singleton, this class holds a single authAwardsCache for the whole injection scope.
 */
@Singleton
class CreditRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager
) {
    fun getCreditSummary(forceRefresh: Boolean = false): Flow<Result<CreditSummary>> =
        cacheFirstFlow(cacheStore, { "${userCachePrefix()}:creditSummary" },
            object : TypeToken<CreditSummary>() {}.type, forceRefresh,
            fetch = {
                try {
                    val response = apiService.getCreditSummary()
                    val body = response.body()
                    // Success needs all four checks to pass: an HTTP success, a parsed body, the
                    // body's own success flag and non-null data. Any miss becomes a failure
                    // carrying the server message, or the fixed text when the body is null. Thrown
                    // exceptions are returned as failures, so the fetch does not throw.
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取信用信息失败"))
                    }
                } catch (e: Exception) { Result.failure(e) }
            })

    /**
     * The limit is part of the key, so a limit of 20 and a limit of 50 are stored under different
     * keys.
     */
    fun getCreditEvents(limit: Int = 20, forceRefresh: Boolean = false): Flow<Result<List<CreditEvent>>> =
        cacheFirstFlow(cacheStore, { "${userCachePrefix()}:creditEvents:limit=$limit" },
            object : TypeToken<List<CreditEvent>>() {}.type, forceRefresh,
            fetch = {
                try {
                    val response = apiService.getCreditEvents(limit)
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取信用流水失败"))
                    }
                } catch (e: Exception) { Result.failure(e) }
            })

    fun getCreditImproveActions(forceRefresh: Boolean = false): Flow<Result<List<CreditImproveAction>>> =
        cacheFirstFlow(cacheStore, { "${userCachePrefix()}:creditImproveActions" },
            object : TypeToken<List<CreditImproveAction>>() {}.type, forceRefresh,
            fetch = {
                try {
                    val response = apiService.getCreditImproveActions()
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取提升建议失败"))
                    }
                } catch (e: Exception) { Result.failure(e) }
            })

    fun getRecoveryTasks(forceRefresh: Boolean = false): Flow<Result<List<CreditRecoveryTask>>> =
        cacheFirstFlow(cacheStore, { "${userCachePrefix()}:creditRecoveryTasks" },
            object : TypeToken<List<CreditRecoveryTask>>() {}.type, forceRefresh,
            fetch = {
                try {
                    val response = apiService.getCreditRecoveryTasks()
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取信用修复任务失败"))
                    }
                } catch (e: Exception) { Result.failure(e) }
            })

    /**
     * 获取信用汇总（一次性，非Flow）
     */
    suspend fun getCreditSummaryOnce(): CreditSummary? {
        return try {
            val response = apiService.getCreditSummary()
            // Unlike the Result-returning calls, every failure here collapses to null, including a
            // missing data field. Only thrown exceptions are logged.
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()?.data
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to get credit summary")
            null
        }
    }

    /**
     * 执行信用修复任务
     * @return 更新后的信用汇总
     */
    suspend fun executeRecovery(taskId: String): Result<CreditSummary> {
        return try {
            // The task id is sent as a one-entry map under the key taskId. On success, the summary
            // in the response body is returned.
            val response = apiService.executeCreditRecovery(mapOf("taskId" to taskId))
            val body = response.body()
            if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "信用修复执行失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun recordCreditAction(
        actionType: CreditActionType,
        bizId: Long? = null,
        description: String = actionType.description
    ): Result<CreditSummary> {
        return try {
            // The score change and event type come from the action type's defaults. The eventType
            // is sent both as eventType and as bizType, and bizType is the field that
            // isAuthAwardAvailable compares with its type argument.
            val response = apiService.recordCreditEvent(
                CreditActionRequest(
                    eventType = actionType.eventType,
                    scoreDelta = actionType.defaultScoreDelta,
                    bizId = bizId,
                    bizType = actionType.eventType,
                    reason = description
                )
            )
            val body = response.body()
            if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "信用操作失败"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Credit action failed: ${actionType.eventType}")
            Result.failure(e)
        }
    }

    // ========== 首次授权加分追踪 ==========

    /**
     * 已检查过的授权类型缓存：内存缓存，避免重复查询API
     */
    @Volatile
    private var authAwardsCache: MutableSet<String> = mutableSetOf()

    /**
     * 检查首次授权加分是否可用，每类操作仅奖励一次
     * 检查一次后缓存结果，避免重复API调用
     *
     * @param type 授权类型（对应信用事件的 bizType）
     * @return true=可获得首次授权奖励, false=已奖励、已检查过或查询失败
     */
    suspend fun isAuthAwardAvailable(type: String): Boolean {
        // 先检查内存缓存，如果该类型已检查过，直接返回false
        if (type in authAwardsCache) return false

        // 查询后端信用事件，检查是否已有该授权记录
        return try {
            // Only the events returned for a limit of 50 are searched.
            val response = apiService.getCreditEvents(50)
            // A failed response or missing data is a failed check: false, and nothing is cached.
            val events = response.body()?.data ?: return false
            // Any returned event whose bizType equals the type counts as an earlier award.
            val alreadyAwarded = events.any { it.bizType == type }
            // The type is cached on both branches, so true is returned at most once per type for
            // the life of this singleton, and every later call returns false without a request. A
            // failed check caches nothing, so the next call queries again.
            if (alreadyAwarded) {
                authAwardsCache.add(type)
                false
            } else {
                // 首次授权，标记为已缓存，下次不再查询
                authAwardsCache.add(type)
                true
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to check auth award for $type")
            false
        }
    }

    // ========== 发布/接单信用门槛检查 ==========

    /**
     * 检查是否可以发布任务
     */
    fun canPublish(creditSummary: CreditSummary?): CreditCheckResult {
        // A null summary is treated as allowed rather than blocked.
        if (creditSummary == null) return CreditCheckResult.Allowed
        val score = creditSummary.totalScore
        // Thresholds are checked from the higher one down. A score at or above PUBLISH_THRESHOLD
        // passes. A score that only reaches ACCEPT_THRESHOLD is blocked with the publish-only
        // message. Anything lower gets the message saying that both publishing and accepting are
        // blocked.
        return when {
            score >= CreditConstants.PUBLISH_THRESHOLD -> CreditCheckResult.Allowed
            score >= CreditConstants.ACCEPT_THRESHOLD -> CreditCheckResult.Blocked(
                "信用分低于70分（当前${score}分），无法发布任务。完成信用修复任务可恢复信用分。"
            )
            else -> CreditCheckResult.Blocked(
                "信用分低于60分（当前${score}分），无法发布和接单。请前往信用中心完成信用修复。"
            )
        }
    }

    /**
     * 检查是否可以接单
     */
    fun canAccept(creditSummary: CreditSummary?): CreditCheckResult {
        // Only ACCEPT_THRESHOLD matters here, and a null summary is allowed, as in canPublish.
        if (creditSummary == null) return CreditCheckResult.Allowed
        val score = creditSummary.totalScore
        return when {
            score >= CreditConstants.ACCEPT_THRESHOLD -> CreditCheckResult.Allowed
            else -> CreditCheckResult.Blocked(
                "信用分低于60分（当前${score}分），无法接单。请前往信用中心完成信用修复。"
            )
        }
    }

    /**
     * 信用等级描述
     */
    fun creditLevel(score: Int): String = when {
        // The bands include their lower bound and are checked from the top down. For example, 85
        // fails the 90 test and stops at the 80 branch, while 59 or any negative score falls
        // through to the last text.
        score >= 90 -> "优秀"
        score >= 80 -> "良好"
        score >= 70 -> "正常"
        score >= 60 -> "待提升"
        else -> "受限"
    }

    /**
     * 信用状态文字
     */
    fun creditStatusText(score: Int): String = when {
        // Uses the same 90, 80, 70 and 60 bands as creditLevel, so a given score gets a level and
        // a status text from the same band.
        score >= 90 -> "信用优秀，享有全部权限"
        score >= 80 -> "信用良好，可正常使用"
        score >= 70 -> "信用正常，注意维持"
        score >= 60 -> "信用待提升，无法发布任务"
        else -> "信用受限，请立即修复"
    }

    /**
     * 获取默认信用修复任务列表（使用CreditConstants中的定义）
     */
    fun getDefaultRecoveryTasks(): List<CreditRecoveryTask> {
        // Returns the constant list from CreditConstants without any API call or caching.
        return CreditConstants.DAILY_RECOVERY_TASKS
    }

    /** 按当前用户区分的缓存键前缀，未登录时为 guest */
    private suspend fun userCachePrefix(): String {
        // first() suspends until the userId flow emits, then takes that single value. An id of 0
        // or less yields guest. An id of 42 gives u42, so the summary key becomes
        // u42:creditSummary.
        val uid = tokenManager.userId.first()
        return if (uid > 0) "u$uid" else "guest"
    }
}
