/*
 * Supplies app-wide singletons through Hilt. It provides a Room database upgraded in place by two
 * migrations, DAOs taken from that one database, a Gson instance, a TokenManager and the
 * ApiService from RetrofitClient. Providing the TokenManager also starts a background collection
 * that pushes each token it emits into RetrofitClient.
 */
package com.lanlarex.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.api.RetrofitClient
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.local.db.AppDatabase
import com.lanlarex.data.local.db.dao.ApiCacheDao
import com.lanlarex.data.local.db.dao.UserProfileDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Version 1 to 2 adds the api_cache table keyed by cacheKey. IF NOT EXISTS makes a repeated
     * run harmless. Columns and types must match what Room expects for this table, or schema
     * validation fails on open.
     */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `api_cache` (
                    `cacheKey` TEXT NOT NULL,
                    `json` TEXT NOT NULL,
                    `updatedAtMillis` INTEGER NOT NULL,
                    PRIMARY KEY(`cacheKey`)
                )
                """.trimIndent()
            )
        }
    }

    /**
     * Version 2 to 3 adds provinceId and cityId without NOT NULL or a default, so existing profile
     * rows get NULL in both.
     */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE `user_profiles` ADD COLUMN `provinceId` INTEGER")
            db.execSQL("ALTER TABLE `user_profiles` ADD COLUMN `cityId` INTEGER")
        }
    }

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // Room chains the migrations, so a version 1 file runs 1→2 and then 2→3. With no
        // destructive fallback, a version lacking a path makes opening fail.
        return Room.databaseBuilder(context, AppDatabase::class.java, "lanlarex.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()
    }

    @Provides
    @Singleton
    fun provideUserProfileDao(database: AppDatabase): UserProfileDao = database.userProfileDao()

    @Provides
    @Singleton
    fun provideApiCacheDao(database: AppDatabase): ApiCacheDao = database.apiCacheDao()

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideTokenManager(@ApplicationContext context: Context): TokenManager {
        val tokenManager = TokenManager(context)
        // 持续把最新的 token 注入到 RetrofitClient
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // Each emitted token, including the first, is handed to RetrofitClient.setToken on the
            // IO dispatcher.
            tokenManager.token.collect { token ->
                RetrofitClient.setToken(token)
            }
        }
        return tokenManager
    }

    @Provides
    @Singleton
    fun provideApiService(): ApiService = RetrofitClient.getApiService()
}
