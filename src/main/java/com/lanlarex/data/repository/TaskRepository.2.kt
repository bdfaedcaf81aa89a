package com.lanlarex.data.repository

import android.content.Context
import android.net.Uri
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.sanitized
import com.lanlarex.ui.common.ImageBytes
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    @ApplicationContext private val context: Context
) {
    companion object {
        const val MAX_SAMPLE_IMAGE_SIZE_BYTES = 20 * 1024 * 1024
    }

    suspend fun uploadSampleImages(imageUris: List<String>): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            // The first failed image stops the loop, so no later images are sent, but earlier ones
            // stay uploaded. On success the URLs keep the input order.
            imageUris.mapIndexed { index, imageUri ->
                uploadSampleImage(imageUri, index).getOrThrow()
            }
        }
    }

    suspend fun uploadSampleImagesBytes(imageDataList: List<ImageBytes>): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            imageDataList.mapIndexed { index, imageData ->
                val fileBytes = imageData.bytes
                if (fileBytes.size > MAX_SAMPLE_IMAGE_SIZE_BYTES) {
                    throw IllegalArgumentException("单张示例图片不能超过 20MB")
                }
                val mimeType = imageData.mimeType
                // A MIME type with no "/" falls back to "jpg". For example, "image/png" becomes
                // "png" and "image/jpeg" becomes "jpg".
                val extension = mimeType.substringAfter("/", "jpg").lowercase().let { ext ->
                    if (ext == "jpeg") "jpg" else ext
                }
                val requestBody = fileBytes.toRequestBody(mimeType.toMediaTypeOrNull())
                // The index keeps file names distinct when several images are named within the
                // same millisecond.
                val part = MultipartBody.Part.createFormData(
                    "file",
                    "task_sample_${System.currentTimeMillis()}_$index.$extension",
                    requestBody
                )
                val module = "image".toRequestBody("text/plain".toMediaTypeOrNull())
                val response = apiService.uploadXsbFile(part, module)
                val body = response.body()
                // A 2xx status alone is not enough. The body must also report success and carry
                // non-blank data.
                if (response.isSuccessful && body != null && body.isSuccess() && !body.data.isNullOrBlank()) {
                    body.data!!
                } else {
                    throw IllegalStateException(extractErrorMsg(response) ?: "示例图片上传失败")
                }
            }
        }
    }

    private suspend fun uploadSampleImage(
        imageUri: String,
        index: Int
    ): Result<String> {
        return runCatching {
            val uri = Uri.parse(imageUri)
            // The whole file is read into memory before the size check, so the 20 MB limit
            // (20,971,520 bytes) does not bound memory use.
            val fileBytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IllegalArgumentException("无法读取示例图片")

            if (fileBytes.size > MAX_SAMPLE_IMAGE_SIZE_BYTES) {
                throw IllegalArgumentException("单张示例图片不能超过 20MB")
            }

            // Providers that report no type are sent as JPEG.
            val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
            // "jpeg" subtypes are stored with the "jpg" extension
            val extension = mimeType.substringAfter("/", "jpg").lowercase().let { ext ->
                if (ext == "jpeg") "jpg" else ext
            }
            val requestBody = fileBytes.toRequestBody(mimeType.toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData(
                "file",
                "task_sample_${System.currentTimeMillis()}_$index.$extension",
                requestBody
            )
            val module = "image".toRequestBody("text/plain".toMediaTypeOrNull())
            val response = apiService.uploadXsbFile(part, module)
            val body = response.body()

            if (response.isSuccessful && body != null && body.isSuccess() && !body.data.isNullOrBlank()) {
                body.data!!
            } else {
                throw IllegalStateException(extractErrorMsg(response) ?: "示例图片上传失败")
            }
        }
    }

    /**
     * Request errors reach the collector as a failed Result instead of being thrown.
     */
    fun acceptTask(taskId: Long): Flow<Result<TaskOrder>> = flow {
        val response = apiService.acceptTask(taskId)
        if (response.isSuccessful && response.body()?.isSuccess() == true && response.body()?.data != null) {
            // Caches are cleared only after the server accepts the task.
            invalidateTaskCaches()
            emit(Result.success(response.body()!!.data!!.sanitized()))
        } else {
            emit(Result.failure(Exception(response.body()?.msg ?: "接单失败")))
        }
    }.catch { error ->
        emit(Result.failure(error))
    }

}
