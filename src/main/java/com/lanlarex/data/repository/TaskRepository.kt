/*
 * Wraps the task, order, upload and region endpoints of ApiService and turns most responses into a
 * Kotlin Result, usually inside a Flow. Most reads hand a cache key, a Gson type and a fetch
 * lambda to cacheFirstFlow. Public lists use fixed "public:" keys, while per-user lists build
 * their keys in a suspending lambda, so the current user id from TokenManager is read when the
 * flow is collected. Every successful publish, accept, delete, cancel, submit, audit or withdraw
 * call runs invalidateTaskCaches before emitting success, so later reads do not reuse lists that
 * the change made stale. The snapshot methods read pages straight from ApiCacheStore by key prefix
 * and merge them without any network call.
 */
package com.lanlarex.data.repository

import android.content.Context
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.api.RetrofitClient
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.model.AuditRequest
import com.lanlarex.data.model.CancelTaskRequest
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.TaskType
import com.lanlarex.data.model.sanitized
import com.lanlarex.data.model.withSanitizedOrders
import com.lanlarex.ui.common.ImageBytes
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One instance per Hilt singleton component, so proofImageIndex and the cache entries it writes
 * are shared by every caller.
 */
@Singleton
class TaskRepository @Inject constructor(
    private val apiService: ApiService,
    private val cacheStore: ApiCacheStore,
    private val tokenManager: TokenManager,
    private val userRepository: UserRepository,
    @ApplicationContext private val context: Context
) {
    /**
     * Counter appended to proof image file names. It is only advanced by uploadProofImage, and
     * because it lives on the singleton it keeps counting across calls instead of restarting at
     * zero for each batch.
     */
    private var proofImageIndex = 0

    fun getTaskTypes(forceRefresh: Boolean = false): Flow<Result<List<TaskType>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        cacheKey = "public:taskTypes",
        type = object : TypeToken<List<TaskType>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTaskTypes()
                val body = response.body()
                // A successful body with null data still counts as success here and yields an
                // empty list, unlike the other reads, which treat null data as failure.
                if (response.isSuccessful && body?.isSuccess == true) {
                    Result.success(body.data ?: emptyList())
                } else {
                    // The server's msg is preferred; the fixed text is used only when the body is
                    // missing or has no msg.
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                // Network and parsing exceptions become a failed Result instead of escaping into
                // the flow.
                Result.failure(e)
            }
        }
    )

    /**
     * The cache key spells out every filter so that distinct queries never share an entry. A type
     * code takes precedence over a type id, and null province or city ids appear as "null". For
     * example, keyword null and typeId 3 with the other defaults give
     * "public:tasks:k=:type=3:sort=:prov=null:city=null:p=1:s=20".
     */
    fun getTasks(
        keyword: String? = null,
        typeId: Long? = null,
        typeCode: String? = null,
        sort: String? = null,
        provinceId: Long? = null,
        cityId: Long? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        cacheKey = "public:tasks:k=${keyword.orEmpty()}:type=${typeCode ?: typeId ?: "all"}:sort=${sort.orEmpty()}:prov=$provinceId:city=$cityId:p=$pageNum:s=$pageSize",
        type = object : TypeToken<PageResult<TaskItem>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                // The list endpoint filters by type id only, so a type code is sent as the id it stands
                // for, read from the (cached) task types.
                val requestTypeId = typeId ?: typeCode?.let { code ->
                    getTaskTypes().first().getOrNull()?.firstOrNull { it.typeCode == code }?.typeId
                }
                // requestTypeId is null when no type was given or when the code matched no loaded
                // type, so the request then goes out with a null type id.
                val response = apiService.getTasks(keyword, requestTypeId, sort, provinceId, cityId, pageNum, pageSize)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    /**
     * Reads page 1 of the task list directly from the cache, with no fetch. Its key matches the
     * one getTasks builds for the same keyword, type code, region and page size when no sort was
     * used, and the result is null when nothing is stored under it.
     */
    suspend fun getCachedTaskSnapshot(
        keyword: String? = null,
        typeCode: String? = null,
        provinceId: Long? = null,
        cityId: Long? = null,
        pageSize: Int = 20
    ): PageResult<TaskItem>? {
        return cacheStore.read(
            cacheKey = "public:tasks:k=${keyword.orEmpty()}:type=${typeCode ?: "all"}:sort=:prov=$provinceId:city=$cityId:p=1:s=$pageSize",
            type = object : TypeToken<PageResult<TaskItem>>() {}.type
        )
    }

    /**
     * Keyed only by task id, so getPublishedTaskDetail reads and refreshes this same entry.
     */
    fun getTaskDetail(taskId: Long, forceRefresh: Boolean = false): Flow<Result<TaskDetail>> = cacheFirstFlow(
        cacheStore = cacheStore,
        cacheKey = "public:taskDetail:$taskId",
        type = object : TypeToken<TaskDetail>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                val response = apiService.getTaskDetail(taskId)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    /**
     * The request runs when the flow is collected. The caches are cleared before success is
     * emitted, so a collector reacting to success already finds them empty.
     */
    fun publishTask(request: PublishTaskRequest): Flow<Result<TaskDetail>> = flow {
        val response = apiService.publishTask(request)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
            invalidateTaskCaches()
            emit(Result.success(body.data))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "发布失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }

    companion object {
        /**
         * 20 × 1024 × 1024 = 20,971,520 bytes. The checks use a strict greater-than, so a file of
         * exactly this size is accepted.
         */
        const val MAX_SAMPLE_IMAGE_SIZE_BYTES = 20 * 1024 * 1024
    }

    /**
     * Uploads run one after another on the IO dispatcher. The first failure stops the rest and
     * makes the whole Result fail, and nothing here removes images that were uploaded before it.
     */
    suspend fun uploadSampleImages(imageUris: List<String>): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            imageUris.mapIndexed { index, imageUri ->
                uploadSampleImage(imageUri, index).getOrThrow()
            }
        }
    }

    /**
     * Same contract as uploadSampleImages, but for bytes already in memory; the MIME type comes
     * from each ImageBytes instead of a content resolver.
     */
    suspend fun uploadSampleImagesBytes(imageDataList: List<ImageBytes>): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            imageDataList.mapIndexed { index, imageData ->
                val fileBytes = imageData.bytes
                if (fileBytes.size > MAX_SAMPLE_IMAGE_SIZE_BYTES) {
                    throw IllegalArgumentException("单张示例图片不能超过 20MB")
                }
                val mimeType = imageData.mimeType
                // The extension is the MIME subtype, with "jpeg" mapped to "jpg": "image/png"
                // gives "png", "image/jpeg" gives "jpg", and a type with no slash falls back to
                // "jpg".
                val extension = mimeType.substringAfter("/", "jpg").lowercase().let { ext ->
                    if (ext == "jpeg") "jpg" else ext
                }
                val requestBody = fileBytes.toRequestBody(mimeType.toMediaTypeOrNull())
                // The list index keeps names in one batch distinct even when two parts get the
                // same millisecond timestamp.
                val part = MultipartBody.Part.createFormData(
                    "file",
                    "task_sample_${System.currentTimeMillis()}_$index.$extension",
                    requestBody
                )
                // The upload endpoint takes a second plain-text part, and the value "image" is
                // sent for every image upload in this class.
                val module = "image".toRequestBody("text/plain".toMediaTypeOrNull())
                val response = apiService.uploadXsbFile(part, module)
                val body = response.body()
                // Success needs HTTP 2xx, a success flag and a non-blank returned string, which
                // becomes this image's entry in the result list.
                if (response.isSuccessful && body != null && body.isSuccess && !body.data.isNullOrBlank()) {
                    body.data!!
                } else {
                    // The message comes from extractErrorMsg when that yields one, else the fixed
                    // fallback. Throwing here ends mapIndexed, and runCatching catches it.
                    throw IllegalStateException(response.extractErrorMsg() ?: "示例图片上传失败")
                }
            }
        }
    }

    /**
     * Internal rather than private so other code in the module can upload a single sample image.
     * It does no dispatcher switch, so callers such as uploadSampleImages supply the IO context.
     */
    internal suspend fun uploadSampleImage(
        imageUri: String,
        index: Int
    ): Result<String> {
        return runCatching {
            val uri = Uri.parse(imageUri)
            // The whole stream is read into memory before the size check, and a null stream from
            // the resolver becomes an IllegalArgumentException.
            val fileBytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IllegalArgumentException("无法读取示例图片")

            if (fileBytes.size > MAX_SAMPLE_IMAGE_SIZE_BYTES) {
                throw IllegalArgumentException("单张示例图片不能超过 20MB")
            }

            // When the resolver reports no type, the image is sent as image/jpeg, which also makes
            // its extension "jpg".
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

            if (response.isSuccessful && body != null && body.isSuccess && !body.data.isNullOrBlank()) {
                body.data!!
            } else {
                throw IllegalStateException(response.extractErrorMsg() ?: "示例图片上传失败")
            }
        }
    }

    /**
     * Caches are cleared only when the server confirmed the order and returned it, and the
     * returned order goes through sanitized() before it is emitted.
     */
    fun acceptTask(taskId: Long): Flow<Result<TaskOrder>> = flow {
        val response = apiService.acceptTask(taskId)
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            invalidateTaskCaches()
            emit(Result.success(response.body()!!.data!!.sanitized()))
        } else {
            emit(Result.failure(Exception(response.body()?.msg ?: "接单失败")))
        }
    }.catch { error ->
        emit(Result.failure(error))
    }

    /**
     * Reads the stored token first. A blank or missing token clears auth and fails with
     * AuthExpiredException without touching the network.
     */
    fun deleteTask(taskId: Long): Flow<Result<Unit>> = flow {
        val token = tokenManager.token.first()
        if (token.isNullOrBlank()) {
            tokenManager.clearAuth()
            emit(Result.failure(AuthExpiredException()))
            return@flow
        }

        // RetrofitClient.setToken is called with the token just read before the request is made.
        RetrofitClient.setToken(token)

        val response = apiService.deleteTask(taskId)
        val body = response.body()

        if (response.isSuccessful && body?.isSuccess == true) {
            invalidateTaskCaches()
            emit(Result.success(Unit))
            return@flow
        }

        // Message precedence is body msg, then extractErrorMsg, then fixed text. It is computed
        // before the 401 check, so an expired session still carries the server's wording.
        val msg = body?.msg ?: response.extractErrorMsg() ?: "删除失败"
        // A 401 in either the HTTP status or the body's own code clears stored auth and surfaces
        // as AuthExpiredException, which lets callers tell it apart from other failures.
        if (response.code() == 401 || body?.code == 401) {
            tokenManager.clearAuth()
            emit(Result.failure(AuthExpiredException(msg)))
            return@flow
        }

        emit(Result.failure(Exception(msg)))
    }.catch { e -> emit(Result.failure(e)) }

    /**
     * Same token and 401 handling as deleteTask, but success also requires non-null data, and that
     * string is what the flow emits.
     */
    fun cancelTask(taskId: Long, payPassword: String): Flow<Result<String>> = flow {
        val token = tokenManager.token.first()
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

        // Any missing piece counts as failure: a non-2xx status, no body, a failed flag or null
        // data.
        if (!response.isSuccessful || body == null || !body.isSuccess || body.data == null) {
            val msg = body?.msg ?: response.extractErrorMsg() ?: "取消失败"
            if (response.code() == 401 || body?.code == 401) {
                tokenManager.clearAuth()
                emit(Result.failure(AuthExpiredException(msg)))
                return@flow
            }
            emit(Result.failure(Exception(msg)))
            return@flow
        }

        // Reached only after every check passed, so body.data is non-null here by smart cast.
        invalidateTaskCaches()
        emit(Result.success(body.data))
    }.catch { e -> emit(Result.failure(e)) }

    /** 任务订单列表：缓存优先，缓存键按用户、任务、状态和分页区分。 */
    fun getTaskOrders(
        taskId: Long,
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 10,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskOrder>>> = cacheFirstFlow(
        cacheStore = cacheStore,
        cacheKey = { "${userCachePrefix()}:taskOrders:task=$taskId:status=${status ?: ""}:p=$pageNum:s=$pageSize" },
        type = object : TypeToken<PageResult<TaskOrder>>() {}.type,
        forceRefresh = forceRefresh,
        fetch = {
            try {
                // The cache key is a lambda because userCachePrefix suspends. For user 42, task 7,
                // no status and the defaults, it resolves to
                // "u42:taskOrders:task=7:status=:p=1:s=10".
                val response = apiService.getTaskOrders(taskId, status, pageNum, pageSize)
                if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
                    // Each page's orders go through withSanitizedOrders before they are returned
                    // and cached.
                    Result.success(response.body()!!.data!!.withSanitizedOrders())
                } else {
                    Result.failure(Exception(response.body()?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    )

    /**
     * With forceRefresh the cache is bypassed entirely: one fetch result is emitted, and nothing
     * is read from or written to the cache on that path.
     */
    fun getOrderDetail(orderId: Long, forceRefresh: Boolean = false): Flow<Result<TaskOrder>> {
        if (forceRefresh) return flow { emit(fetchOrderDetail(orderId)) }
        // Otherwise the cached path is used with forceRefresh fixed to false, since the true case
        // has already returned above.
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = { "${userCachePrefix()}:orderDetail:$orderId" },
            type = object : TypeToken<TaskOrder>() {}.type,
            forceRefresh = false,
            fetch = { fetchOrderDetail(orderId) }
        )
    }

    /**
     * Shared by both branches of getOrderDetail. Exceptions become a failed Result, and a returned
     * order is sanitized.
     */
    private suspend fun fetchOrderDetail(orderId: Long): Result<TaskOrder> = try {
        val response = apiService.getOrderDetail(orderId)
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            Result.success(response.body()!!.data!!.sanitized())
        } else {
            Result.failure(Exception(response.body()?.msg ?: "获取失败"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Keys are scoped per user through userCachePrefix, so one account's cached published lists
     * are never read for another account or for a guest.
     */
    fun getPublishedTasks(
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> {
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = {
                "${userCachePrefix()}:publishedTasks:status=${status ?: ""}:p=$pageNum:s=$pageSize"
            },
            type = object : TypeToken<PageResult<TaskItem>>() {}.type,
            forceRefresh = forceRefresh,
            fetch = {
                try {
                    val response = apiService.getPublishedTasks(status, pageNum, pageSize)
                    val body = response.body()
                    val data = body?.data
                    if (response.isSuccessful && body != null && body.isSuccess && data != null) {
                        // withPublishedStatusFallback receives the requested status before
                        // caching; getCachedPublishedTasksSnapshot applies the same call to rows
                        // it reads back from pages cached under that status.
                        Result.success(data.withPublishedStatusFallback(status))
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取失败"))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        )
    }

    /**
     * Mirrors getPublishedTasks for orders the user accepted, with orders sanitized before they
     * are cached.
     */
    fun getAcceptedTasks(
        status: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskOrder>>> {
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = {
                "${userCachePrefix()}:acceptedTasks:status=${status ?: ""}:p=$pageNum:s=$pageSize"
            },
            type = object : TypeToken<PageResult<TaskOrder>>() {}.type,
            forceRefresh = forceRefresh,
            fetch = {
                try {
                    val response = apiService.getAcceptedTasks(status, pageNum, pageSize)
                    val body = response.body()
                    if (response.isSuccessful && body != null && body.isSuccess && body.data != null) {
                        Result.success(body.data.withSanitizedOrders())
                    } else {
                        Result.failure(Exception(body?.msg ?: "获取失败"))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        )
    }

    // Merges cached pages for the given status with matching rows from the unfiltered cache.
    suspend fun getCachedPublishedTasksSnapshot(
        status: String? = null,
        pageSize: Int = 50
    ): PageResult<TaskItem>? = withContext(Dispatchers.IO) {
        val type = object : TypeToken<PageResult<TaskItem>>() {}.type
        // The ":p=" suffix ends the status field, so status "1" selects "status=1:p=…" pages and
        // not those of status "10".
        val primaryPrefix = "${userCachePrefix()}:publishedTasks:status=${status ?: ""}:p="
        val primaryPages = cacheStore.readByPrefix<PageResult<TaskItem>>(primaryPrefix, type)

        // With no status, the primary prefix already names the unfiltered pages, so a second read
        // would only duplicate them.
        val availablePages = if (status == null) {
            emptyList()
        } else {
            cacheStore.readByPrefix<PageResult<TaskItem>>(
                "${userCachePrefix()}:publishedTasks:status=:p=",
                type
            )
        }

        // Pages arrive in whatever order the store returns and are sorted by pageNum so that rows
        // keep their server order.
        val primaryRows = primaryPages
            .sortedBy { it.pageNum }
            .flatMap { page -> page.rows.map { it.withPublishedStatusFallback(status) } }

        val availableRows = availablePages
            .sortedBy { it.pageNum }
            .flatMap { it.rows }
            .filter { status == null || it.matchesPublishedStatus(status) }

        // distinctBy keeps the first occurrence, so a task present in both sets keeps its row from
        // the status-specific pages.
        val rows = (primaryRows + availableRows).distinctBy { it.taskId }
        // The total comes from the first primary page the store returned; when only unfiltered
        // pages exist, it is null.
        val firstPage = primaryPages.firstOrNull()
        rows.toPageResult(
            cachedTotal = firstPage?.total,
            pageSize = pageSize
        )
    }

    /** 已发布任务的详情（管理页），与 getTaskDetail 共用缓存 */
    fun getPublishedTaskDetail(taskId: Long, forceRefresh: Boolean = false): Flow<Result<TaskDetail>> =
        getTaskDetail(taskId, forceRefresh)

    /** 本地缓存的已发布任务，从 offset 起最多 limit 条；没有缓存时结果为 null */
    fun getPublishedTasksCache(status: String?, offset: Int, limit: Int): Flow<Result<PageResult<TaskItem>?>> = flow {
        // Asks the snapshot for offset + limit rows and drops the first offset of them. With
        // offset 20 and limit 20, it requests 40 and keeps rows 21 onward. A null snapshot stays
        // null, and exceptions become a failed Result.
        emit(runCatching { getCachedPublishedTasksSnapshot(status, offset + limit)?.let { it.copy(rows = it.rows.drop(offset)) } })
    }

    /** 本地缓存的已接任务，从 offset 起最多 limit 条；没有缓存时结果为 null */
    fun getAcceptedTasksCache(status: String?, offset: Int, limit: Int): Flow<Result<PageResult<TaskOrder>?>> = flow {
        // Same windowing as getPublishedTasksCache, applied to the accepted-order snapshot.
        emit(runCatching { getCachedAcceptedTasksSnapshot(status, offset + limit)?.let { it.copy(rows = it.rows.drop(offset)) } })
    }

    /**
     * Merges cached accepted-order pages the same way the published snapshot does, but sanitizes
     * every page and de-duplicates by orderId.
     */
    suspend fun getCachedAcceptedTasksSnapshot(
        status: String?,
        pageSize: Int
    ): PageResult<TaskOrder>? = withContext(Dispatchers.IO) {
        val pageType = object : TypeToken<PageResult<TaskOrder>>() {}.type
        // status.orEmpty() renders a null status as an empty string, which matches the key
        // getAcceptedTasks writes with status ?: "".
        val exactRequests = cacheStore.readByPrefix<PageResult<TaskOrder>>(
            "${userCachePrefix()}:acceptedTasks:status=${status.orEmpty()}:p=",
            pageType
        )
        // Pages cached without a status filter; their rows are narrowed to the requested status
        val fallbackRequests = if (status == null) {
            emptyList()
        } else {
            cacheStore.readByPrefix<PageResult<TaskOrder>>(
                "${userCachePrefix()}:acceptedTasks:status=:p=",
                pageType
            )
        }
        val cachedTasks = mutableListOf<TaskOrder>()
        exactRequests
            .sortedBy { it.pageNum }
            .forEach { cachedTasks += it.withSanitizedOrders().rows }
        fallbackRequests
            .sortedBy { it.pageNum }
            .forEach { page ->
                page.withSanitizedOrders().rows
                    .filter { status == null || it.matchesAcceptedStatus(status) }
                    .forEach(cachedTasks::add)
            }

        // Exact-status rows were added first, so they win over fallback copies of the same order.
        // The total is taken only from exact pages.
        cachedTasks.distinctBy { it.orderId }.toPageResult(
            cachedTotal = exactRequests.firstOrNull()?.total,
            pageSize = pageSize
        )
    }

    /**
     * Both proof upload entry points switch to the IO dispatcher and pass that coroutine scope on
     * to the task objects through the private extension functions below.
     */
    suspend fun uploadProofImages(imageUris: List<String>): Result<List<String>> =
        withContext(Dispatchers.IO) {
            uploadProofImagesWork(imageUris)
        }

    suspend fun uploadProofImagesBytes(
        imageDataList: List<ImageBytes>
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        uploadProofImagesBytesWork(imageDataList)
    }

    /**
     * The scope receiver is this withContext block. The task is built with the URIs and this
     * repository and is then invoked with that scope.
     */
    private suspend fun CoroutineScope.uploadProofImagesWork(imageUris: List<String>): Result<List<String>> =
        UploadProofImagesTask(imageUris, this@TaskRepository)(this)

    private suspend fun CoroutineScope.uploadProofImagesBytesWork(imageDataList: List<ImageBytes>): Result<List<String>> =
        UploadProofImagesBytesTask(imageDataList, this@TaskRepository)(this)

    /**
     * Unlike the other uploads, the media type is built from data.extension as
     * "image/<extension>", and no size limit is checked here.
     */
    internal suspend fun uploadImageBytes(
        data: ImageBytes,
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
        // On success, body.data is returned as a String via smart cast; error() throws
        // IllegalStateException, which runCatching turns into a failure.
        if (response.isSuccessful && body?.isSuccess == true && !body.data.isNullOrBlank()) {
            body.data
        } else {
            error(response.extractErrorMsg() ?: "图片上传失败")
        }
    }

    /**
     * Proof images follow the same read, 20 MiB limit and extension rules as sample images. They
     * are named with the "proof" prefix and the shared proofImageIndex counter instead of a
     * caller-supplied index.
     */
    internal suspend fun uploadProofImage(imageUri: String): Result<String> {
        return runCatching {
            val uri = Uri.parse(imageUri)
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IllegalArgumentException("无法读取图片")
            if (bytes.size > 20 * 1024 * 1024) {
                throw IllegalArgumentException("单张图片不能超过 20MB")
            }
            val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
            val extension = mimeType.substringAfter("/", "jpg").lowercase().let {
                if (it == "jpeg") "jpg" else it
            }
            val requestFile = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
            // proofImageIndex++ uses the current value and then advances it, so successive calls
            // that reach this point get 0, 1, 2 and so on.
            val part = MultipartBody.Part.createFormData(
                "file",
                "proof_${System.currentTimeMillis()}_${proofImageIndex++}.$extension",
                requestFile
            )
            val type = "image".toRequestBody("text/plain".toMediaTypeOrNull())
            val response = apiService.uploadXsbFile(part, type)
            val body = response.body()
            if (response.isSuccessful && body?.isSuccess == true && !body.data.isNullOrBlank()) {
                body.data!!
            } else {
                throw IllegalStateException(response.extractErrorMsg() ?: "图片上传失败")
            }
        }
    }

    /**
     * 提交凭证
     */
    fun submitProof(orderId: Long, request: SubmitProofRequest): Flow<Result<Unit>> = flow {
        // Success only needs a 2xx status and a success flag; the response data is not checked.
        val response = apiService.submitProof(orderId, request)
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess != true) {
            emit(Result.failure(Exception(body?.msg ?: "提交失败")))
            return@flow
        }
        // Caches are cleared only after the server accepted the proof, so a rejected submission
        // leaves cached lists untouched.
        invalidateTaskCaches()
        emit(Result.success(Unit))
    }.catch { e ->
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: "提交失败"
        // Any exception, including a network error, is rewrapped as a plain Exception that carries
        // only its message, with the fixed text when that message is null or blank, so callers
        // cannot match on the original type.
        emit(Result.failure(Exception(message)))
    }

    /**
     * 审核凭证
     */
    fun auditOrder(orderId: Long, approved: Boolean, rejectReason: String? = null): Flow<Result<Unit>> = flow {
        // The approval flag and the optional reason travel together in one AuditRequest, and a
        // null reason is passed through as given.
        val response = apiService.auditOrder(orderId, AuditRequest(approved, rejectReason))
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess != true) {
            emit(Result.failure(Exception(body?.msg ?: "审核失败")))
            return@flow
        }
        invalidateTaskCaches()
        emit(Result.success(Unit))
    }.catch { e ->
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: "审核失败"
        // Same rewrapping as submitProof, with its own fallback text.
        emit(Result.failure(Exception(message)))
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: Long): Flow<Result<Unit>> = flow {
        // Unlike cancelTask, this call reads no token and sends no pay password.
        val response = apiService.cancelOrder(orderId)
        val body = response.body()
        if (!response.isSuccessful || body?.isSuccess != true) {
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

    /**
     * Failures caught below keep the original exception rather than being rewrapped.
     */
    fun withdrawSubmission(orderId: Long): Flow<Result<Unit>> = flow {
        val response = apiService.withdrawSubmission(orderId)
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true) {
            invalidateTaskCaches()
            emit(Result.success(Unit))
        } else {
            emit(Result.failure(Exception(body?.msg ?: "撤回失败")))
        }
    }.catch { e -> emit(Result.failure(e)) }

    /** 推荐任务列表：缓存优先 */
    fun getRecommendTasks(
        pageNum: Int = 1,
        pageSize: Int = 20,
        forceRefresh: Boolean = false
    ): Flow<Result<PageResult<TaskItem>>> {
        // The key depends only on page number and size. The trailing lambda below is the fetch
        // passed to cacheFirstFlow.
        val cacheKey = "public:recommendTasks:p=$pageNum:s=$pageSize"
        val type = object : TypeToken<PageResult<TaskItem>>() {}.type
        return cacheFirstFlow(
            cacheStore = cacheStore,
            cacheKey = cacheKey,
            type = type,
            forceRefresh = forceRefresh
        ) {
            try {
                val response = apiService.getRecommendTasks(pageNum, pageSize)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                    Result.success(body.data)
                } else {
                    Result.failure(Exception(body?.msg ?: "获取失败"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Positive user ids give "u<id>", so 42 gives "u42"; zero or negative ids share the "guest"
     * prefix.
     */
    private suspend fun userCachePrefix(): String {
        val uid = tokenManager.userId.first()
        return if (uid > 0L) "u$uid" else "guest"
    }

    /**
     * Among the public caches, only the task list, recommendation and detail entries are cleared,
     * and task types stay intact. Every entry scoped to the current user id is dropped, and
     * invalidateProfileCache is called on UserRepository.
     */
    private suspend fun invalidateTaskCaches() {
        // "public:tasks" matches every getTasks key whatever its filters, but not
        // "public:taskTypes" or "public:taskDetail", which need their own prefixes.
        cacheStore.clearByPrefix("public:tasks")
        cacheStore.clearByPrefix("public:recommendTasks")
        cacheStore.clearByPrefix("public:taskDetail")
        cacheStore.clearUserScoped(tokenManager.userId.first())
        userRepository.invalidateProfileCache()
    }

    /** 业务变更后立即强制拉取用户信息 */
    suspend fun refreshUserProfileAfterMutation() {
        // invalidateTaskCaches only calls invalidateProfileCache; this call forces an immediate
        // profile fetch instead.
        userRepository.forceRefreshUserProfile()
    }

    /**
     * Region lookups are not cached and do not switch dispatcher, so they run in the caller's
     * context, and null data counts as failure.
     */
    suspend fun getProvinces(): Result<List<RegionItem>> {
        return try {
            val response = apiService.getProvinces()
            val body = response.body()
            if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "获取省份列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same request pattern as getProvinces, keyed by parentId.
     */
    suspend fun getRegionChildren(parentId: Long): Result<List<RegionItem>> {
        return try {
            val response = apiService.getRegionChildren(parentId)
            val body = response.body()
            if (response.isSuccessful && body?.isSuccess == true && body.data != null) {
                Result.success(body.data)
            } else {
                Result.failure(Exception(body?.msg ?: "获取地区列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
