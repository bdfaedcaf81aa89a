package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.Notification
import com.lanlarex.data.model.PageResult
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * 通知仓储：列表走缓存优先；标记已读后同步本地列表与未读数。
 */
@Singleton
class NotificationRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager
) {

    fun getNotifications(
        type: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<Notification>>> {
        val cacheKeyProvider: suspend () -> String = {
            "${userCachePrefix()}:notifications:type=${type ?: ""}:p=$pageNum:s=$pageSize"
        }
        val fetcher: suspend () -> Result<PageResult<Notification>> = {
            try {
                val response = apiService.getNotifications(type, pageNum, pageSize)
                val body = response.body()
                val data = body?.data
                if (response.isSuccessful && body != null && body.isSuccess && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception(body?.msg ?: "加载失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = cacheKeyProvider,
            type = object : TypeToken<PageResult<Notification>>() {}.type,
            forceRefresh = forceRefresh,
            fetch = fetcher
        )
    }

    /** 标记单条已读成功后同步本地缓存（列表 isRead、未读角标）。 */
    suspend fun markAsRead(id: Long): Boolean {
        return try {
            val response = apiService.markNotificationRead(id)
            val ok = response.isSuccessful && response.body()?.isSuccess == true
            if (ok) persistReadState(id)
            ok
        } catch (_: Throwable) {
            false
        }
    }

    suspend fun markAllAsRead(): Boolean {
        return try {
            val response = apiService.markAllNotificationsRead()
            val ok = response.isSuccessful && response.body()?.isSuccess == true
            if (ok) persistAllReadState()
            ok
        } catch (_: Throwable) {
            false
        }
    }

    /** 未读数：已拉取过的缓存且非强制刷新时直接返回，否则请求接口并写回缓存；失败时回退到缓存值。 */
    suspend fun getUnreadCount(forceRefresh: Boolean = false): Int {
        val token = tokenManager.token.first()
        if (token.isNullOrBlank()) return 0
        val key = "${userCachePrefix()}:notificationUnreadCount"
        val cached = cacheStore.read<Int>(key, object : TypeToken<Int>() {}.type)
        if (cached != null && !forceRefresh && cacheStore.hasFetched(key)) return cached
        return try {
            val response = apiService.getUnreadNotificationCount()
            val body = response.body()
            if (!response.isSuccessful || body?.isSuccess != true) return cached ?: 0
            val value = body.data ?: 0
            cacheStore.writeIfChanged(key, value)
            cacheStore.markFetched(key)
            value
        } catch (_: Throwable) {
            cached ?: 0
        }
    }

    private suspend fun userCachePrefix(): String {
        val uid = tokenManager.userId.first()
        return if (uid > 0L) "u$uid" else "guest"
    }

    private suspend fun persistReadState(id: Long) {
        val prefix = userCachePrefix()
        cacheStore.updateByPrefix<PageResult<Notification>>(
            prefix = "$prefix:notifications:",
            type = object : TypeToken<PageResult<Notification>>() {}.type,
            transform = { page ->
                page.copy(
                    rows = page.rows.map {
                        if (it.id == id) it.copy(isRead = true) else it
                    }
                )
            }
        )
        updateUnreadCount { (it - 1).coerceAtLeast(0) }
    }

    private suspend fun persistAllReadState() {
        val prefix = userCachePrefix()
        cacheStore.updateByPrefix<PageResult<Notification>>(
            prefix = "$prefix:notifications:",
            type = object : TypeToken<PageResult<Notification>>() {}.type,
            transform = { page ->
                page.copy(rows = page.rows.map { it.copy(isRead = true) })
            }
        )
        updateUnreadCount { 0 }
    }

    private suspend fun updateUnreadCount(transform: (Int) -> Int) {
        val key = "${userCachePrefix()}:notificationUnreadCount"
        val cached = cacheStore.read<Int>(key, object : TypeToken<Int>() {}.type) ?: return
        val next = transform(cached)
        cacheStore.writeIfChanged(key, next)
        cacheStore.markFetched(key)
    }
}
