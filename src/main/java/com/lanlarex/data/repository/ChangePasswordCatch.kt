/*
 * Turns a caught error into a failed Result<Unit> emitted to the collector.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Unit>>.changePasswordCatch(e: Throwable) {
    emit(Result.failure(e))
}
