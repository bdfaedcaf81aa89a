/*
 * Emits a thrown pay-password reset exception downstream as a failed Result<Boolean> instead of
 * rethrowing.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private class ResetPayPasswordErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Result<Boolean>>,
        e: Throwable,
    ) {
        collector.emit(Result.failure(e))
    }
}
