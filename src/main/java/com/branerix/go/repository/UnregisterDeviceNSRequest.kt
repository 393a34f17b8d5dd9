/*
 * Sends a device unregister request to the API and handles the reply on the main thread. Success
 * bodies are logged, failures go to Repository.errorResponse, and onRequestComplete gets the
 * result either way. With no network it sets the no-internet error and calls back with null at
 * once.
 */
package com.branerix.go.repository

import com.branerix.go.R
import com.branerix.go.models.UnregistrationRequest
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

internal suspend fun unregisterDeviceNSRequest(
    onRequestComplete: (Response<String>?) -> Unit,
    apiService: GoApiService?,
    unregistrationRequest: UnregistrationRequest,
) {
    if (!Utils.isNetworkAvailable()) {
        EventRepo.errorMessageResource.value = R.string.err_no_internet
        onRequestComplete(null)
        return
    }
    Timber.e("unregisterDeviceNS Start")
    try {
        // The !! on the default server model and its tenant id throws inside the try when either
        // is missing, which ends in a null callback.
        val result =
            apiService?.unregisterNotification(
                "nosniff",
                "application/json",
                "en-US",
                Repository.sharedPrefManger.defaultServerModel!!.tenantId!!,
                unregistrationRequest.userIdentity2,
                Helper.getAuthHeader(),
                unregistrationRequest,
            )
        withContext(Dispatchers.Main) {
            // If apiService is null, result is null and takes the error branch with a null code
            // and a null body.
            if (result != null && result.isSuccessful) {
                Timber.e("unregisterDeviceNS ${result.body()}")
            } else {
                Repository.errorResponse(
                    result?.code(),
                    result?.errorBody()?.string(),
                )
            }
            onRequestComplete(result)
        }
    } catch (t: Throwable) {
        // Thrown errors skip errorResponse, and the callback just receives null on the main
        // thread.
        Timber.e(t, "unregisterDeviceNS Error")
        withContext(Dispatchers.Main) {
            onRequestComplete(null)
        }
    }
}
