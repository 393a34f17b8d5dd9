package com.branerix.go.repository

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.CountResetRequest
import com.branerix.go.models.RegistrationRequest
import com.branerix.go.models.UnregistrationRequest
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Holds shared preferences taken once from the application instance, so the application must exist
 * before this object is first used.
 */
object Repository {
    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())

    suspend fun getDrillBackLink(
        apiService: GoApiService?,
        fromDrillBackRequest: JSONObject?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        // The server expects the drill-back payload nested under a "DrillbackRequest" key rather
        // than sent bare.
        val objNS = JSONObject()
        objNS.put("DrillbackRequest", fromDrillBackRequest)
        val updatedBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            objNS.toString()
        )
        try {
            // The stored portal flag picks between the V2 and classic endpoints; the body is the
            // same for both.
            val response = if (sharedPrefManger.getInforGoUsePortalV2()) {
                apiService?.getDrillBackLinkV2(Helper.getAuthHeader(), updatedBody)
            } else {
                apiService?.getDrillBackLink(Helper.getAuthHeader(), updatedBody)
            }
            // On success the callback runs on Main, but the catch below calls it on the caller's
            // dispatcher, so callers must not assume one thread.
            withContext(Dispatchers.Main) { onRequestComplete(response) }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a null service, yields a null response.
            onRequestComplete(null)
        }
    }

    suspend fun registerDeviceNS(
        apiService: GoApiService?,
        registrationRequest: RegistrationRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        // The callback runs on the IO dispatcher, not Main, so it must switch threads before
        // touching UI. There is no catch here, so network exceptions reach the caller.
        withContext(Dispatchers.IO) {
            // A null service passes a null response to the callback instead of skipping it.
            onRequestComplete(
                apiService?.registerDeviceNS(
                    registrationRequest
                )
            )
        }
    }


    suspend fun registerDeviceNSClassic(
        apiService: GoApiService?,
        userGuid: String?,
        deviceId: String?,
        firebaseToken: String?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        withContext(Dispatchers.IO) {
            onRequestComplete(
                apiService?.registerDeviceNSClassic(
                    userGuid,
                    deviceId,
                    firebaseToken
                )
            )
        }
    }

    suspend fun unregisterDeviceNS(
        apiService: GoApiService?,
        unregistrationRequest: UnregistrationRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            onRequestComplete(
                apiService?.unregisterDeviceNS(
                    unregistrationRequest
                )
            )
        }
    }

    suspend fun unregisterDeviceNSClassic(
        apiService: GoApiService?,
        tenantId: String?,
        deviceId: String?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            onRequestComplete(
                apiService?.unregisterDeviceNSClassic(
                    tenantId,
                    deviceId
                )
            )
        }
    }

    suspend fun resetNotificationCount(
        apiService: GoApiService?,
        countResetRequest: CountResetRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            onRequestComplete(
                apiService?.resetNotificationCount(
                    countResetRequest
                )
            )
        }
    }

    suspend fun getColemanConversationMessages(
        apiService: GoApiService?,
        msgGuid: String? = null,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        // When offline, the error resource is set and the callback gets null without a request
        // being made.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.getErrorMessageResource()
                .setValue(R.string.err_no_internet)
            onRequestComplete(null)
            return
        }
        Timber.e("COLEMANV2 $msgGuid")
        try {
            // Without a message guid the latest messages are loaded, otherwise the ones before it
            val response = if (msgGuid == null) {
                // Passing null guid and direction asks for the newest messages.
                apiService?.getColemanMessagesV2(
                    Helper.getAuthHeader(),
                    System.getProperty("http.agent") as String,
                    null,
                    null
                )
            } else {
                // "PREVIOUS" pages backwards from the given guid.
                apiService?.getColemanMessagesV2(
                    Helper.getAuthHeader(),
                    System.getProperty("http.agent") as String,
                    msgGuid,
                    "PREVIOUS"
                )
            }
            // As in the drill-back call, the callback thread differs between the success path and
            // the failure path.
            withContext(Dispatchers.Main) { onRequestComplete(response) }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    suspend fun getHelpMsgs(
        apiService: GoApiService?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        // Same offline short-circuit as the message loader: null callback and no request.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.getErrorMessageResource()
                .setValue(R.string.err_no_internet)
            onRequestComplete(null)
            return
        }

        try {
            val response = apiService?.getHelpMessages(
                Helper.getAuthHeader(),
                System.getProperty("http.agent") as String
            )

            withContext(Dispatchers.Main) { onRequestComplete(response) }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

}
