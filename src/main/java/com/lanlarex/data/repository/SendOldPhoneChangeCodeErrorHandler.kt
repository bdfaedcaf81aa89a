/*
 * Emits an exception from sending the old-phone change code as a failed Result<Unit>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private class SendOldPhoneChangeCodeErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Result<Unit>>,
        e: Throwable,
    ) {
        collector.emit(Result.failure(e))
    }
}
