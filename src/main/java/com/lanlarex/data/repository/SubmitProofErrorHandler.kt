package com.lanlarex.data.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * 提交证明错误处理器
 *
 * 将提交证明过程中捕获的异常作为失败结果发射出去
 */
class SubmitProofErrorHandler {
    
    /**
     * 处理提交错误并发射错误结果
     * 
     * @param emitter Flow 发射器
     * @param exception 捕获的异常
     */
    suspend fun handle(
        emitter: FlowCollector<Result<Unit>>,
        exception: Throwable
    ) {
        // The failure is emitted as a Result value rather than rethrown, so collectors see it as
        // data.
        emitter.emit(Result.failure(exception))
    }
}
