/*
 * Emits a failed Result<LoginResponse> carrying the given Throwable, so collectors receive the
 * error as a value.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.LoginResponse
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<LoginResponse>>.loginBySmsCatch(e: Throwable) {
    emit(Result.failure(e))
}
