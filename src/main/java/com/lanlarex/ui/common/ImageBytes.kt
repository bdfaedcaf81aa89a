/*
 * Pairs an image's raw bytes with the file extension to use for them.
 */
package com.lanlarex.ui.common

data class ImageBytes(
    val bytes: ByteArray,
    val extension: String,
)
