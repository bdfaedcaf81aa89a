package com.lanlarex.ui.common

/**
 * Snackbar数据容器
 *
 * @param message Snackbar显示的主消息文本
 * @param actionLabel 可选的操作按钮文本
 * @param onAction 可选的按钮点击回调
 */
data class SnackbarData(
    val message: String,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null,
)
