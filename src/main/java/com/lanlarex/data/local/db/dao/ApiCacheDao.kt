package com.lanlarex.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.lanlarex.data.local.db.entity.ApiCacheEntity

/**
 * 接口缓存，按 cacheKey 一行。Prefix reads and deletes compare the leading characters of the key
 * exactly (no LIKE), since keys contain "_" and other LIKE wildcards.
 */
@Dao
interface ApiCacheDao {
    @Query("SELECT * FROM api_cache WHERE cacheKey = :cacheKey LIMIT 1")
    suspend fun get(cacheKey: String): ApiCacheEntity?

    @Query("SELECT * FROM api_cache WHERE substr(cacheKey, 1, length(:prefix)) = :prefix")
    suspend fun getByPrefix(prefix: String): List<ApiCacheEntity>

    @Upsert
    suspend fun upsert(entity: ApiCacheEntity)

    @Query("DELETE FROM api_cache WHERE substr(cacheKey, 1, length(:prefix)) = :prefix")
    suspend fun deleteByPrefix(prefix: String): Int
}
