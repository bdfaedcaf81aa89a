/*
 * Turns a caught exception into a failed Result emitted on a Flow of Result<Unit>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * withdrawSubmission 流的异常处理：把捕获到的异常作为失败结果发射出去。
 */
internal suspend fun FlowCollector<Result<Unit>>.emitWithdrawFailure(
    e: Throwable
) {
    emit(Result.failure(e))
}
