/*
 * Drives a certification screen by keeping one state flow that the view model fills from cached
 * status, refreshed status and two submit flows. On creation it shows any cached status, then
 * collects the repository's refresh flow. Each submit first uploads its images through
 * uploadImage, which tries the xsb endpoint and then the general upload endpoint. It then sends
 * the request with the returned URLs and reloads status on success. The isSubmitting flag blocks
 * overlapping submits, and the UI resets error and submitSuccess through the two clear methods.
 */
package com.lanlarex.ui.certification

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.EnterpriseCertRequest
import com.lanlarex.data.model.RealCertRequest
import com.lanlarex.data.repository.CertificationRepository
import com.lanlarex.ui.common.ImageValidator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

@HiltViewModel
class CertificationViewModel @Inject constructor(
    private val apiService: ApiService,
    private val certificationRepository: CertificationRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Every write goes through update, which applies changes atomically, so coroutines changing
     * different fields don't overwrite each other.
     */
    private val _uiState = MutableStateFlow(CertificationUiState())
    val uiState: StateFlow<CertificationUiState> = _uiState.asStateFlow()

    init {
        loadCachedThenRefreshCertStatus()
    }

    fun loadCertStatus() {
        loadCachedThenRefreshCertStatus()
    }

    private fun loadCachedThenRefreshCertStatus() {
        viewModelScope.launch {
            // first() reads only the current cache emission, so later cache changes are not
            // observed here; getOrNull turns a failed cache read into null.
            val cached = certificationRepository.getCachedCertStatus().first().getOrNull()
            // The spinner shows only when nothing is cached; otherwise the cached status stays
            // visible while the refresh runs.
            _uiState.update {
                it.copy(
                    isLoading = cached == null,
                    certStatus = cached ?: it.certStatus,
                    error = null
                )
            }
            certificationRepository.refreshCertStatus().collect { result ->
                result.fold(
                    onSuccess = { status ->
                        _uiState.update { it.copy(isLoading = false, certStatus = status, error = null) }
                    },
                    onFailure = { error ->
                        _uiState.update {
                            // A refresh failure is shown only when there was no cached status;
                            // with cached data on screen the error is dropped and loading simply
                            // ends.
                            it.copy(
                                isLoading = false,
                                error = if (cached == null) (error.message ?: "获取认证状态失败") else null
                            )
                        }
                    }
                )
            }
        }
    }

    fun submitRealCert(
        realName: String,
        idCard: String,
        idCardFrontUri: String,
        idCardBackUri: String
    ) {
        // Returns without doing anything if a submit is already in flight.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            // Resetting submitSuccess keeps an earlier success from being handled again.
            _uiState.update { it.copy(isSubmitting = true, submitSuccess = false) }
            try {
                // The front is uploaded before the back; if the front fails, the back is never
                // uploaded and nothing is submitted.
                val front = uploadImage(idCardFrontUri, "id_card_front")
                val frontUrl = front.url
                if (frontUrl == null) {
                    _uiState.update { it.copy(isSubmitting = false, error = front.error ?: "身份证人像面上传失败") }
                    return@launch
                }
                val back = uploadImage(idCardBackUri, "id_card_back")
                val backUrl = back.url
                if (backUrl == null) {
                    _uiState.update { it.copy(isSubmitting = false, error = back.error ?: "身份证国徽面上传失败") }
                    return@launch
                }
                // On success, loadCertStatus launches a separate coroutine, so the status reload
                // runs alongside this collection.
                certificationRepository.submitRealCert(
                    RealCertRequest(realName, idCard, frontUrl, backUrl)
                ).collect { result ->
                    result.fold(
                        onSuccess = {
                            _uiState.update { it.copy(isSubmitting = false, submitSuccess = true) }
                            loadCertStatus()
                        },
                        onFailure = { error ->
                            _uiState.update { it.copy(isSubmitting = false, error = error.message ?: "提交认证失败") }
                        }
                    )
                }
            } catch (e: Exception) {
                // Catches exceptions raised outside uploadImage, such as from the repository flow,
                // because uploadImage reports its own failures through UploadResult.
                _uiState.update { it.copy(isSubmitting = false, error = e.message ?: "未知错误") }
            }
        }
    }

    fun submitEnterpriseCert(
        enterpriseName: String,
        creditCode: String,
        licenseUri: String,
        contactName: String,
        contactPhone: String
    ) {
        // Same reentry guard as submitRealCert, shared through the one isSubmitting flag.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, submitSuccess = false) }
            try {
                // Only one image is needed here, and its failure follows the same early-return
                // pattern.
                val license = uploadImage(licenseUri, "business_license")
                val licenseUrl = license.url
                if (licenseUrl == null) {
                    _uiState.update { it.copy(isSubmitting = false, error = license.error ?: "营业执照上传失败") }
                    return@launch
                }
                certificationRepository.submitEnterpriseCert(
                    EnterpriseCertRequest(enterpriseName, creditCode, licenseUrl, contactName, contactPhone)
                ).collect { result ->
                    result.fold(
                        onSuccess = {
                            _uiState.update { it.copy(isSubmitting = false, submitSuccess = true) }
                            loadCertStatus()
                        },
                        onFailure = { error ->
                            _uiState.update { it.copy(isSubmitting = false, error = error.message ?: "提交认证失败") }
                        }
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSubmitting = false, error = e.message ?: "未知错误") }
            }
        }
    }

    /**
     * Runs on the IO dispatcher because reading URI content and the network calls block. It
     * returns a result with either a url or an error.
     */
    private suspend fun uploadImage(uriString: String, filePrefix: String): UploadResult = withContext(Dispatchers.IO) {
        try {
            val uri = Uri.parse(uriString)
            val bytesResult = ImageValidator.readAndCompressBytes(context, uri)
            // A validation or read failure returns early, before any network request.
            bytesResult.exceptionOrNull()?.let { return@withContext UploadResult(error = it.message ?: "图片校验失败") }
            val bytes = bytesResult.getOrThrow()
            val extension = ImageValidator.imageExtension(context, uri)
            val requestBody = bytes.toRequestBody("image/$extension".toMediaTypeOrNull())
            // The form field is "file", and the name looks like "id_card_front_<millis>.jpg" when
            // the extension is jpg.
            val part = MultipartBody.Part.createFormData("file", "${filePrefix}_${System.currentTimeMillis()}.$extension", requestBody)

            // runCatching turns a thrown network error into an error result, so the fallback below
            // still runs.
            val xsbResult = runCatching {
                apiService.uploadXsbFile(
                    file = part,
                    type = "certification".toRequestBody("text/plain".toMediaTypeOrNull())
                ).toUploadResult()
            }.getOrElse { UploadResult(error = it.message) }
            // The same part object is sent again to the fallback endpoint.
            if (xsbResult.url != null) return@withContext xsbResult

            // xsb 上传失败时回退到通用上传接口。
            val legacyResult = runCatching {
                apiService.uploadFile(
                    file = part,
                    directory = "xsb/certification".toRequestBody("text/plain".toMediaTypeOrNull())
                ).toUploadResult()
            }.getOrElse { UploadResult(error = it.message) }
            if (legacyResult.url != null) {
                legacyResult
            } else {
                // Keeps the fallback's message, or the xsb message if the fallback gave none. Both
                // can be null, in which case callers use their own default text.
                legacyResult.copy(error = legacyResult.error ?: xsbResult.error)
            }
        } catch (e: Exception) {
            UploadResult(error = e.message ?: "认证图片上传失败")
        }
    }

    private fun Response<ApiResponse<String>>.toUploadResult(): UploadResult {
        val body = body()
        // Success needs an HTTP 2xx status, a parsed body, body.isSuccess and non-blank data; data
        // is taken as the uploaded file's URL.
        if (isSuccessful && body != null && body.isSuccess && !body.data.isNullOrBlank()) {
            return UploadResult(url = body.data)
        }
        // A blank or missing msg falls back to the status code, so an HTTP 500 with no body yields
        // "上传请求失败(500)".
        val message = body?.msg?.takeIf { it.isNotBlank() } ?: "上传请求失败(${code()})"
        return UploadResult(error = message)
    }

    /**
     * Called by the UI once an error has been shown, so it is not shown again.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Called by the UI after reacting to a success, so the same success is not handled twice.
     */
    fun clearSubmitSuccess() {
        _uiState.update { it.copy(submitSuccess = false) }
    }
}
