/*
 * Loads the maintenance application list from the portal endpoint that the V2 flag selects, and
 * returns the ApplicationsList array or null.
 */
package com.branerix.go.repository

import com.branerix.go.services.GoApiService
import com.branerix.go.utils.helpers.Helper
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

suspend fun repositoryGetMaintenanceApps2(apiService: GoApiService?): JSONArray? = try {
    val response = if(Repository.sharedPrefManger.inforGoUsePortalV2) {
        apiService?.getMaintenanceAppsV2(Helper.getAuthHeader())
    } else {
        apiService?.getMaintenanceApps(Helper.getAuthHeader())
    }

    if (response?.isSuccessful == true) {

        val jsonBody = if (null != response.body()) {
            JSONObject(response.body()!!)
        } else null

        Timber.d(response.body())

        // If the body has an ErrorList array, the result is null, and a null body also gives null.
        // If the body has no ApplicationsList, the call throws and the catch returns null.
        if (null == jsonBody?.optJSONArray("ErrorList")) {
            jsonBody?.getJSONArray("ApplicationsList")
        } else null
    } else {
        Timber.d(response?.errorBody()?.string())
        null
    }

} catch (e: Exception) {
    e.printStackTrace()
    null
}
