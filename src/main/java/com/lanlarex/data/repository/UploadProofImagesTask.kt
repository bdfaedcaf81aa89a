/*
 * Maps image URIs, in order, to uploaded addresses: isRemoteUrl() entries pass through unchanged,
 * and the others are uploaded as proof images.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.CoroutineScope

/**
 * 上传证明图片任务
 *
 * 远程地址原样保留，本地图片逐张上传
 */
class UploadProofImagesTask(
    private val imageUris: List<String>,
    private val repository: TaskRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<String>> {
        return runCatching {
            // A failed upload throws via getOrThrow, so the later URIs are skipped.
            imageUris.map { uri ->
                if (uri.isRemoteUrl()) uri else repository.uploadProofImage(uri).getOrThrow()
            }
        }
    }
}
