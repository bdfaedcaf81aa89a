/*
 * Emits the throwable as a failed String result to the collector.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<String>>.uploadAvatarError(
    e: Throwable,
) {
    emit(Result.failure(e))
}
