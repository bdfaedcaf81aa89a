package com.lanlarex.ui.certification

/**
 * 上传结果
 */
internal data class UploadResult(
    val url: String? = null,
    val error: String? = null
)
