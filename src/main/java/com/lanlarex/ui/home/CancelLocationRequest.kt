/*
 * Cancellation handler that cancels the pending location requests on the shared signal and
 * force-stops their executor, dropping queued work.
 */
package com.lanlarex.ui.home

import android.os.CancellationSignal
import java.util.concurrent.ExecutorService

internal class CancelLocationRequest(
    private val cancellationSignal: CancellationSignal,
    private val executor: ExecutorService
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        cancellationSignal.cancel()
        executor.shutdownNow()
    }
}
