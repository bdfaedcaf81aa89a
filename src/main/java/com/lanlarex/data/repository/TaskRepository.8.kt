package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.TaskItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.catch

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager,
    private val userRepository: UserRepository
) {

    fun withdrawSubmission(orderId: Long): Flow<Result<Unit>> = flow {
        val response = apiService.withdrawSubmission(orderId)
        val body = response.body()
        // HTTP success alone is not enough; the body's isSuccess must also be true. A null body
        // falls back to the default message.
        if (response.isSuccessful && body?.isSuccess == true) {
            // Caches are cleared before success is emitted, so a collector that reloads on success
            // reads fresh data, not the pre-withdrawal lists.
            invalidateTaskCaches()
            emit(Result.success(Unit))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "撤回失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }

    /** 推荐任务列表：缓存优先 */
    fun getRecommendTasks(
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> {
        // Page number and size are both in the key, so each page is cached separately. The
        // "public:recommendTasks" prefix is what invalidateTaskCaches clears.
        val cacheKey = "public:recommendTasks:p=$pageNum:s=$pageSize"
        val type = object : TypeToken<PageResult<TaskItem>>() {}.type
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = cacheKey,
            type = type,
            forceRefresh = forceRefresh
        ) {
            // Exceptions become Result.failure here, so the loader never throws into
            // cacheFirstFlow.
            try {
                val response = apiService.getRecommendTasks(pageNum, pageSize)
                val body = response.body()
                // A successful response with null data still counts as failure, so null is never
                // cached.
                if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    private suspend fun userCachePrefix(): String {
        val uid = tokenManager.getUserId().first()
        // Only a positive user id gets its own prefix; zero or negative ids share "guest".
        return if (uid > 0L) "u$uid" else "guest"
    }

    private suspend fun invalidateTaskCaches() {
        cacheStore.clearByPrefix("public:tasks")
        cacheStore.clearByPrefix("public:recommendTasks")
        cacheStore.clearByPrefix("public:taskDetail")
        cacheStore.clearUserScoped(tokenManager.getUserId().first())
        userRepository.invalidateProfileCache()
    }

    /** 业务变更后立即强制拉取用户信息 */
    suspend fun refreshUserProfileAfterMutation() {
        userRepository.forceRefreshUserProfile()
    }

    suspend fun getProvinces(): Result<List<RegionItem>> {
        return try {
            val response = apiService.getProvinces()
            val body = response.body()
            if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "获取省份列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getRegionChildren(parentId: Long): Result<List<RegionItem>> {
        return try {
            val response = apiService.getRegionChildren(parentId)
            val body = response.body()
            if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "获取地区列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
