/*
 * Serves the user's wallet balance, pages of wallet flows and pages of withdraw records through
 * cacheFirstFlow, keying each cached entry by user scope plus the query parameters. Each fetch
 * lambda turns the HTTP response and the body's success flag into a Result and maps thrown
 * exceptions to failures. Applying for or cancelling a withdrawal skips the cache, and on success
 * calls clearUserScoped with the current user id before emitting. Every public method returns a
 * cold flow, so no request runs until it is collected.
 */
package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.WalletFlow
import com.lanlarex.data.model.WalletInfo
import com.lanlarex.data.model.WithdrawRecord
import com.lanlarex.data.model.WithdrawRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@Singleton
class WalletRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager,
) {

    // Cache keys are scoped to the logged-in user; everyone else shares the guest scope.
    private suspend fun userCachePrefix(): String {
        // first() takes the current value of the userId flow. Any id of zero or below falls back
        // to the guest scope, while an id of 42 gives the prefix "u42".
        val uid = tokenManager.userId.first()
        return if (uid > 0L) "u$uid" else "guest"
    }

    /**
     * The key is built inside a suspend lambda, so the user scope is read when the flow runs, not
     * when it is created. The extra WALLET_TTL_MS argument is passed only here; the two list calls use
     * cacheFirstFlow's default.
     */
    fun getWallet(forceRefresh: Boolean = false): Flow<Result<WalletInfo>> =
        cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = suspend { "${userCachePrefix()}:wallet" },
            type = object : TypeToken<WalletInfo>() {}.type,
            forceRefresh = forceRefresh,
            ApiCacheStore.WALLET_TTL_MS,
            fetch = {
                try {
                    val response = apiService.getWallet()
                    val body = response.body()
                    // Success needs an HTTP success code, the body's own success flag and non-null
                    // data. A 200 response whose isSuccess is false still fails, carrying the
                    // server's msg or the fallback text.
                    if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(
                            Exception(body?.msg ?: "获取失败"),
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from the call become a failed Result that is handed back to
                    // cacheFirstFlow, rather than being thrown out of the lambda.
                    Result.failure(e)
                }
            },
        )

    fun getWalletFlows(
        type: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false,
    ): Flow<Result<PageResult<WalletFlow>>> =
        cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = suspend {
                "${userCachePrefix()}:walletFlows:type=${type ?: ""}:p=$pageNum:s=$pageSize"
            },
            type = object : TypeToken<PageResult<WalletFlow>>() {}.type,
            forceRefresh = forceRefresh,
            fetch = {
                try {
                    val response = apiService.getWalletFlows(type, pageNum, pageSize)
                    val body = response.body()
                    if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(
                            Exception(body?.msg ?: "获取失败"),
                        )
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            },
        )

    /**
     * No caching here, so each collection of this flow sends a new withdraw request.
     */
    fun applyWithdraw(request: WithdrawRequest): Flow<Result<Unit>> = flow {
        val response = apiService.applyWithdraw(request)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true) {
            // The user id is read only after the server accepts the request, and the clear runs
            // before success is emitted.
            val uid = tokenManager.userId.first()
            cacheStore.clearUserScoped(uid)
            emit(Result.success(Unit))
        } else {
            // Unlike the fetch lambdas, success here needs no data, only the status code and the
            // success flag.
            emit(Result.failure(Exception(response.body()?.msg ?: "提现失败")))
        }
    }.catch { emit(Result.failure(it)) }

    /**
     * This follows applyWithdraw step for step, but emits true on success.
     */
    fun cancelWithdraw(withdrawId: Long): Flow<Result<Boolean>> = flow {
        val response = apiService.cancelWithdraw(withdrawId)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true) {
            val uid = tokenManager.userId.first()
            cacheStore.clearUserScoped(uid)
            emit(Result.success(true))
        } else {
            emit(Result.failure(Exception(response.body()?.msg ?: "取消提现失败")))
        }
    }.catch { emit(Result.failure(it)) }

    fun getWithdrawRecords(
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false,
    ): Flow<Result<PageResult<WithdrawRecord>>> =
        cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = suspend { "${userCachePrefix()}:withdrawRecords:p=$pageNum:s=$pageSize" },
            type = object : TypeToken<PageResult<WithdrawRecord>>() {}.type,
            forceRefresh = forceRefresh,
            fetch = {
                try {
                    val response = apiService.getWithdrawRecords(pageNum, pageSize)
                    val body = response.body()
                    if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                        Result.success(body.data)
                    } else {
                        Result.failure(
                            Exception(body?.msg ?: "获取失败"),
                        )
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            },
        )
}
