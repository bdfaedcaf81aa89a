/*
 * Location listener that resumes the waiting coroutine once, with the first reported fix or with
 * null when all requested providers are disabled. Before resuming it unregisters itself and clears
 * the handler's pending callbacks, so nothing queued fires afterwards.
 */
package com.lanlarex.ui.home

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class FreshLocationLegacyListener internal constructor(
    private val cont: CancellableContinuation<Location?>,
    private val locationManager: LocationManager,
    private val handler: Handler,
    private val providers: List<String>
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Resuming an already resumed continuation throws, so late or repeated callbacks are
        // ignored.
        if (cont.isActive && !cont.isCompleted) {
            locationManager.removeUpdates(this)
            handler.removeCallbacksAndMessages(null)
            cont.resume(location)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) {
        // For example, with providers gps and network, disabling gps while network stays on keeps
        // the request waiting.
        val hasAnotherProvider = providers.any { name ->
            locationManager.isProviderEnabled(name)
        }
        // Give up only when none of the requested providers is still enabled.
        if (!hasAnotherProvider && cont.isActive && !cont.isCompleted) {
            locationManager.removeUpdates(this)
            handler.removeCallbacksAndMessages(null)
            cont.resume(null)
        }
    }
}
