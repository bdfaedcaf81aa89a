/*
 * Room implements these queries over user_profiles. Writes go through an upsert keyed on userId.
 * Reads come either once or as a Flow that emits the row, or null, again as the table changes.
 * Both deletes return the number of rows removed.
 */
package com.lanlarex.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.lanlarex.data.local.db.entity.UserProfileEntity
import kotlinx.coroutines.flow.Flow

/** 用户资料本地缓存，按 userId 一行 */
@Dao
interface UserProfileDao {
    @Upsert
    suspend fun upsert(profile: UserProfileEntity)

    @Query("SELECT * FROM user_profiles WHERE userId = :userId LIMIT 1")
    fun observeByUserId(userId: Long): Flow<UserProfileEntity?>

    @Query("SELECT * FROM user_profiles WHERE userId = :userId LIMIT 1")
    suspend fun getByUserId(userId: Long): UserProfileEntity?

    @Query("DELETE FROM user_profiles WHERE userId = :userId")
    suspend fun deleteByUserId(userId: Long): Int

    @Query("DELETE FROM user_profiles")
    suspend fun clear(): Int
}
