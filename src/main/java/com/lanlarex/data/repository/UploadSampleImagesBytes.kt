/*
 * Uploads already-read images as task samples in list order, returning their URLs.
 */
package com.lanlarex.data.repository

import com.lanlarex.ui.common.ImageBytes

/**
 * 将已读取的多张图片字节数据作为样例图上传，
 * 返回包含所有图片 URL 的列表。
 * 内部用 uploadImageBytes(imageType="task_sample")
 */
internal suspend fun TaskRepository.uploadSampleImagesBytes(
    imageDataList: List<ImageBytes>
): Result<List<String>> = runCatching {
    // The first failed upload throws and stops the loop; runCatching returns that error as the
    // failure.
    imageDataList.mapIndexed { index, imageData ->
        uploadImageBytes(imageData, "task_sample", index).getOrThrow()
    }
}
