/*
 * Pairs raw image bytes with their MIME type; equality compares the byte array by reference.
 */
package com.lanlarex.ui.mine

internal data class AvatarUploadImage(
    val bytes: ByteArray,
    val mimeType: String
)
