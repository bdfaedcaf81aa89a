/*
 * Emits the throwable as a failed UserProfile result to the collector, without rethrowing it.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<UserProfile>>.updateProfileError(
    e: Throwable,
) {
    emit(Result.failure(e))
}
