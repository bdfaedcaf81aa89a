/*
 * Submits proof for an order. Each local image URI is read and compressed, then all of them are
 * uploaded in one call. The returned URLs, the text and the link go into a submit request, and
 * ProofSubmitCollector handles the result flow. A read or upload failure ends the run early,
 * clears isSubmitting and sets an error message, or a fallback when the error has none.
 */
package com.lanlarex.ui.taskrecord

import android.net.Uri
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.ui.common.ImageBytes
import com.lanlarex.ui.common.ImageValidator
import kotlinx.coroutines.flow.update

internal suspend fun TaskRecordViewModel.runSubmitProof(
    submitImageUris: List<String>,
    orderId: Long,
    submitText: String,
    submitLink: String?
) {
    // With no images there is no upload call, and the empty URL list later becomes null in the
    // request.
    val uploadedUrls = if (submitImageUris.isEmpty()) {
        emptyList()
    } else {
        val imageBytesList = mutableListOf<ImageBytes>()
        for (uriStr in submitImageUris) {
            val uri = Uri.parse(uriStr)
            val bytesResult = ImageValidator.readAndCompressBytes(context, uri)
            val error = bytesResult.exceptionOrNull()
            if (error != null) {
                _uiState.update { it.copy(isSubmitting = false, error = error.message ?: "图片校验失败") }
                // Returns on the first image that fails, before any upload, so none of the images
                // are sent.
                return
            }
            val bytes = bytesResult.getOrThrow()
            imageBytesList += ImageBytes(bytes, ImageValidator.imageExtension(context, uri))
        }
        val uploadResult = taskRepository.uploadProofImagesBytes(imageBytesList)
        if (uploadResult.isFailure) {
            val error = uploadResult.exceptionOrNull()
            _uiState.update { it.copy(isSubmitting = false, error = error?.message ?: "图片上传失败") }
            return
        }
        uploadResult.getOrThrow()
    }

    // An empty URL list and a blank or null link are both sent as null.
    taskRepository.submitProof(
        orderId = orderId,
        request = SubmitProofRequest(
            submitText = submitText,
            submitImages = uploadedUrls.ifEmpty { null },
            submitLink = submitLink?.takeIf { it.isNotBlank() }
        )
    ).collect(ProofSubmitCollector(this, orderId))
}
