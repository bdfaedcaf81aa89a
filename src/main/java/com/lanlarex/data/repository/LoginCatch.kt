/*
 * Reports the caught Throwable to the collector as a failed Result<LoginResponse> value.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.LoginResponse
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Result<LoginResponse>>.loginCatch(e: Throwable) {
    emit(Result.failure(e))
}
