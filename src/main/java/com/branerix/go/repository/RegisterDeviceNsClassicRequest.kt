/*
 * Registers a device with the classic endpoint on a new IO coroutine, sending the device id and
 * Firebase token as a JSON body. The result always reaches onRequestComplete once. It gets null
 * when offline or when the call throws. Otherwise it gets the Retrofit response, after the body is
 * logged or errorResponse is called.
 */
package com.branerix.go.repository

import com.google.gson.JsonObject
import com.branerix.go.R
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

fun Repository.registerDeviceNsClassicRequest(
    onRequestComplete: ((Response<String>?) -> Unit),
    apiService: GoApiService?,
    userGuid: String,
    deviceId: String,
    firebaseToken: String
) =
    CoroutineScope(Dispatchers.IO).launch {

        // The offline check runs before any body is built; the callback gets null and the launch
        // ends.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return@launch
        }
        Timber.e("registerDeviceNSClassic Start")
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("DeviceType", 2)
            jsonObject.addProperty("Development", false)
            jsonObject.addProperty("LanguageCode", "en-US")
            jsonObject.addProperty("MobileAppPushNotificationKey", "com.branerix.goAndroid")
            jsonObject.addProperty("Identifier1", deviceId)
            jsonObject.addProperty("Identifier2", firebaseToken)

            // If apiService is null, response is null, so the else branch passes a null code and
            // null error body to errorResponse.
            val response: Response<String>? = apiService?.registerDeviceClassic(
                userGuid,
                "nosniff",
                "application/json",
                "en-US",
                Helper.getAuthHeader(),
                jsonObject
            )

            // The callback runs after logging or errorResponse, on the main dispatcher.
            withContext(Dispatchers.Main) {
                when {
                    response?.isSuccessful == true -> Timber.e("registerDeviceNSClassic ${response.body()}")
                    else -> errorResponse(response?.code(), response?.errorBody()?.string())
                }
                onRequestComplete(response)
            }
        } catch (e: Throwable) {
            // Any Throwable from building or sending the request ends with a null result on the
            // main dispatcher.
            Timber.e(e, "registerDeviceNSClassic Error")
            withContext(Dispatchers.Main) {
                onRequestComplete(null)
            }
        }
    }
