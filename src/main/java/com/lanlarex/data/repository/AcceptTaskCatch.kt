/*
 * Reports an upstream exception to collectors of task orders as a failed Result.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.TaskOrder
import kotlinx.coroutines.flow.FlowCollector

/** 将上游异常作为失败结果发出。 */
suspend fun FlowCollector<Result<TaskOrder>>.acceptTaskCatch(e: Throwable) {
      // The exception is wrapped in a value, not rethrown.
      emit(Result.failure(e))
    }
