/*
 * Turns image references from the server into URLs the app can load. Absolute and
 * protocol-relative web URLs have a localhost host swapped for the API base URL's scheme and
 * authority, and admin file paths changed to the app file path. Local content, file and resource
 * URIs pass through unchanged. Anything else is treated as a relative path and joined onto the API
 * base URL.
 */
package com.lanlarex.ui.common

import com.lanlarex.data.api.RetrofitClient
import java.net.URI
import timber.log.Timber

fun normalizeImageUrl(url: String?): String {
    val trimmed = url?.trim().orEmpty()
    // A null, empty or whitespace-only input always yields an empty result.
    if (trimmed.isBlank()) return ""

    return when {
        trimmed.hasWebScheme() -> trimmed
            .withPublicBaseUrlIfLocalhost()
            .withAppFileApi()
            .also { Timber.d("normalizeImageUrl: absolute: $trimmed -> $it") }
        trimmed.hasLocalImageScheme() -> trimmed
            .also { Timber.d("normalizeImageUrl: local: $trimmed") }
        trimmed.startsWith("//") -> "https:$trimmed"
            .withPublicBaseUrlIfLocalhost()
            .withAppFileApi()
            .also { Timber.d("normalizeImageUrl: protocol-relative: $trimmed -> $it") }
        else -> {
            val baseUrl = RetrofitClient.baseUrl.trimEnd('/')
            buildString {
                append(baseUrl)
                if (!trimmed.withAppFileApi().startsWith("/")) {
                    append("/")
                }
                append(trimmed.withAppFileApi())
            }.also { Timber.d("normalizeImageUrl: '$url' -> '$it'") }
        }
    }
}

private fun String.withAppFileApi(): String = replace(
    "/admin-api/infra/file/",
    "/app-api/infra/file/",
)

private fun String.withPublicBaseUrlIfLocalhost(): String {
    // A string that fails to parse as a URI is returned unchanged rather than throwing.
    val source = runCatching { URI(this) }.getOrNull() ?: return this
    val host = source.host
    if (host?.equals("localhost", ignoreCase = true) != true && host != "") {
        return this
    }

    val target = runCatching { URI(RetrofitClient.baseUrl) }.getOrNull() ?: return this
    return buildString {
        append(target.scheme)
        append("://")
        append(target.rawAuthority)
        append(source.rawPath)
        source.rawQuery?.let { append('?').append(it) }
        source.rawFragment?.let { append('#').append(it) }
    }
}

private fun String.hasWebScheme(): Boolean =
    startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true)

private fun String.hasLocalImageScheme(): Boolean =
    startsWith("content://", ignoreCase = true)
        || startsWith("file://", ignoreCase = true)
        || startsWith("android.resource://", ignoreCase = true)
