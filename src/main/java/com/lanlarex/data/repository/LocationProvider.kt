/*
 * Supplies a coarse device position in three steps: a permission check, a cached last-known fix,
 * and reverse geocoding of coordinates into a province and city pair. Nothing here requests a
 * fresh fix or asks for permissions, and each failure is logged and returned as null rather than
 * thrown. Callers can therefore pass getLastKnownLocation's latitude and longitude into
 * reverseGeocode and treat null from either as "no usable location".
 */
package com.lanlarex.data.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class LocationProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Either grant is enough, so a coarse-only grant still lets the lookup below run.
        return fine || coarse
    }

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        if (!hasLocationPermission()) return null

        // The safe cast yields null rather than throwing if the service is missing or of another
        // type.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null

        return try {
            val networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            // Both are cached fixes from earlier use, never live requests. The network fix is
            // preferred, GPS is the fallback, and null is returned when neither provider has one.
            networkLocation ?: locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            Timber.e(e, "Location permission not granted")
            null
        } catch (e: Exception) {
            Timber.e(e, "Failed to get last known location")
            null
        }
    }

    fun reverseGeocode(latitude: Double, longitude: Double): DeviceLocation? {
        return try {
            // The Chinese locale shapes the language of the returned address names.
            val geocoder = Geocoder(context, Locale.CHINA)
            // Asks for at most one match, and a null result is treated the same as no match.
            val addresses = geocoder.getFromLocation(latitude, longitude, 1) ?: emptyList()
            if (addresses.isEmpty()) null
            else {
                val address = addresses[0]
                val province = extractProvince(address)
                val city = extractCity(address)
                // Both province and city are required for a usable location
                if (!province.isNullOrBlank() && !city.isNullOrBlank()) {
                    DeviceLocation(
                        provinceName = province,
                        cityName = city,
                        latitude = latitude,
                        longitude = longitude
                    )
                } else {
                    Timber.w("Geocoder returned incomplete address: province=$province, city=$city")
                    null
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Reverse geocode failed")
            null
        }
    }

    private fun extractProvince(address: Address): String? {
        // featureName is used only when adminArea is blank, and only if it has at least two
        // characters.
        return address.adminArea?.takeIf { it.isNotBlank() }
            ?: address.featureName?.takeIf { it.isNotBlank() && it.length >= 2 }
    }

    private fun extractCity(address: Address): String? {
        // The last fallback is adminArea, so an address with no locality or subAdminArea gives a
        // city equal to its province.
        return address.locality?.takeIf { it.isNotBlank() }
            ?: address.subAdminArea?.takeIf { it.isNotBlank() }
            ?: address.adminArea?.takeIf { it.isNotBlank() }
    }
}
