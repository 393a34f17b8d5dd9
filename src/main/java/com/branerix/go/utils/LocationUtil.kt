/*
 * Wraps fused location updates for an AppCompatActivity and ties them to its lifecycle, so
 * ON_START calls startUpdates and ON_STOP calls removeUpdates. startUpdates and
 * initLocationServices call each other: the first call to either builds the clients, callback and
 * request, and later calls find them set, so the recursion stops after one round. Updates are
 * requested only when isEnabled is true, the device location settings pass and fine location is
 * granted. A settings failure is either resolved by the system dialog or sent to the app's own
 * settings dialog. Each fix goes to locationUpdateListener while isEnabled stays true.
 */
package com.branerix.go.utils

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.branerix.go.extensions.openLocationSettingsDialog

/**
 * The activity's lifecycle drives start and stop, and startResolutionForResult reports its result
 * to the same activity.
 */
class LocationUtil(
    private var appCompatActivity: AppCompatActivity,
    var locationUpdateListener: LocationUpdateListener
) : LifecycleObserver {
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private var settingsClient: SettingsClient? = null
    private var locationRequest: LocationRequest? = null
    var isEnabled = false

    private var locationCallback: LocationCallback? = null

    /**
     * Observers must be added on the main thread, so registration is posted there and may happen
     * after the constructor returns.
     */
    init {
        appCompatActivity.runOnUiThread {
            appCompatActivity.lifecycle.addObserver(this)
        }
    }

    fun initLocationServices() {
        // Both clients are set together here, so both are null or both are set.
        if (fusedLocationProviderClient == null && settingsClient == null) {
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(appCompatActivity)
            settingsClient = LocationServices.getSettingsClient(appCompatActivity)
        }
        // The callback is made once and reused, so removeUpdates always removes the one that was
        // registered.
        if (locationCallback == null) locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                locationResult?.lastLocation?.also {
                    if (isEnabled)
                        locationUpdateListener.onLocation(locationResult.lastLocation!!)
                }
                // Setting isEnabled to false takes effect at the next delivered result, which
                // unregisters the callback even before ON_STOP.
                if (!isEnabled)
                    removeUpdates()
            }
        }

        if (locationRequest == null) {
            locationRequest = LocationRequest().apply {
                // Values are in milliseconds: updates aim for every 10 s but may arrive every 5 s
                // when other requests supply fixes sooner.
                interval = 10000
                fastestInterval = 5000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
        }
        startUpdates()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startUpdates() {
        if (settingsClient == null || locationRequest == null || locationCallback == null)
            initLocationServices()
        // With isEnabled false this returns without registering anything, including when called
        // from initLocationServices.
        if (isEnabled) {
            settingsClient?.let {
                it.checkLocationSettings(
                    LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!).build()
                )?.also {
                    it.addOnSuccessListener {
                        // Permission is checked only after the settings pass; if it is denied,
                        // nothing is requested and the listener hears nothing.
                        if (ActivityCompat.checkSelfPermission(
                                appCompatActivity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            fusedLocationProviderClient?.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                Looper.myLooper()
                            )
                        }
                    }?.addOnFailureListener {
                        when ((it as ApiException).statusCode) {
                            // A resolvable failure opens the system dialog with request code 126;
                            // any other status code opens the app's own settings dialog.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                try {
                                    if (it is ResolvableApiException)
                                        it.startResolutionForResult(appCompatActivity, 126)
                                } catch (sie: IntentSender.SendIntentException) {
                                    sie.printStackTrace()
                                }
                            }
                            else -> {
                                appCompatActivity.openLocationSettingsDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun removeUpdates() {
        // The client is set only in initLocationServices, which also creates the callback, so a
        // non-null client always comes with a non-null callback.
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
    }
}
