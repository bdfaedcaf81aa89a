package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.sanitized
import com.lanlarex.data.model.withSanitizedOrders
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore
) {

    /** 任务订单列表：缓存优先，缓存键按用户、任务、状态和分页区分。 */
    fun getTaskOrders(
        taskId: Long,
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 10,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskOrder>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        key = { "${userCachePrefix()}:taskOrders:task=$taskId:status=${status ?: ""}:p=$pageNum:s=$pageSize" },
        type = object : TypeToken<PageResult<TaskOrder>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTaskOrders(taskId, status, pageNum, pageSize)
                // All three checks must hold: HTTP success, the body's own success flag, and
                // non-null data. This is what keeps the `!!` below from throwing.
                if (response.isSuccessful && response.body()?.isSuccess() == true && response.body()?.data != null) {
                    Result.success(response.body()!!.data!!.withSanitizedOrders())
                } else {
                    // Falls back to a generic message when the body or its msg is null.
                    Result.failure(Exception(response.body()?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                // Errors come back as a failed Result, so collectors never see a thrown exception.
                Result.failure(e)
            }
        }
    )

    fun getOrderDetail(orderId: Long, forceRefresh: Boolean = false): Flow<Result<TaskOrder>> {
        // A forced refresh skips the cache completely: it emits one network result, and since
        // fetchOrderDetail never touches cacheStore, that result is not stored here.
        if (forceRefresh) return flow { emit(fetchOrderDetail(orderId)) }
        return cacheFirstFlow(
            cacheStore = cacheStore,
            key = { "${userCachePrefix()}:orderDetail:$orderId" },
            type = object : TypeToken<TaskOrder>() {}.type,
            forceRefresh = false,
            fetch = { fetchOrderDetail(orderId) }
        )
    }

    /**
     * Shared by the cached and forced paths, so both sanitize the same way.
     */
    private suspend fun fetchOrderDetail(orderId: Long): Result<TaskOrder> = try {
        val response = apiService.getOrderDetail(orderId)
        if (response.isSuccessful && response.body()?.isSuccess() == true && response.body()?.data != null) {
            Result.success(response.body()!!.data!!.sanitized())
        } else {
            Result.failure(Exception(response.body()?.msg ?: "获取失败"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

}
