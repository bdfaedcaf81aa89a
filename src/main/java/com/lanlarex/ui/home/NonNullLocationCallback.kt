/*
 * GPS-provider callback that, on a non-null fix while the coroutine still waits, cancels the
 * shared signal, shuts the executor down without interrupting running tasks and resumes with the
 * fix.
 */
package com.lanlarex.ui.home

import android.location.Location
import android.os.CancellationSignal
import java.util.concurrent.ExecutorService
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// Ignores null results so another provider can still deliver a location.
internal class NonNullLocationCallback(
    private val cont: CancellableContinuation<Location?>,
    private val cancellationSignal: CancellationSignal,
    private val executor: ExecutorService
) : Consumer<Location?> {
    override fun accept(location: Location?) {
        if (location != null && cont.isActive && !cont.isCompleted) {
            // Cancelling the shared signal also stops the network request.
            cancellationSignal.cancel()
            executor.shutdown()
            cont.resume(location)
        }
    }
}
