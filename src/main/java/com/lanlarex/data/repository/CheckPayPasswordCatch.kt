/*
 * Converts a thrown error into a failed Result<Boolean> for the collecting flow.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Boolean>>.checkPayPasswordCatch(e: Throwable) {
    emit(Result.failure(e))
}
