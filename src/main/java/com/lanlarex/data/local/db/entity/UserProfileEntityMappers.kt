/*
 * Converts between the Room profile row and the UserProfile model field by field. Toward the
 * entity, gender becomes one of three display labels, with the sex code as backup; back toward the
 * model, stored gender is copied unchanged.
 */
package com.lanlarex.data.local.db.entity

import com.lanlarex.data.model.UserProfile

fun UserProfileEntity.toDomain(): UserProfile = UserProfile(
    userId = userId,
    username = username,
    nickname = nickname,
    avatar = avatar,
    phone = phone,
    email = email,
    city = city,
    gender = gender,
    balance = balance,
    points = points,
    creditScore = creditScore,
    creditLevel = creditLevel,
    creditStatusText = creditStatusText,
    publishedCount = publishedCount,
    acceptedCount = acceptedCount,
    realCertStatus = realCertStatus,
    enterpriseCertStatus = enterpriseCertStatus,
    provinceId = provinceId,
    cityId = cityId
)

/**
 * updatedAtMillis takes its default, so each conversion stamps the current time; sex is kept only
 * through gender.
 */
fun UserProfile.toEntity(): UserProfileEntity = UserProfileEntity(
    userId = userId,
    username = username,
    nickname = nickname,
    avatar = avatar,
    phone = phone,
    email = email,
    city = city,
    gender = gender.toDisplayGender(sex),
    balance = balance,
    points = points,
    creditScore = creditScore,
    creditLevel = creditLevel,
    creditStatusText = creditStatusText,
    publishedCount = publishedCount,
    acceptedCount = acceptedCount,
    realCertStatus = realCertStatus,
    enterpriseCertStatus = enterpriseCertStatus,
    provinceId = provinceId,
    cityId = cityId
)

// Normalizes the gender text; falls back to the numeric sex code when the text is blank.
private fun String?.toDisplayGender(sex: Int?): String? {
    // Example: " Male " trims to "Male", matches ignoring case, and gives 男; null text with sex 2
    // gives 女.
    val value = this?.trim().orEmpty()
    return when {
        value == "男" || value.equals("male", ignoreCase = true) || value == "1" -> "男"
        value == "女" || value.equals("female", ignoreCase = true) || value == "2" -> "女"
        value == "保密" || value.equals("unknown", ignoreCase = true) || value == "0" -> "保密"
        // Unknown non-blank text is kept trimmed and the sex code is ignored.
        value.isNotBlank() -> value
        sex == 1 -> "男"
        sex == 2 -> "女"
        sex == 0 -> "保密"
        else -> null
    }
}
