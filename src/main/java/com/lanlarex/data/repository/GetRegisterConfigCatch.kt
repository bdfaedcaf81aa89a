/*
 * Sends the caught exception downstream, wrapped as a failed Result<Boolean>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Boolean>>.getRegisterConfigCatch(e: Throwable) {
    emit(Result.failure(e))
}
