/*
 * Runnable that ends a legacy location wait with null: it unregisters the listener, then resumes
 * only if the coroutine is still waiting, so a late run does nothing.
 */
package com.lanlarex.ui.home

import android.location.Location
import android.location.LocationManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FreshLocationLegacyTimeout(
    private val locationManager: LocationManager,
    private val listener: FreshLocationLegacyListener,
    private val cont: CancellableContinuation<Location?>
) : Runnable {
    override fun run() {
        locationManager.removeUpdates(listener)
        if (cont.isActive && !cont.isCompleted) {
            cont.resume(null)
        }
    }
}
