/*
 * Turns a page's map request into markers or a navigation hand-off. MapActivityViewModel parses
 * the intent. It reports either an error message, shown as a toast before the screen closes, or a
 * MapActionType once onMapLoaded tells it the map exists. showAction then resolves each entry of
 * the view model's locations array to a position and title, places markers and moves the camera.
 */
package com.branerix.go.activities.content

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.branerix.go.R
import com.branerix.go.extensions.launchExternalActivity
import com.branerix.go.models.MapActionType
import com.branerix.go.utils.Constants
import com.branerix.go.viewmodels.MapActivityViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale
import org.json.JSONObject

/**
 * Shows what a web app's page asks for with its mobile_showMap request (the page's message under
 * Constants.MAP_PAGE_INFORMATION): a marker for each of its locations, given as coordinates or as
 * addresses, or, for a route, its destination handed to the device's navigation. A message the
 * view model cannot read shows invalid_params and closes the screen.
 */
class MapActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity(), OnMapReadyCallback {

    companion object {
        /**
         * The page's message travels as the MAP_PAGE_INFORMATION extra for the view model to read.
         */
        fun intent(context: Context, pageInformation: String) =
            Intent(context, MapActivity::class.java).putExtra(Constants.MAP_PAGE_INFORMATION, pageInformation)
    }

    lateinit var viewModel: MapActivityViewModel
    /**
     * Null until onMapReady, so the calls on it in showAction do nothing before then.
     */
    private var map: GoogleMap? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        viewModel = ViewModelProviders.of(this)[MapActivityViewModel::class.java]
        viewModel.errorMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            finish()
        }
        viewModel.mapAction.observe(this) { showAction(it) }
        viewModel.loadData(intent)
        // The view model names the action once the map is there to show it.
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored before onMapLoaded so the action that follows finds the map.
        map = googleMap
        viewModel.onMapLoaded()
    }

    private fun showAction(action: MapActionType) {
        val locations = viewModel.locationsArray ?: return
        val byAddress = action == MapActionType.MULTIPLE_LOCATIONS_ADDRESS || action == MapActionType.NAVIGATION_ADDRESS
        // Entries that aren't objects, or whose address finds no place, are dropped, so there may
        // be fewer points than locations.
        val points = (0 until locations.length()).mapNotNull { locations.optJSONObject(it)?.let { loc -> position(loc, byAddress) } }
        // When nothing resolves, the screen stays open with an empty map.
        if (points.isEmpty()) return
        if (action == MapActionType.NAVIGATION || action == MapActionType.NAVIGATION_ADDRESS) {
            // The last resolved location is the destination, so 10.5,20.25 launches
            // google.navigation:q=10.5,20.25; the markers are still placed below.
            val destination = points.last().first
            launchExternalActivity(Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${destination.latitude},${destination.longitude}")))
        }
        points.forEach { (position, title) -> map?.addMarker(MarkerOptions().position(position).title(title)) }
        // A single point is centred at zoom 15. Several are fitted into a box the size of the
        // screen with 100 pixels of padding, a form that works before the map view is laid out.
        map?.moveCamera(
            if (points.size == 1) CameraUpdateFactory.newLatLngZoom(points[0].first, 15f)
            else CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().apply { points.forEach { include(it.first) } }.build(),
                resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, 100
            )
        )
    }

    /** A location's place and title: its coordinates, or the place the device's geocoder finds for its address. */
    private fun position(location: JSONObject, byAddress: Boolean): Pair<LatLng, String>? {
        // Coordinate entries use their LAT and LNG values, with an empty title when TITLE is
        // absent.
        if (!byAddress) {
            return LatLng(location.optDouble(Constants.ContextKeys.LAT), location.optDouble(Constants.ContextKeys.LNG)) to
                location.optString(Constants.ContextKeys.TITLE)
        }
        val address = location.optString(Constants.ContextKeys.ADDRESS)
        return try {
            // Asks for at most one match in English. No match, or a geocoder failure such as
            // having no network, gives null; the address becomes the title when TITLE is absent.
            Geocoder(this, Locale.ENGLISH).getFromLocationName(address, 1)?.firstOrNull()
                ?.let { LatLng(it.latitude, it.longitude) to location.optString(Constants.ContextKeys.TITLE, address) }
        } catch (e: Exception) {
            null
        }
    }
}
