package com.lanlarex.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lanlarex.data.local.db.dao.ApiCacheDao
import com.lanlarex.data.local.db.dao.UserProfileDao
import com.lanlarex.data.local.db.entity.ApiCacheEntity
import com.lanlarex.data.local.db.entity.UserProfileEntity

/**
 * Version 1 held user_profiles, version 2 added api_cache, version 3 added provinceId and cityId
 * to user_profiles (migrations in AppModule). The implementation is AppDatabase_Impl.
 */
@Database(
    entities = [UserProfileEntity::class, ApiCacheEntity::class],
    version = 3,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userProfileDao(): UserProfileDao
    abstract fun apiCacheDao(): ApiCacheDao
}
