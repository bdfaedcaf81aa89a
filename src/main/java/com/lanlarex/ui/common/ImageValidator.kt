/*
 * Checks a picked image's MIME type and size and, when the image is large, re-encodes it to fit a
 * byte target. readAndCompressBytes reads the whole stream and rejects anything over
 * MAX_FILE_BYTES. Files up to COMPRESS_THRESHOLD_BYTES are returned untouched. Larger ones are
 * decoded and re-encoded at falling quality until the output is at most TARGET_BYTES. Rejections
 * come back as Result.failure.
 */
package com.lanlarex.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import java.io.ByteArrayOutputStream

object ImageValidator {
    /** 最大文件大小：20MB */
    const val MAX_FILE_BYTES = 20L * 1024 * 1024
    /** 压缩阈值：超过 2MB 则压缩 */
    const val COMPRESS_THRESHOLD_BYTES = 2L * 1024 * 1024
    /** 压缩目标：1MB */
    const val TARGET_BYTES = 1L * 1024 * 1024

    private val SUPPORTED_MIME_TYPES = setOf("image/jpeg", "image/png", "")

    fun isFormatSupported(mimeType: String?): Boolean {
        // A null type is rejected, and other types are lowercased before the set lookup.
        if (mimeType == null) return false
        return mimeType.lowercase() in SUPPORTED_MIME_TYPES
    }

    fun readAndCompressBytes(context: Context, uri: Uri): Result<ByteArray> {
        val mimeType = context.contentResolver.getType(uri)
        if (!isFormatSupported(mimeType)) return Result.failure(IllegalArgumentException(""))
        // The whole file is read into memory before the size limit is applied.
        val originalBytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: return Result.failure(IllegalArgumentException("无法读取图片文件"))
        if (originalBytes.size > MAX_FILE_BYTES) {
            return Result.failure(IllegalArgumentException("图片大小不能超过 20MB"))
        }
        // For example, a 1.5 MB file is returned as read, while a 5 MB file goes on to
        // compression.
        if (originalBytes.size <= COMPRESS_THRESHOLD_BYTES) {
            return Result.success(originalBytes)
        }
        // mimeType is non-null here because isFormatSupported returns false for null.
        val compressedBytes = compressImage(originalBytes, mimeType!!)
            ?: return Result.failure(IllegalArgumentException(""))
        return Result.success(compressedBytes)
    }

    fun imageExtension(context: Context, uri: Uri): String {
        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
        // "image/png" gives "png" and "image/jpeg" gives "jpg". A type with no slash falls back to
        // "jpg".
        val extension = mimeType.substringAfter("/", missingDelimiterValue = "jpg").lowercase()
        return if (extension == "jpeg") "jpg" else extension
    }

    private fun compressImage(originalBytes: ByteArray, mimeType: String): ByteArray? {
        val bitmap = BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size)
            ?: return null
        val format = compressFormatFor(mimeType)
        val hasAlpha = bitmap.hasAlpha()

        // JPEG has no alpha channel, so transparent pixels are flattened over white in an RGB_565
        // copy before encoding.
        if (format == Bitmap.CompressFormat.JPEG && hasAlpha) {
            val rgbBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(rgbBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            // The decoded original is freed once copied, and compressBitmap then recycles the
            // copy.
            bitmap.recycle()
            return compressBitmap(rgbBitmap, format)
        }

        val result = compressBitmap(bitmap, format)
        // The fallback runs only when an image with alpha failed to reach the target. It is
        // retried as a flattened JPEG.
        if (result != null || !hasAlpha) return result

        // compressBitmap has recycled the bitmap, so the fallback decodes the image again.
        val source = BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size)
            ?: return null
        val rgbBitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(rgbBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(source, 0f, 0f, null)
        source.recycle()
        return compressBitmap(rgbBitmap, Bitmap.CompressFormat.JPEG)
    }

    private fun compressBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray? {
        // 逐步降低质量直到满足目标大小
        val qualities = if (format == Bitmap.CompressFormat.PNG) listOf(90, 80, 70, 60, 50, 40, 30) else listOf(85, 70, 55, 40, 30, 20, 10)
        for (quality in qualities) {
            val stream = ByteArrayOutputStream()
            bitmap.compress(format, quality, stream)
            val bytes = stream.toByteArray()
            // Returns the first encoding at or under 1 MB. The bitmap is recycled on both exit
            // paths, so callers must not use it afterwards.
            if (bytes.size <= TARGET_BYTES) {
                bitmap.recycle()
                return bytes
            }
        }
        // 即使最低质量也超过 1MB，放弃压缩
        bitmap.recycle()
        return null
    }

    private fun compressFormatFor(mimeType: String): Bitmap.CompressFormat {
        // PNG input stays PNG, which keeps its transparency.
        if (mimeType.contains("png")) {
            return Bitmap.CompressFormat.PNG
        }
        if (mimeType.contains("")) {
            return Bitmap.CompressFormat.WEBP
        }
        return Bitmap.CompressFormat.JPEG
    }
}
