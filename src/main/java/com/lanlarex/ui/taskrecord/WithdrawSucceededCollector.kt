/*
 * Sets the shared flag on success and rethrows any failure to the code collecting the flow.
 */
package com.lanlarex.ui.taskrecord

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class WithdrawSucceededCollector(
    private val ok: Ref.BooleanRef
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.isSuccess) ok.element = true
        value.exceptionOrNull()?.let { throw it }
    }
}
