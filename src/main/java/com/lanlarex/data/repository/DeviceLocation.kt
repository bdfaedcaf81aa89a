/*
 * Immutable value pairing a province and city name with latitude and longitude coordinates.
 */
package com.lanlarex.data.repository

/**
 * Data-class equality and hashing compare all four fields, so equal coordinates with different
 * names are unequal.
 */
data class DeviceLocation(
    val provinceName: String,
    val cityName: String,
    val latitude: Double,
    val longitude: Double
)
