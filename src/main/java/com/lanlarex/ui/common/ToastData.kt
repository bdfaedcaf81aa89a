/*
 * Holds one toast's message and kind, which defaults to Success.
 */
package com.lanlarex.ui.common

data class ToastData(
    val message: String,
    val type: AppToastType = AppToastType.Success
)
