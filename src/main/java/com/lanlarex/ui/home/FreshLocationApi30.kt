/*
 * Suspends until one current-location request, GPS or network or both, answers, and returns that
 * location or null. Both requests share one cancellation signal and one single-thread executor, so
 * whichever callback resumes first also cancels the other request.
 */
package com.lanlarex.ui.home

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import androidx.annotation.RequiresApi
import java.util.concurrent.Executors
import kotlinx.coroutines.suspendCancellableCoroutine

@RequiresApi(Build.VERSION_CODES.R)
@SuppressLint("MissingPermission")
internal suspend fun freshLocationApi30(
    gpsEnabled: Boolean,
    locationManager: LocationManager,
    networkEnabled: Boolean
): Location? =
    suspendCancellableCoroutine { cont ->
        val cancellationSignal = CancellationSignal()
        val executor = Executors.newSingleThreadExecutor()
        if (gpsEnabled) {
            locationManager.getCurrentLocation(
                LocationManager.GPS_PROVIDER,
                cancellationSignal,
                executor,
                NonNullLocationCallback(cont, cancellationSignal, executor)
            )
        }
        // A null from the network provider also ends the wait, even while a GPS request is still
        // pending.
        if (networkEnabled) {
            locationManager.getCurrentLocation(
                LocationManager.NETWORK_PROVIDER,
                cancellationSignal,
                executor,
                NullableLocationCallback(cont, cancellationSignal, executor)
            )
        }
        // Coroutine cancellation stops both requests and the executor.
        cont.invokeOnCancellation(CancelLocationRequest(cancellationSignal, executor))
    }
