/*
 * Sends an unregister request for a device under a tenant and reports the result through a
 * callback. With no network, it posts the no-internet message and calls back with null straight
 * away. Otherwise it builds a JSON body, calls the API and passes the response to the handler on
 * the main thread. Any thrown error is logged, and the callback then gets null, also on the main
 * thread.
 */
package com.branerix.go.repository

import com.google.gson.JsonObject
import com.branerix.go.R
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

suspend fun unregisterDeviceNsClassicRequest(
    onRequestComplete: (response: Response<String>?) -> Unit,
    apiService: GoApiService?,
    tenantId: String,
    deviceId: String
) {
    if (!Utils.isNetworkAvailable())
    {
        EventRepo.errorMessageResource.value = R.string.err_no_internet
        onRequestComplete(null)
        return
    }

    Timber.e("unregisterDeviceNSClassic Start")
    var response: Response<String>? = null

    try
    {
        val requestObject = JsonObject()
        requestObject.addProperty("TenantId", tenantId)
        requestObject.addProperty("Identifier1", deviceId)

        // A null apiService leaves response null, and that null is still passed to the handler.
        response = apiService?.unregisterNotificationClassic(
            "nosniff",
            "application/json",
            "en-US",
            Helper.getAuthHeader(),
            requestObject
        )
        withContext(Dispatchers.Main) {
            handleUnregisterDeviceNSClassicResponse(response, onRequestComplete)
        }
    }
    catch (ex : Throwable)
    {
        Timber.e(ex, "unregisterDeviceNSClassic Error")
        withContext(Dispatchers.Main) {
            onRequestComplete(null)
        }
    }
}
