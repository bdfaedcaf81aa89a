package com.lanlarex.data.repository

import android.content.Context
import android.net.Uri
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.AuditRequest
import com.lanlarex.data.model.SubmitProofRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val context: Context
) {
    private var proofImageIndex = 0

    private suspend fun uploadProofImage(imageUri: String): Result<String> {
        return runCatching {
            val uri = Uri.parse(imageUri)
            // A null stream becomes a failed Result, because runCatching turns every throw here
            // into Result.failure.
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IllegalArgumentException("无法读取图片")
            // The limit is 20,971,520 bytes, checked only after the whole stream is read into
            // memory.
            if (bytes.size > 20 * 1024 * 1024) {
                throw IllegalArgumentException("单张图片不能超过 20MB")
            }
            val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
            // Examples: "image/png" gives "png" and "image/jpeg" gives "jpg". A type with no slash
            // falls back to "jpg".
            val extension = mimeType.substringAfter("/", "jpg").lowercase().let {
                if (it == "jpeg") "jpg" else it
            }
            val requestFile = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
            // The timestamp plus an ever-increasing counter keeps file names distinct even when
            // two images are uploaded in the same millisecond.
            val part = MultipartBody.Part.createFormData(
                "file",
                "proof_${System.currentTimeMillis()}_${proofImageIndex++}.$extension",
                requestFile
            )
            val type = "image".toRequestBody("text/plain".toMediaTypeOrNull())
            val response = apiService.uploadXsbFile(part, type)
            val body = response.body()
            // Data must be non-blank to count as success, which is why the following !! cannot
            // throw.
            if (response.isSuccessful && body?.isSuccess() == true && !body.data.isNullOrBlank()) {
                body.data!!
            } else {
                throw IllegalStateException(extractErrorMsg(response) ?: "图片上传失败")
            }
        }
    }

    /**
     * 提交凭证
     */
    fun submitProof(orderId: Long, request: SubmitProofRequest): Flow<Result<Unit>> = flow {
        val response = apiService.submitProof(orderId, request)
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess() != true) {
            emit(Result.failure(Exception(body?.msg ?: "提交失败")))
            return@flow
        }
        // Caches are cleared only after the server confirms success. Failures return before
        // reaching this line.
        invalidateTaskCaches()
        emit(Result.success(Unit))
    }.catch { e ->
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: "提交失败"
        // Blank or missing exception messages are replaced with the fixed fallback text.
        emit(Result.failure(Exception(message)))
    }

    /**
     * 审核凭证
     */
    fun auditOrder(orderId: Long, approved: Boolean, rejectReason: String? = null): Flow<Result<Unit>> = flow {
        val response = apiService.auditOrder(orderId, AuditRequest(approved, rejectReason))
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess() != true) {
            emit(Result.failure(Exception(body?.msg ?: "审核失败")))
            return@flow
        }
        invalidateTaskCaches()
        emit(Result.success(Unit))
    }.catch { e ->
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: "审核失败"
        emit(Result.failure(Exception(message)))
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: Long): Flow<Result<Unit>> = flow {
        val response = apiService.cancelOrder(orderId)
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess() != true) {
            emit(Result.failure(Exception(body?.msg ?: "取消失败")))
            return@flow
        }
        invalidateTaskCaches()
        emit(Result.success(Unit))
    }.catch { e ->
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: "取消失败"
        emit(Result.failure(Exception(message)))
    }
}
