/*
 * Asks the API whether maintenance is scheduled for an app, sending its logical id as a JSON
 * string. Portal, generic and homepage ids return false at once, and a null service or any failure
 * gives null. A successful call returns the raw body and clears the shared pre-maintenance state
 * when nothing is scheduled.
 */
package com.branerix.go.repository

import com.branerix.go.services.GoApiService
import com.branerix.go.utils.helpers.Helper
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import timber.log.Timber

suspend fun repositoryGetMaintenanceState2(appLogicalId: String, apiService: GoApiService?): Any? {

    // This is a substring match, so any id that contains one of these prefixes returns false
    // without sending a request.
    if(appLogicalId.contains("lid://infor.osportal.") || appLogicalId.contains("lid://infor.generic") || appLogicalId.contains("lid://infor.homepages.")) {
        return false
    }

    if(apiService == null) {
        Timber.e("API Service is null")
        return null
    }

    try {

        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), "\"" + appLogicalId + "\""
        )
        Timber.d(appLogicalId)
        Timber.d(Repository.sharedPrefManger.defaultServerModel!!.tenantId!!)

        val response = if (Repository.sharedPrefManger.inforGoUsePortalV2)
            apiService.getMaintenanceStatusV2(Helper.getAuthHeader(), requestBody)
        else
            apiService.getMaintenanceStatus(Helper.getAuthHeader(), requestBody)

        if (response.isSuccessful) {
            Timber.d(response.body().toString())
            // A body with no MaintenanceScheduled field reads as false, so the state is cleared in
            // that case as well.
            if (!JSONObject(response.body().toString()).optBoolean("MaintenanceScheduled")) {
                EventRepo.preMaintenanceState.postValue(false)
            }
            return response.body()
        } else {
            Timber.d(response.errorBody()?.string())
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
