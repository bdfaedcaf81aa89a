/*
 * Emits an exception thrown while sending an SMS to the collector as a failed Result<Unit>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private class SendSmsErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Result<Unit>>,
        e: Throwable,
    ) {
        collector.emit(Result.failure(e))
    }
}
