/*
 * Tests the Room database that AppModule builds. It covers the user-profile DAO's upsert, read,
 * observe and delete; upgrading a version-1 file while keeping its rows; and ApiCacheStore's reads
 * by key prefix and its per-user clearing. Each test opens the database through open(), which
 * records it so the @After method can close it.
 */
package com.lanlarex.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.db.AppDatabase
import com.lanlarex.data.local.db.entity.UserProfileEntity
import com.lanlarex.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Stays null in a test that never opens the database, and close() then does nothing.
     */
    private var db: AppDatabase? = null

    private fun open() = AppModule.provideAppDatabase(context).also { db = it }

    @After
    fun close() {
        db?.close()
    }

    /**
     * Every field is fixed except userId, nickname and provinceId, so two calls with the same
     * arguments build equal entities for assertEquals.
     */
    private fun profile(userId: Long, nickname: String?, provinceId: Long? = null) = UserProfileEntity(
        userId, "user$userId", nickname, null, "13800000000", null, "杭州", "男", 12.5, 3, 88, "良好", null,
        2, 1, "已认证", "未认证", provinceId, null, 1000L
    )

    @Test
    fun userProfilesRoundTripThroughTheDatabaseAppModuleOpens() = runBlocking {
        val dao = AppModule.provideUserProfileDao(open())
        dao.upsert(profile(7, "甲"))
        // A second upsert with the same userId replaces the row, so the later read returns "乙"
        // with province 33.
        dao.upsert(profile(7, "乙", provinceId = 33))
        dao.upsert(profile(8, null))

        assertEquals(profile(7, "乙", provinceId = 33), dao.getByUserId(7))
        assertEquals(profile(8, null), dao.observeByUserId(8).first())
        // deleteByUserId and clear return the number of rows removed; only user 8 is left for
        // clear.
        assertEquals(1, dao.deleteByUserId(7))
        assertNull(dao.observeByUserId(7).first())
        assertEquals(1, dao.clear())
        assertNull(dao.getByUserId(8))
    }

    @Test
    fun versionOneFileUpgradesToThreeKeepingItsRows() = runBlocking {
        // Removes the file a previous test left, so the version-1 table is created from scratch.
        context.deleteDatabase("lanlarex.db")
        val file = context.getDatabasePath("lanlarex.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL(
                "CREATE TABLE `user_profiles` (`userId` INTEGER NOT NULL, `username` TEXT, `nickname` TEXT, " +
                    "`avatar` TEXT, `phone` TEXT, `email` TEXT, `city` TEXT, `gender` TEXT, `balance` REAL NOT NULL, " +
                    "`points` INTEGER NOT NULL, `creditScore` INTEGER NOT NULL, `creditLevel` TEXT, " +
                    "`creditStatusText` TEXT, `publishedCount` INTEGER NOT NULL, `acceptedCount` INTEGER NOT NULL, " +
                    "`realCertStatus` TEXT, `enterpriseCertStatus` TEXT, `updatedAtMillis` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`userId`))"
            )
            // The version-1 table has no provinceId column; after the upgrade that field reads as
            // null, matching profile(7, "甲").
            old.execSQL(
                "INSERT INTO user_profiles VALUES (7, 'user7', '甲', NULL, '13800000000', NULL, '杭州', '男', " +
                    "12.5, 3, 88, '良好', NULL, 2, 1, '已认证', '未认证', 1000)"
            )
            // Setting user_version to 1 makes Room treat the file as version 1 and run its
            // migrations when open() runs.
            old.version = 1
        }

        val database = open()
        // The cache store works on the upgraded file too, which shows the migration also created
        // the API cache table.
        assertEquals(profile(7, "甲"), database.userProfileDao().getByUserId(7))
        val store = ApiCacheStore(database.apiCacheDao(), Gson())
        store.writeIfChanged("u7:wallet", 1)
        assertEquals(1, store.read<Int>("u7:wallet", Int::class.java))
    }

    @Test
    fun cacheReadsAndDeletesByTruePrefixOnly() = runBlocking {
        val store = ApiCacheStore(AppModule.provideApiCacheDao(open()), Gson())
        // Gson needs the full generic type to read List<String>, because the class alone loses the
        // element type.
        val listType = object : TypeToken<List<String>>() {}.type
        store.writeIfChanged("u1:a_b", listOf("first"))
        store.writeIfChanged("u1:axb", listOf("second"))
        store.writeIfChanged("u12:a_b", listOf("other user"))
        // Writing the same key again replaces its earlier value.
        store.writeIfChanged("u1:a_b", listOf("first", "again"))

        assertEquals(listOf("first", "again"), store.read<List<String>>("u1:a_b", listType))
        // "_" and "%" in a prefix are plain characters, not patterns.
        assertEquals(listOf(listOf("first", "again")), store.readByPrefix<List<String>>("u1:a_", listType))
        assertEquals(emptyList<List<String>>(), store.readByPrefix<List<String>>("u1%", listType))

        store.markFetched("u1:axb")
        // Clearing user 1 removes the "u1:" entries and the fetched mark, but the "u12:" entry
        // must stay.
        store.clearUserScoped(1)
        assertEquals(emptyList<List<String>>(), store.readByPrefix<List<String>>("u1:", listType))
        assertEquals(false, store.hasFetched("u1:axb"))
        assertEquals(listOf("other user"), store.read<List<String>>("u12:a_b", listType))
    }
}
