/*
 * Emits the given Throwable downstream as a failed Result<Unit> value.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Unit>>.logoutCatch(e: Throwable) {
    emit(Result.failure(e))
}
