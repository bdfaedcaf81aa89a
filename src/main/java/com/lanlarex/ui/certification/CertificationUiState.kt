package com.lanlarex.ui.certification

import com.lanlarex.data.model.CertStatus

/**
 * 认证页面状态
 */
data class CertificationUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val certStatus: CertStatus? = null,
    val submitSuccess: Boolean = false,
    val error: String? = null
)
