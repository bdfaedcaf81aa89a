/*
 * Fetches and submits real-name and enterprise certification status, wrapping each outcome in a
 * Result that a cold Flow emits once. A status read calls the API first. When that call fails or
 * returns no data, it falls back to a cached entry. A successful submission patches the same entry
 * to pending, so cached reads show the submission before the server reports it. The cache key
 * comes from the current user id in TokenManager, giving each signed-in user a separate entry and
 * all other ids one shared guest entry.
 */
package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CertStatus
import com.lanlarex.data.model.CertStatusValue
import com.lanlarex.data.model.EnterpriseCertRequest
import com.lanlarex.data.model.RealCertRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@Singleton
class CertificationRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager
) {

    /**
     * Each collection starts a new network request; it behaves the same as refreshCertStatus.
     */
    fun getCertStatus(): Flow<Result<CertStatus>> = flow {
        emit(refreshCertStatusResult())
    }

    /**
     * Reads only the cache and makes no network call, so it fails whenever nothing is cached for
     * the current user.
     */
    fun getCachedCertStatus(): Flow<Result<CertStatus>> = flow {
        val cached = readCachedCertStatus()
        if (cached != null) {
            emit(Result.success(cached))
        } else {
            emit(Result.failure(Exception("暂无本地认证状态")))
        }
    }

    fun refreshCertStatus(): Flow<Result<CertStatus>> = flow {
        emit(refreshCertStatusResult())
    }

    /**
     * Order of outcomes is server data (also written to cache), then cached data, then failure. A
     * cached value hides server errors: an HTTP 500 with PENDING cached still returns
     * success(PENDING).
     */
    private suspend fun refreshCertStatusResult(): Result<CertStatus> {
        val cacheKey = certStatusCacheKey()
        return try {
            val response = apiService.getCertStatus()
            val body = response.body()
            // All three checks must pass; a reply with isSuccess false falls through to the cache
            // like a transport failure.
            if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                cacheStore.writeIfChanged(cacheKey, body.data)
                Result.success(body.data)
            } else {
                val cached = readCachedCertStatus()
                if (cached != null) {
                    Result.success(cached)
                } else {
                    // The server message is preferred, and the default text is used only when
                    // there is no body or no msg.
                    val errorMsg = body?.msg ?: "获取认证状态失败"
                    Result.failure(Exception(errorMsg))
                }
            }
        } catch (e: Exception) {
            val cached = readCachedCertStatus()
            if (cached != null) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    private suspend fun readCachedCertStatus(): CertStatus? {
        // The anonymous TypeToken hands Gson the full target type for deserializing the cached
        // JSON.
        return cacheStore.read<CertStatus>(certStatusCacheKey(), object : TypeToken<CertStatus>() {}.type)
    }

    fun submitRealCert(request: RealCertRequest): Flow<Result<Long>> = flow {
        emit(submitRealCertResult(request))
    }

    private suspend fun submitRealCertResult(request: RealCertRequest): Result<Long> {
        return try {
            val response = apiService.submitRealCert(request)
            val body = response.body()
            if (!response.isSuccessful || body?.isSuccess != true || body.data == null) {
                val errorMsg = body?.msg ?: "提交认证失败"
                return Result.failure(Exception(errorMsg))
            }
            // The cache changes only after the server accepts, and only the real-name side is
            // marked pending.
            cachePendingStatus(realPending = true, enterprisePending = false)
            Result.success(body.data)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun submitEnterpriseCert(request: EnterpriseCertRequest): Flow<Result<Long>> = flow {
        emit(submitEnterpriseCertResult(request))
    }

    private suspend fun submitEnterpriseCertResult(request: EnterpriseCertRequest): Result<Long> {
        return try {
            val response = apiService.submitEnterpriseCert(request)
            val body = response.body()
            if (!response.isSuccessful || body?.isSuccess != true || body.data == null) {
                val errorMsg = body?.msg ?: "提交认证失败"
                return Result.failure(Exception(errorMsg))
            }
            cachePendingStatus(realPending = false, enterprisePending = true)
            Result.success(body.data)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Starts from the cached status or a default CertStatus and changes only the flagged side. For
     * example, with realPending true, a cached real status holding a reject reason becomes PENDING
     * with a null reason, while the enterprise fields stay as cached.
     */
    private suspend fun cachePendingStatus(realPending: Boolean = false, enterprisePending: Boolean = false) {
        val cacheKey = certStatusCacheKey()
        val current = cacheStore.read<CertStatus>(cacheKey, object : TypeToken<CertStatus>() {}.type) ?: CertStatus()
        cacheStore.writeIfChanged(
            cacheKey,
            current.copy(
                realCertStatus = if (realPending) CertStatusValue.PENDING.label else current.realCertStatus,
                realRejectReason = if (realPending) null else current.realRejectReason,
                enterpriseCertStatus = if (enterprisePending) CertStatusValue.PENDING.label else current.enterpriseCertStatus,
                enterpriseRejectReason = if (enterprisePending) null else current.enterpriseRejectReason
            )
        )
    }

    /**
     * User 42 gives "u42:certStatus"; an id of 0 or below gives "guest:certStatus".
     */
    private suspend fun certStatusCacheKey(): String = "${userCachePrefix()}:certStatus"

    private suspend fun userCachePrefix(): String {
        // first() suspends until the userId flow emits and then takes that single value.
        val userId = tokenManager.userId.first()
        return if (userId > 0) "u$userId" else "guest"
    }
}
