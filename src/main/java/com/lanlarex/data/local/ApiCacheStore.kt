/*
 * Caches API responses as Gson JSON strings in a Room table, keyed by cache key, plus an in-memory
 * map of each key's last fetch time. hasFetched checks that time against a TTL that markFetched
 * resets. Stored rows never expire on their own. Reads and prefix updates drop entries whose JSON
 * no longer parses into the requested type. Clearing by prefix removes both the timestamps and the
 * rows.
 */
package com.lanlarex.data.local

import com.google.gson.Gson
import com.lanlarex.data.local.db.dao.ApiCacheDao
import com.lanlarex.data.local.db.entity.ApiCacheEntity
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 通用接口缓存存储(Room + 内存命中标记)。
 * - 用户范围的 key 以 "u{userId}:" 为前缀。
 * - value: Gson JSON 字符串。
 * - 内存 fetchedKeys 记录各 key 最近一次拉取时间,用于 TTL 内同 key 不重复请求。
 */
@Singleton
class ApiCacheStore @Inject constructor(
    private val apiCacheDao: ApiCacheDao,
    private val gson: Gson
) {
    /**
     * Every access locks this map. It lives only in memory, so after a process restart every key
     * reports not fetched.
     */
    private val fetchedKeys = mutableMapOf<String, Long>()

    suspend fun <T> read(cacheKey: String, type: Type): T? {
        val json = apiCacheDao.get(cacheKey)?.json ?: return null
        // JSON that doesn't fit the type gives null, the same as a missing row.
        return runCatching { gson.fromJson<T>(json, type) }.getOrNull()
    }

    /** 按 key 前缀读取多条缓存,解析失败的条目跳过。 */
    suspend fun <T> readByPrefix(prefix: String, type: Type): List<T> =
        apiCacheDao.getByPrefix(prefix).mapNotNull { entity ->
            runCatching { gson.fromJson<T>(entity.json, type) }.getOrNull()
        }

    /**
     * 批量改写指定前缀下的所有条目,改完立刻回写缓存。
     * 解析失败的条目跳过;内容未变化时不写库。
     */
    suspend fun <T> updateByPrefix(prefix: String, type: Type, transform: (T) -> T) {
        apiCacheDao.getByPrefix(prefix).forEach { entity ->
            val old = runCatching { gson.fromJson<T>(entity.json, type) }.getOrNull() ?: return@forEach
            // Each entry is written back under its own key, and skipped if its JSON is unchanged.
            writeIfChanged(entity.cacheKey, transform(old))
        }
    }

    fun hasFetched(cacheKey: String, ttlMs: Long = CACHE_TTL_MS): Boolean {
        synchronized(fetchedKeys) {
            val last = fetchedKeys[cacheKey] ?: return false
            // The check is strict: marked at 1,000,000 ms with the 300,000 ms default, it is true
            // at 1,250,000 and false from 1,300,000.
            return System.currentTimeMillis() - last < ttlMs
        }
    }

    fun markFetched(cacheKey: String) {
        synchronized(fetchedKeys) {
            fetchedKeys[cacheKey] = System.currentTimeMillis()
        }
    }

    suspend fun <T> writeIfChanged(cacheKey: String, value: T) {
        val json = gson.toJson(value)
        val old = apiCacheDao.get(cacheKey)?.json
        // Serialized strings are compared, not T's equals.
        if (old != json) {
            apiCacheDao.upsert(ApiCacheEntity(cacheKey = cacheKey, json = json))
        }
    }

    /** 清掉指定 userId 范围下的缓存;userId 非正数时不处理。 */
    suspend fun clearUserScoped(userId: Long) {
        if (userId <= 0L) return
        // For userId 42 the prefix is "u42:"; the colon keeps "u420:" keys out.
        clearByPrefix("u$userId:")
    }

    /** 按 cacheKey 前缀清除缓存和内存命中时间。 */
    suspend fun clearByPrefix(prefix: String) {
        synchronized(fetchedKeys) {
            fetchedKeys.keys.removeAll { it.startsWith(prefix) }
        }
        // The suspending delete runs after the lock is released.
        apiCacheDao.deleteByPrefix(prefix)
    }

    companion object {
        /** 默认 5 分钟。 */
        const val CACHE_TTL_MS = 5 * 60 * 1000L
        /** 钱包数据, 2 分钟。 */
        const val WALLET_TTL_MS = 2 * 60 * 1000L
        /** 任务列表, 3 分钟。 */
        const val TASK_LIST_TTL_MS = 3 * 60 * 1000L
        /** 个人信息, 10 分钟。 */
        const val USER_PROFILE_TTL_MS = 10 * 60 * 1000L
        /** 登录态, 10 分钟。 */
        const val AUTH_TTL_MS = 10 * 60 * 1000L
    }
}
