/*
 * Uploads each image's bytes in list order, tagged "proof" with its index, and returns the results
 * in input order.
 */
package com.lanlarex.data.repository

import com.lanlarex.ui.common.ImageBytes
import kotlinx.coroutines.CoroutineScope

/**
 * 上传证明图片（字节数据）任务
 *
 * 按顺序逐张上传，任一失败即返回失败结果
 */
class UploadProofImagesBytesTask(
    private val imageDataList: List<ImageBytes>,
    private val repository: TaskRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<String>> {
        return runCatching {
            // A failed upload throws via getOrThrow and skips the later images; runCatching
            // returns that failure.
            imageDataList.mapIndexed { index, imageBytes ->
                repository.uploadImageBytes(imageBytes, "proof", index).getOrThrow()
            }
        }
    }
}
