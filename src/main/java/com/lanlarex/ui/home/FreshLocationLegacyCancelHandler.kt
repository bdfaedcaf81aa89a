/*
 * Cancellation handler for the legacy location path that unregisters the listener and, through the
 * null token, clears every pending callback and message on the handler.
 */
package com.lanlarex.ui.home

import android.location.LocationManager
import android.os.Handler

internal class FreshLocationLegacyCancelHandler(
    private val locationManager: LocationManager,
    private val listener: FreshLocationLegacyListener,
    private val handler: Handler
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        locationManager.removeUpdates(listener)
        handler.removeCallbacksAndMessages(null)
    }
}
