/*
 * Emits the passed Throwable as a failed Result<Unit> instead of rethrowing it.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Unit>>.confirmPhoneChangeCatch(e: Throwable) {
    emit(Result.failure(e))
}
