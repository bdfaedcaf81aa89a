/*
 * Emits a thrown reset-password exception to the collector as a failed Result<Unit>.
 */
package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

/** 重置密码异常落到失败 Result */
private class ResetPasswordErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Result<Unit>>,
        e: Throwable,
    ) {
        collector.emit(Result.failure(e))
    }
}
