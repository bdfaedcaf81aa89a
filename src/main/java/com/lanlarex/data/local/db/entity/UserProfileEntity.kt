/*
 * Room row caching one user's profile, one row per userId; UserProfileEntityMappers converts it to
 * and from UserProfile.
 */
package com.lanlarex.data.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMillis defaults to when this object is constructed, so each toEntity call stamps a
 * fresh time.
 */
@Entity(tableName = "user_profiles")
data class UserProfileEntity(
    @PrimaryKey
    val userId: Long,
    val username: String?,
    val nickname: String?,
    val avatar: String?,
    val phone: String?,
    val email: String?,
    val city: String?,
    val gender: String?,
    val balance: Double,
    val points: Int,
    val creditScore: Int,
    val creditLevel: String?,
    val creditStatusText: String?,
    val publishedCount: Int,
    val acceptedCount: Int,
    val realCertStatus: String?,
    val enterpriseCertStatus: String?,
    val provinceId: Long? = null,
    val cityId: Long? = null,
    val updatedAtMillis: Long = System.currentTimeMillis()
)
