/*
 * Reads map settings from the launching intent, then turns them into one map action for the screen
 * to observe. loadData must run first, because onMapLoaded only reads the mapType and inputType it
 * stores; without it both stay null and no action is posted. Each missing field or parse error
 * posts the invalid_params resource to errorMessage.
 */
package com.branerix.go.viewmodels

import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.branerix.go.R
import com.branerix.go.models.MapActionType
import com.branerix.go.utils.SingleLiveEvent

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

class MapActivityViewModel : ViewModel() {
    var errorMessage = SingleLiveEvent<Int>()
    var mapAction = MutableLiveData<MapActionType>()
    var mapType: String? = null
    var inputType: String? = null
    var locationsArray: JSONArray? = null

    fun loadData(intent: Intent) {
        try {
            val param = intent.getStringExtra("mapPageInformation")
            if (param != null) {
                val paramJson = JSONObject(param)
                Timber.d(paramJson.toString())
                if (paramJson.has("data")) {
                    val dataJson = paramJson.optJSONObject("data")
                    // optString gives an empty string, not null, for an absent key, so these
                    // become null only when data is not a JSON object.
                    mapType = dataJson?.optString("mapType")
                    inputType = dataJson?.optString("inputType")
                    if (dataJson != null && dataJson.has("locs")) {
                        // Reading locs through optString and reparsing accepts either a JSON array
                        // or a string holding one; malformed text throws into the catch below.
                        val locs = dataJson.optString("locs")
                        locationsArray = JSONArray(locs)
                    } else {
                        errorMessage.postValue(R.string.invalid_params)
                    }
                } else {
                    errorMessage.postValue(R.string.invalid_params)
                }
            } else {
                errorMessage.postValue(R.string.invalid_params)
            }
        } catch (exception: Exception) {
            Timber.d(exception)
            errorMessage.postValue(R.string.invalid_params)
        }
    }

    fun onMapLoaded() {
        try {
            // A null or empty inputType maps exactly like "1".
            if (inputType.isNullOrEmpty()) {
                when (mapType) {
                    "1" -> mapAction.postValue(MapActionType.SINGLE_LOCATION)
                    "2" -> mapAction.postValue(MapActionType.MULTIPLE_LOCATIONS)
                    "3" -> mapAction.postValue(MapActionType.NAVIGATION)
                }
            } else if (inputType == "1") {
                when (mapType) {
                    "1" -> mapAction.postValue(MapActionType.SINGLE_LOCATION)
                    "2" -> mapAction.postValue(MapActionType.MULTIPLE_LOCATIONS)
                    "3" -> mapAction.postValue(MapActionType.NAVIGATION)
                }
            } else if (inputType == "2") {
                // Input type "2" has no single-location case, so mapType "1" here, like any
                // unmatched pair, posts nothing.
                when (mapType) {
                    "2" -> mapAction.postValue(MapActionType.MULTIPLE_LOCATIONS_ADDRESS)
                    "3" -> mapAction.postValue(MapActionType.NAVIGATION_ADDRESS)
                }
            }
        } catch (exception: Exception) {
            Timber.d(exception)
            errorMessage.postValue(R.string.invalid_params)
        }
    }
}
