/*
 * Wraps two calls on the shared FusionAuthClient API as cold flows that each emit a single Result,
 * so callers never see a thrown exception. A call succeeds only when HTTP, the body's isSuccess
 * flag and the payload all check out. Otherwise the failure carries the server's non-blank msg or
 * a fixed fallback text, and exceptions from the call are turned into failures by catch.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.api.FusionAuthClient
import com.lanlarex.data.api.OneClickLoginRequest
import com.lanlarex.data.model.LoginResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

@Singleton
class FusionAuthRepository @Inject constructor() {

    fun getSdkAuthToken(): Flow<Result<String>> = flow {
        val response = FusionAuthClient.api.getAuthToken()
        val body = response.body()
        val token = body?.data
        // A 2xx response alone is not enough: a null body, a false isSuccess or a blank token all
        // fall through to failure.
        if (response.isSuccessful && body?.isSuccess == true && !token.isNullOrBlank()) {
            emit(Result.success(token))
        } else {
            emit(Result.failure(Exception(body?.msg?.takeIf { it.isNotBlank() } ?: "获取鉴权失败")))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    fun oneClickLogin(verifyToken: String): Flow<Result<LoginResponse>> = flow {
        // Runs only when the flow is collected, and again on each new collection.
        val response = FusionAuthClient.api.oneClickLogin(OneClickLoginRequest(verifyToken))
        val body = response.body()
        val data = body?.data
        // Unlike the token call, any non-null data counts here, with no content check.
        if (response.isSuccessful && body?.isSuccess == true && data != null) {
            emit(Result.success(data))
        } else {
            emit(Result.failure(Exception(body?.msg?.takeIf { it.isNotBlank() } ?: "一键登录失败")))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }
}
