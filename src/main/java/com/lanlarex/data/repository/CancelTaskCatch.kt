/*
 * Reports an upstream exception to String collectors as a failed Result.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

/** 将上游异常作为失败结果发出。 */
suspend fun FlowCollector<Result<String>>.cancelTaskCatch(e: Throwable) {
      // The exception is wrapped in a value, not rethrown.
      emit(Result.failure(e))
    }
