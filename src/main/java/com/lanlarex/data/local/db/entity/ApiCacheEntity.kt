/*
 * Room row holding one JSON string per unique cache key, stamped with creation time in millis.
 */
package com.lanlarex.data.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "api_cache")
data class ApiCacheEntity(
    @PrimaryKey
    val cacheKey: String,
    val json: String,
    val updatedAtMillis: Long = System.currentTimeMillis()
)
