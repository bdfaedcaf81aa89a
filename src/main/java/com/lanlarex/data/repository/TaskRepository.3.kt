package com.lanlarex.data.repository

import com.lanlarex.data.api.ApiService
import com.lanlarex.data.api.RetrofitClient
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CancelTaskRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val tokenManager: TokenManager
) {
    /**
     * Every outcome, including thrown exceptions, is emitted as a Result.
     */
    fun deleteTask(taskId: Long): Flow<Result<Unit>> = flow {
        val token = tokenManager.getToken().first()
        if (token.isNullOrBlank()) {
            tokenManager.clearAuth()
            emit(Result.failure(AuthExpiredException()))
            return@flow
        }

        RetrofitClient.setToken(token)

        val response = apiService.deleteTask(taskId)
        val body = response.body()

        if (response.isSuccessful && body?.isSuccess == true) {
            // Caches are invalidated before success is emitted, so collectors that reload on
            // success see fresh data.
            invalidateTaskCaches()
            emit(Result.success(Unit))
            return@flow
        }

        // Message fallback order: the body's msg, then the error body, then a fixed text.
        val msg = body?.msg ?: extractErrorMsg(response) ?: "删除失败"
        // An expired session can show up as an HTTP 401 or as a 401 code in a successful body, so
        // both are checked. Auth is cleared before failing.
        if (response.code() == 401 || body?.code == 401) {
            tokenManager.clearAuth()
            emit(Result.failure(AuthExpiredException(msg)))
            return@flow
        }

        emit(Result.failure(Exception(msg)))
    }.catch { e -> emit(Result.failure(e)) }

    fun cancelTask(taskId: Long, payPassword: String): Flow<Result<String>> = flow {
        val token = tokenManager.getToken().first()
        if (token.isNullOrBlank()) {
            tokenManager.clearAuth()
            emit(Result.failure(AuthExpiredException()))
            return@flow
        }

        RetrofitClient.setToken(token)

        val response = apiService.cancelTask(
            taskId,
            CancelTaskRequest(payPassword)
        )
        val body = response.body()

        // Success also needs non-null data, since that string is what the caller receives.
        if (!response.isSuccessful || body == null || !body.isSuccess || body.data == null) {
            val msg = body?.msg ?: extractErrorMsg(response) ?: "取消失败"
            if (response.code() == 401 || body?.code == 401) {
                tokenManager.clearAuth()
                emit(Result.failure(AuthExpiredException(msg)))
                return@flow
            }
            emit(Result.failure(Exception(msg)))
            return@flow
        }

        invalidateTaskCaches()
        emit(Result.success(body.data))
    }.catch { e -> emit(Result.failure(e)) }
}
