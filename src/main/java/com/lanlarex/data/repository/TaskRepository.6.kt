package com.lanlarex.data.repository

import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.withSanitizedOrders
import com.lanlarex.ui.common.ImageBytes
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class TaskRepository @Inject constructor (
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore
) {
    suspend fun getCachedAcceptedTasksSnapshot(
        status: String?,
        pageSize: Int
    ): PageResult<TaskOrder> = withContext(Dispatchers.IO) {
        // The anonymous TypeToken subclass keeps the generic PageResult<TaskOrder> type for Gson,
        // which plain class literals would erase.
        val pageType = object : TypeToken<PageResult<TaskOrder>>() {}.type
        val exactRequests = cacheStore.readByPrefix<PageResult<TaskOrder>>(
            "${userCachePrefix()}:acceptedTasks:status=${status.orEmpty()}:p=",
            pageType
        )
        // Pages cached without a status filter; their rows are narrowed to the requested status
        val fallbackRequests = if (status == null) {
            // With a null status the exact prefix is already the unfiltered one, so reading it
            // again would only duplicate rows.
            emptyList()
        } else {
            cacheStore.readByPrefix<PageResult<TaskOrder>>(
                "${userCachePrefix()}:acceptedTasks:status=:p=",
                pageType
            )
        }
        val cachedTasks = mutableListOf<TaskOrder>()
        // Exact pages go first so distinctBy, which keeps the first row per orderId, prefers them
        // over fallback rows for the same order.
        exactRequests
            .sortedBy { it.page }
            .forEach { cachedTasks += it.withSanitizedOrders().rows }
        fallbackRequests
            .sortedBy { it.page }
            .forEach { page ->
                page.withSanitizedOrders().rows
                    .filter { status == null || it.matchesAcceptedStatus(status) }
                    .forEach(cachedTasks::add)
            }

        // Total comes only from exact pages; with none cached it is null.
        toPageResult(
            rows = cachedTasks.distinctBy { it.orderId },
            total = exactRequests.firstOrNull()?.total,
            pageSize = pageSize
        )
    }

    suspend fun uploadProofImages(imageUris: List<String>): Result<List<String>> =
        withContext(Dispatchers.IO) {
            uploadProofImagesWork(imageUris)
        }

    suspend fun uploadProofImagesBytes(
        imageDataList: List<com.lanlarex.ui.common.ImageBytes>
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        uploadProofImagesBytesWork(imageDataList)
    }

    private suspend fun uploadImageBytes(
        data: com.lanlarex.ui.common.ImageBytes,
        prefix: String,
        index: Int
    ): Result<String> = runCatching {
        val requestBody = data.bytes.toRequestBody("image/${data.extension}".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
            name = "file",
            filename = "${prefix}_${System.currentTimeMillis()}_$index.${data.extension}",
            body = requestBody
        )
        val type = "image".toRequestBody("text/plain".toMediaTypeOrNull())
        val response = apiService.uploadXsbFile(part, type)
        val body = response.body()
        // HTTP success alone is not enough: the body must report success and carry a non-blank
        // value.
        if (response.isSuccessful && body?.isSuccess == true && !body.data.isNullOrBlank()) {
            body.data
        } else {
            // runCatching turns this into a failed Result.
            error(response.extractErrorMsg() ?: "图片上传失败")
        }
    }
}
