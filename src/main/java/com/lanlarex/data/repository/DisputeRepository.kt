/*
 * Loads a user's dispute pages and dispute details through cacheFirstFlow and submits new disputes
 * to the API. Each cache key starts with a prefix built from the current user id, so different
 * users never share cached entries. The fetch lambdas turn HTTP status, body status and exceptions
 * into a Result. A successful create removes that user's cached list pages so later list loads
 * refetch.
 */
package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.CreateDisputeRequest
import com.lanlarex.data.model.DisputeDetail
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.toDisputeEvidenceImages
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@Singleton
class DisputeRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager,
) {

    /**
     * The key encodes page and size; for example, user 7, page 2, size 20 gives
     * "u7:disputes:p=2:s=20". The key lambda can call the suspend prefix function.
     */
    fun getDisputes(
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false,
    ): Flow<Result<PageResult<com.lanlarex.data.model.Dispute>>> =
        cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = { "${userCachePrefix()}:disputes:p=$pageNum:s=$pageSize" },
            type = object : TypeToken<PageResult<com.lanlarex.data.model.Dispute>>() {}.type,
            forceRefresh = forceRefresh,
        ) {
            try {
                val response = apiService.getDisputes(pageNum, pageSize)
                val body = response.body()
                val data = body?.data
                // Success needs an HTTP 2xx reply, a parsed body, the body's own success flag and
                // non-null data. Otherwise the server's msg, or a fixed fallback text, becomes the
                // failure message.
                if (response.isSuccessful && body != null && body.isSuccess && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception(body?.msg ?: "加载失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * No forceRefresh is passed here, so the default of cacheFirstFlow applies.
     */
    fun getDisputeDetail(disputeId: Long): Flow<Result<DisputeDetail>> =
        cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = { "${userCachePrefix()}:disputeDetail:$disputeId" },
            type = object : TypeToken<DisputeDetail>() {}.type,
        ) {
            try {
                val response = apiService.getDisputeDetail(disputeId)
                val body = response.body()
                val data = body?.data
                if (response.isSuccessful && body != null && body.isSuccess && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception(body?.msg ?: "加载失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    fun createDispute(
        orderId: Long,
        reason: String,
        description: String? = null,
        evidenceImages: List<String>? = null,
    ): Flow<Result<Unit>> = flow {
        // Exceptions thrown by the request become a failed Result through the catch operator at
        // the end of the flow.
        val response = apiService.createDispute(
            CreateDisputeRequest(
                orderId = orderId,
                reason = reason,
                description = description,
                evidenceImages = evidenceImages.toDisputeEvidenceImages(),
            )
        )
        val body = response.body()
        // Unlike the reads, a create does not need data in the body, only the success flags.
        if (!response.isSuccessful || body == null || !body.isSuccess) {
            emit(Result.failure(Exception(body?.msg ?: "提交失败")))
            return@flow
        }
        // The prefix matches every cached list page of this user. It leaves detail keys alone,
        // because "disputeDetail" does not start with "disputes".
        cacheStore.clearByPrefix("${userCachePrefix()}:disputes")
        emit(Result.success(Unit))
    }.catch { emit(Result.failure(it)) }

    private suspend fun userCachePrefix(): String {
        // Takes the first emitted user id. An id of zero or below maps to the shared "guest"
        // prefix.
        val uid = tokenManager.userId.first()
        return if (uid > 0) "u$uid" else "guest"
    }
}
