/*
 * Maps image URIs, in order, to addresses, keeping isRemoteUrl() entries and uploading the others
 * as sample images.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.CoroutineScope

/**
 * 上传样品图片任务
 *
 * 远程地址原样保留，本地图片按序号逐张上传
 */
class UploadSampleImagesTask(
    private val imageUris: List<String>,
    private val repository: TaskRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<String>> {
        return runCatching {
            // Indices count remote entries too, so for [remote, local, local] the uploads get 1
            // and 2; the first failed upload ends the mapping.
            imageUris.mapIndexed { index, uri ->
                if (uri.isRemoteUrl()) uri else repository.uploadSampleImage(uri, index).getOrThrow()
            }
        }
    }
}
