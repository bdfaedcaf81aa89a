package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.withSanitizedOrders
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore
) {
    fun getPublishedTasks(
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> {
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = {
                "${userCachePrefix()}:publishedTasks:status=${status ?: ""}:p=$pageNum:s=$pageSize"
            },
            typeOfT = object : TypeToken<PageResult<TaskItem>>() {}.type,
            forceRefresh = forceRefresh,
            fetchRemote = {
                try {
                    val response = apiService.getPublishedTasks(status, pageNum, pageSize)
                    val body = response.body()
                    val data = body?.data
                    // A 2xx response still fails when the body's own success flag is false or data
                    // is null.
                    if (response.isSuccessful && body != null && body.isSuccess && data != null) {
                        Result.success(data.withPublishedStatusFallback(status))
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取失败"))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        )
    }

    fun getAcceptedTasks(
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskOrder>>> {
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = {
                "${userCachePrefix()}:acceptedTasks:status=${status ?: ""}:p=$pageNum:s=$pageSize"
            },
            typeOfT = object : TypeToken<PageResult<TaskOrder>>() {}.type,
            forceRefresh = forceRefresh,
            fetchRemote = {
                try {
                    val response = apiService.getAcceptedTasks(status, pageNum, pageSize)
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data.withSanitizedOrders())
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取失败"))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        )
    }

    // Merges cached pages for the given status with matching rows from the unfiltered cache.
    suspend fun getCachedPublishedTasksSnapshot(
        status: String? = null,
        pageSize: Int = 50
    ): PageResult<TaskItem> = withContext(Dispatchers.IO) {
        // Gson needs the full generic type, which erasure drops from the class alone.
        val type = object : TypeToken<PageResult<TaskItem>>() {}.type
        // The prefix stops at "p=", so every cached page for this status matches, whatever page
        // size it was stored with.
        val primaryPrefix = "${userCachePrefix()}:publishedTasks:status=${status ?: ""}:p="
        val primaryPages = cacheStore.readByPrefix<PageResult<TaskItem>>(primaryPrefix, type)

        // With no status, the primary prefix already reads the unfiltered cache, so a second read
        // would only return the same pages again.
        val availablePages = if (status == null) {
            emptyList()
        } else {
            cacheStore.readByPrefix<PageResult<TaskItem>>(
                "${userCachePrefix()}:publishedTasks:status=:p=",
                type
            )
        }

        val primaryRows = primaryPages
            .sortedBy { it.pageNum }
            .flatMap { page -> page.rows.map { it.withPublishedStatusFallback(status) } }

        val availableRows = availablePages
            .sortedBy { it.pageNum }
            .flatMap { it.rows }
            .filter { status == null || matchesPublishedStatus(it, status) }

        // distinctBy keeps the first row per taskId, so primary rows, with the status fallback
        // applied, win over the same task from the unfiltered cache.
        val rows = (primaryRows + availableRows).distinctBy { it.taskId }
        val firstPage = primaryPages.firstOrNull()
        toPageResult(
            rows = rows,
            totalFromCache = firstPage?.total,
            pageSize = pageSize
        )
    }

}
