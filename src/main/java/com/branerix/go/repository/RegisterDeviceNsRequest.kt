/*
 * Registers a device from a RegistrationRequest as a suspend function, running in the caller's
 * coroutine rather than launching its own. After the call, the response and callback go to
 * RegisterDeviceNSCompletion on the main dispatcher. An exception instead sends only the callback
 * to RegisterDeviceNSNullCompletion.
 */
package com.branerix.go.repository

import com.branerix.go.R
import com.branerix.go.models.RegistrationRequest
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

suspend fun Repository.registerDeviceNsRequest(
    onRequestComplete: ((Response<String>?) -> Unit),
    apiService: GoApiService?,
    registrationRequest: RegistrationRequest
) {
    if (!Utils.isNetworkAvailable()) {
        EventRepo.errorMessageResource.value = R.string.err_no_internet
        onRequestComplete(null)
        return
    }
    Timber.e("registerDeviceNS Start")
    try {
        // The tenant id comes from the stored default server model; if either is null, the !!
        // throws and the catch below takes over.
        val response: Response<String>? = apiService?.registerDevice(
            "nosniff",
            "application/json",
            "en-US",
            sharedPrefManger.defaultServerModel!!.tenantId!!,
            registrationRequest.userIdentity2,
            Helper.getAuthHeader(),
            registrationRequest
        )
        withContext(Dispatchers.Main) {
            with(RegisterDeviceNSCompletion(response, onRequestComplete)) { invoke() }
        }
    } catch (e: Throwable) {
        Timber.e(e, "registerDeviceNS Error")
        withContext(Dispatchers.Main) {
            with(RegisterDeviceNSNullCompletion(onRequestComplete)) { invoke() }
        }
    }
}
