package com.calritec.hhhxinyi.bus.function.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.bus.application.App

/**
 * Reads the device's last known location and keeps it in [AppInfoStore.lat]/[AppInfoStore.lon].
 */
class LocationHelper private constructor() {

    interface LocationCallback {
        /**
         * @param success false when there is no location permission or no known location; the
         * coordinates are then 0.0.
         * @return true to keep this callback for the next [startLocation], false to drop it.
         */
        fun onLocationReceived(latitude: Double, longitude: Double, success: Boolean): Boolean
    }

    /**
     * One callback at a time; setCallback replaces it.
     */
    private var callback: LocationCallback? = null

    fun setCallback(callback: LocationCallback?) {
        this.callback = callback
    }

    /**
     * With location permission, takes the newest last-known fix of any provider, stores it and
     * reports it; otherwise reports a failure and leaves the stored coordinates as they are.
     */
    fun startLocation() {
        // No new fix is requested; only the last-known ones are read, synchronously.
        val location = lastKnownLocation()
        // On failure, the coordinates stored earlier stay as they are.
        if (location != null) {
            AppInfoStore.lat = location.latitude
            AppInfoStore.lon = location.longitude
        }
        // Without a callback, the location is still stored.
        val cb = callback ?: return
        val keep = cb.onLocationReceived(location?.latitude ?: 0.0, location?.longitude ?: 0.0, location != null)
        // Identity check: a callback set from inside onLocationReceived is not dropped.
        if (!keep && callback === cb) callback = null
    }

    /** Drops the callback. */
    fun release() {
        callback = null
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val context = App.getAppContext()
        // Either the fine or the coarse permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return null
        // Null when the device has no location service.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // Only enabled providers are asked. A provider that throws is skipped, and the newest fix
        // by time wins. If no provider has a fix, the result is null.
        return manager.getProviders(true)
            .mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    companion object {
        /**
         * Created eagerly, when the companion is initialised.
         */
        private val instance = LocationHelper()

        fun getInstance(): LocationHelper = instance
    }
}
