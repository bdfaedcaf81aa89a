package com.lanlarex.data.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskType
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager,
    private val userRepository: UserRepository,
    @ApplicationContext private val context: Context
) {

    private var proofImageIndex = 0

    fun getTaskTypes(forceRefresh: Boolean = false): Flow<Result<List<TaskType>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        key = "public:taskTypes",
        type = object : TypeToken<List<TaskType>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTaskTypes()
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true) {
                    // A successful response with no data counts as an empty list here, while task
                    // lists and details treat missing data as a failure.
                    Result.success(body.data ?: emptyList())
                } else {
                    // When the HTTP call fails, body() is null, so the fixed message is shown
                    // instead of a server message.
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    fun getTasks(
        keyword: String? = null,
        typeId: Long? = null,
        typeCode: String? = null,
        sort: String? = null,
        provinceId: Long? = null,
        cityId: Long? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        key = "public:tasks:k=${keyword.orEmpty()}:type=${typeCode ?: typeId ?: "all"}:sort=${sort.orEmpty()}:prov=$provinceId:city=$cityId:p=$pageNum:s=$pageSize",
        type = object : TypeToken<PageResult<TaskItem>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTasks(keyword, typeId, sort, provinceId, cityId, pageNum, pageSize)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    suspend fun getCachedTaskSnapshot(
        keyword: String? = null,
        typeCode: String? = null,
        provinceId: Long? = null,
        cityId: Long? = null,
        pageSize: Int = 20
    ): PageResult<TaskItem>? {
        // This key must match the one getTasks builds for sort = null, pageNum = 1 and no typeId,
        // or the read misses. For example, with no filters and a page size of 20 it is
        // "public:tasks:k=:type=all:sort=:prov=null:city=null:p=1:s=20".
        return cacheStore.read(
            key = "public:tasks:k=${keyword.orEmpty()}:type=${typeCode ?: "all"}:sort=:prov=$provinceId:city=$cityId:p=1:s=$pageSize",
            type = object : TypeToken<PageResult<TaskItem>>() {}.type
        )
    }

    fun getTaskDetail(taskId: Long, forceRefresh: Boolean = false): Flow<Result<TaskDetail>> = cacheFirstFlow(
        cacheStore = cacheStore,
        key = "public:taskDetail:$taskId",
        type = object : TypeToken<TaskDetail>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTaskDetail(taskId)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    fun publishTask(request: PublishTaskRequest): Flow<Result<TaskDetail>> = flow {
        val response = apiService.publishTask(request)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess() == true && body.data != null) {
            // Caches are cleared only after a successful publish, and before the result is
            // emitted. Collectors that refresh on success therefore never get stale cached lists.
            invalidateTaskCaches()
            emit(Result.success(body.data))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "发布失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }
}
