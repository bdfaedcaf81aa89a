package com.lanlarex.data.repository

import com.lanlarex.data.model.LoginResponse
import kotlinx.coroutines.flow.FlowCollector

/** Catches thrown register exceptions and emits a failure result. */
private class RegisterErrorHandler {
    /**
     * Wraps the throwable unchanged, so callers read the cause through Result.exceptionOrNull().
     */
    suspend operator fun invoke(
        collector: FlowCollector<Result<LoginResponse>>,
        e: Throwable,
    ) {
        collector.emit(Result.failure(e))
    }
}
