/*
 * Network-provider callback that, while the coroutine still waits, cancels the shared signal,
 * shuts the executor down without interrupting running tasks and resumes with the result.
 */
package com.lanlarex.ui.home

import android.location.Location
import android.os.CancellationSignal
import java.util.concurrent.ExecutorService
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// Resumes with whatever the provider returns, including null.
internal class NullableLocationCallback(
    private val cont: CancellableContinuation<Location?>,
    private val cancellationSignal: CancellationSignal,
    private val executor: ExecutorService
) : Consumer<Location?> {
    override fun accept(location: Location?) {
        // The guard skips late callbacks, since resuming twice throws.
        if (cont.isActive && !cont.isCompleted) {
            cancellationSignal.cancel()
            executor.shutdown()
            cont.resume(location)
        }
    }
}
