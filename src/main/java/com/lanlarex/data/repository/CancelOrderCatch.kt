/*
 * Reports an upstream exception to collectors as a failed Unit Result.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

/** 将上游异常作为失败结果发出。 */
private suspend fun FlowCollector<Result<Unit>>.cancelOrderCatch(e: Throwable) {
      // The exception is wrapped in a value, not rethrown.
      emit(Result.failure(e))
    }
