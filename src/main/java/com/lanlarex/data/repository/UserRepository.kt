package com.lanlarex.data.repository

import com.google.gson.Gson
import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.UserProfile
import retrofit2.Response

/**
 * Returns null for a missing, blank or unparseable error body. It never throws.
 */
private fun <T> Response<T>.extractErrorBody(): ApiResponse<*>? {
    return runCatching {
        errorBody()?.string()
            ?.takeIf { it.isNotBlank() }
            ?.let { Gson().fromJson(it, ApiResponse::class.java) }
    }.getOrNull()
}

private fun Response<ApiResponse<Boolean>>.toUnitResult(fallback: String): Result<Unit> {
    val body = body()
    // A successful HTTP status still fails here if the body is null or its isSuccess() is false.
    return if (isSuccessful && body != null && body.isSuccess()) {
        Result.success(Unit)
    } else {
        // Prefer the body's message, then the error body's, then the fallback
        val message = body?.msg
            ?.takeIf { it.isNotBlank() }
            ?: extractErrorBody()?.msg?.takeIf { it.isNotBlank() }
            ?: fallback
        Result.failure(Exception(message))
    }
}

fun UserProfile.withProfilePatch(
    nickname: String? = null,
    avatar: String? = null,
    email: String? = null,
    city: String? = null,
    gender: String? = null
): UserProfile {
    // A null argument keeps the current value, so no field can be cleared to null here.
    return copy(
        nickname = nickname ?: this.nickname,
        avatar = avatar ?: this.avatar,
        email = email ?: this.email,
        city = city ?: this.city,
        gender = gender ?: this.gender
    )
}
