/*
 * Lets the user pick a position on a map and returns it, with a reverse-geocoded address, to the
 * caller. The map loads asynchronously, while location permission is checked on every resume. The
 * first fix, or the first one after the current-location button, recenters the camera once through
 * the requestCurrentLocation flag. Confirming reads the camera's center rather than the device
 * location and returns the coordinates and address in the activity's own intent.
 */
package com.branerix.go.activities.content

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.branerix.go.R
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.utils.LocationUpdateListener
import com.branerix.go.utils.LocationUtil
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.Utils

import java.util.Locale

import timber.log.Timber

class PlacePicker : com.microsoft.intune.mam.client.app.MAMAppCompatActivity(), OnMapReadyCallback {

    companion object {
        fun intent(context: Context) =
            Intent(context, PlacePicker::class.java)
    }

    /**
     * Null until onMapReady; camera moves and target reads are skipped while it is null.
     */
    private var mMap: GoogleMap? = null

    /**
     * Last device fix from the location listener; null until the first update arrives.
     */
    private var currentLocation: LatLng? = null
    /**
     * Created on the first dispatch of location services and reused afterwards; the button handler
     * also uses its presence to tell whether services have been started.
     */
    private var locationUtil: LocationUtil? = null

    /**
     * One-shot flag: while true, the next updateMapLocation call with a non-null position moves
     * the camera and clears it, so later fixes do not pull the map away from where the user
     * panned.
     */
    private var requestCurrentLocation = true

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val sPref = Repository.sharedPrefManger
        // The window is secured only when the screen capture preference is off.
        if (!sPref.isScreenCaptureEnabled) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        setContentView(R.layout.activity_place_picker)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.title_activity_place_picker)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // The button re-arms the one-shot recenter; if location services already exist the last
        // known fix is used at once, otherwise the permission check runs, and a grant starts them.
        findViewById<FloatingActionButton>(R.id.actionCurrentLoc).setOnClickListener {
            requestCurrentLocation = true
            if (locationUtil != null) updateMapLocation(currentLocation)
            else locationPermission()
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
        // Rechecked on each resume, so coming back from settings with the permission granted
        // starts or restarts location updates.
        locationPermission()
    }

    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        updateMapLocation(currentLocation)
    }


    private fun locationPermission() {
        val sPref = Repository.sharedPrefManger
        // A managed-device block takes precedence: an error is shown and the permission is neither
        // checked nor requested.
        if (sPref.blockLocationAccess) {
            val rootView = findViewById<View>(R.id.map)
            val message = getString(R.string.err_mdm_block_location)
            Utils.showErrorMessage(this, rootView, message)
        } else {
            val permission = Manifest.permission.ACCESS_FINE_LOCATION
            // The first callback starts location services, the second requests the permission with
            // code 1004, which onRequestPermissionsResult matches, and the third opens the
            // permission settings dialog.
            PermissionUtil.checkPermission(
                this,
                permission,
                { dispatchLocationServices() },
                { requestPermissions(arrayOf(permission), 1004) },
                { openPermissionSettingDialog() }
            )
        }
    }

    private fun dispatchLocationServices() {
        // An existing LocationUtil is re-enabled and restarted; otherwise a new one is created
        // whose listener stores each fix and passes it to updateMapLocation, and is then
        // initialized.
        locationUtil?.let {
            it.isEnabled = true
            it.startUpdates()
        } ?: run {
            locationUtil = LocationUtil(this@PlacePicker, object :
                LocationUpdateListener {
                override fun onLocation(location: Location) {
                    currentLocation = LatLng(location.latitude, location.longitude)
                    updateMapLocation(currentLocation)
                }

            })
            locationUtil?.isEnabled = true
            locationUtil?.initLocationServices()
        }
    }

    /**
     * Moves the camera to the position at zoom 17 only when a position exists and a recenter is
     * pending; a null position leaves the flag set, so the request waits for a real fix.
     */
    private fun updateMapLocation(currentLocation: LatLng?) {
        currentLocation?.let {
            if (requestCurrentLocation) {
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 17.0f))
                requestCurrentLocation = false
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant for request 1004 starts location services; a denial or an empty result does
        // nothing here.
        if (requestCode == 1004 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dispatchLocationServices()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pick_loc_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Confirm returns the picked place, while home and cancel finish without setting a result; the
     * superclass return value is passed back for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_confirm -> {
                sendResult(true)
            }
            R.id.action_cancel -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun sendResult(isSuccess: Boolean) {
        if (isSuccess) {
            // With no map target, the method returns before setResult and finish, so the screen
            // stays open; for example, confirming before onMapReady does nothing.
            getTargetLocation()?.let {
                // The extra holds the Parcelable Address, or null when geocoding yields nothing.
                intent.putExtra("address", getTargetAddress())
                intent.putExtra("latitude", it.latitude)
                intent.putExtra("longitude", it.longitude)
            } ?: return
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }

        finish()
    }

    /**
     * Reverse-geocodes the camera center with an English locale and takes the first of at most one
     * result; a missing Geocoder, an empty result or any exception all give null.
     */
    private fun getTargetAddress(): Address? {
        val latLng = getTargetLocation()

        latLng?.let {
            try {
                if (Geocoder.isPresent()) {
                    val gcd = Geocoder(this, Locale.ENGLISH)
                    val addresses = gcd.getFromLocation(it.latitude, it.longitude, 1)
                    if (addresses != null && addresses.size > 0) {
                        Timber.d( addresses[0].getAddressLine(0))
                        return addresses[0]
                    }
                }
            } catch (e: Exception) {
            }
        }

        return null
    }

    private fun getTargetLocation(): LatLng? {
        // The picked location is the camera's center, so it follows where the user panned, not the
        // device fix; it is null while the map is not ready.
        val target = mMap?.cameraPosition?.target
        target?.let{
            Timber.d("Picked Location : ${it.latitude}, ${it.longitude}")
            return it
        }
        return null
    }
}
