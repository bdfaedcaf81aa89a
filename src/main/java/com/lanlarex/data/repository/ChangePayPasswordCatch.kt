/*
 * Wraps the given Throwable in Result.failure and emits it as Result<Boolean>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<Boolean>>.changePayPasswordCatch(e: Throwable) {
    emit(Result.failure(e))
}
