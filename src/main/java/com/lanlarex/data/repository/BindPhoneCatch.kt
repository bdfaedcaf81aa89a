/*
 * Emits any caught Throwable downstream as a failed Result<Unit> value.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Unit>>.bindPhoneCatch(e: Throwable) {
    emit(Result.failure(e))
}
