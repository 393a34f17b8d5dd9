/*
 * Sends network requests chosen by a numeric request code through a shared API service, reports
 * each outcome to a callback listener, and builds a MobileClient from stored host settings.
 * getDefaultServerAPIResponse reads the access token and base URL from SharedPrefIDMManager,
 * rebuilds apiService when a base URL is stored, and snapshots the shared header map. It then
 * launches an IO coroutine that issues the matching call and switches to the main thread to hand
 * the result to OnTaskCompletedListener. The method itself returns nothing, and it returns without
 * any callback when the context is null or the network is unavailable.
 */
package com.branerix.idm.repository

import android.content.Context
import com.branerix.idm.communication.MobileClient
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener
import com.branerix.idm.services.ApiServiceFactory
import com.branerix.idm.services.IDMApiService
import com.branerix.idm.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

object Repository {
    /**
     * Replaced on each call that finds a stored base URL, otherwise the last built service is
     * reused; while it is null every call below yields no response.
     */
    internal var apiService: IDMApiService? = null

    private val googleAttestationAPIUrl = "https://www.googleapis.com/androidcheck/v1/attestations/verify?key=YOUR_API_KEY"

    /**
     * A SupervisorJob keeps one failing request coroutine from cancelling the scope and the other
     * requests running in it; nothing shown cancels it, so the scope lives as long as this object.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Dispatchers.IO keeps the blocking network calls off the main thread; results are moved back
     * to Main before delivery.
     */
    private val uiScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    /**
     * A single map shared by every call. Each request works on its own copy, so content-type
     * entries set by one request code do not reach other requests.
     */
    internal val headers: MutableMap<String?, String?> = LinkedHashMap()

    /**
     * The four-digit apiRequestCode picks the endpoint; pathVariable and requestBody are read only
     * by the codes that need them, and a code with no branch sends no request and leaves the
     * response null.
     */
    fun getDefaultServerAPIResponse(context: Context?=null, apiRequestCode: Int, listener: OnTaskCompletedListener, pathVariable: String = "", requestBody: String = "") {
        if (context == null)
            return
        val sharedPreferenceIDManager = SharedPrefIDMManager.getInstance(context)
        val auth = "Bearer " + SharedPrefIDMManager.getInstance(context).getAccessToken()
        // Only a non-empty stored base URL rebuilds the service, so a changed server setting takes
        // effect on the next call.
        if (sharedPreferenceIDManager.getApiBaseUrl() !=  "") {
            apiService = ApiServiceFactory.getGoApiService(sharedPreferenceIDManager.getApiBaseUrl()!!, true)
        }
        // The lock guards the shared map against concurrent callers, and the copy is taken inside
        // it, so the content-type values set later in the coroutine land only in this request's
        // snapshot.
        val requestHeaders = synchronized(headers) {
            headers["Authorization"] = auth
            headers["accept"] = "application/json"
            LinkedHashMap(headers)
        }

        // This check runs after the shared headers are updated, so they change even when no
        // request is sent and the listener is never called.
        if(!Utils.isNetworkAvailable(context))
            return

        try {

            // The outer catch only covers starting the coroutine. Inside it, one catch covers both
            // the request calls in the switch and the delivery block below.
            uiScope.launch {
                // Shadows the object's headers field, so every write in the branches below goes to
                // the per-request copy.
                val headers: MutableMap<String?, String?> = requestHeaders
                var responseCall: Response<String?>? = null
                try {
                // Codes 1001 and 1007 both map to getLogin with the same headers.
                when (apiRequestCode) {
                    1001 -> {
                       responseCall = apiService?.getLogin(headers) }

                    1007 -> {
                        responseCall = apiService?.getLogin(headers)
                    }
                    1025 -> {
                        responseCall = apiService?.getUserProfileDetail(headers, sharedPreferenceIDManager.getUserGuidIonApi()!!, Utils.getDefaultLanguageTag())
                    }
                    1050 -> {
                        // The raw-string delimiters keep the inner double quotes, so the body is a
                        // quoted JSON string; the same body goes to either endpoint variant.
                        val bodyV2 = RequestBody.create(MediaType.parse("application/json"), """"lid://infor.daf.daf"""")
                        // The v2Mode flag picks the endpoint; this code passes the bearer string
                        // directly instead of the header map.
                        responseCall = if(sharedPreferenceIDManager.v2Mode)
                            apiService?.getMaintenanceStatusV2(auth, bodyV2)
                        else
                            apiService?.getMaintenanceStatus(auth, bodyV2)
                    }
                    1006 -> {
                        responseCall = apiService?.getUserProfile(headers)
                    }
                    1008 -> {
                        responseCall = apiService?.getDataModelEntities(headers, Utils.getDefaultLanguageTag())
                    }
                    1009 -> {
                        Timber.e("Request Body is : $requestBody")
                        // Listing and search requests send the body as plain text, while update,
                        // create, delete and attestation requests below mark it as JSON.
                        headers["content-type"] = "text/plain"
                        responseCall = apiService?.getAllDocuments(headers,  Utils.getDefaultLanguageTag(),
                            0,15,true, requestBody)
                    }
                    1010 -> {
                        responseCall = apiService?.getAllAdminUsers(headers)
                    }
                    1011 -> {
                        headers["content-type"] = "application/json"
                        responseCall = apiService?.deleteDocument(headers, pathVariable)
                    }
                    1012 -> {
                        responseCall = apiService?.getCheckoutDocument(headers, pathVariable)
                    }
                    1013 -> {
                        responseCall = apiService?.getCheckInDocument(headers, pathVariable)
                    }
                    1015 -> {
                        responseCall = apiService?.openFile(headers, pathVariable)
                    }
                    1016 -> {
                        headers["content-type"] = "application/json"
                        responseCall = apiService?.updateDocument(headers, pathVariable, requestBody)
                    }
                    1017 -> {
                        headers["content-type"] = "application/json"
                        responseCall = apiService?.createDocument(headers, requestBody)
                    }
                    1018 -> {
                        responseCall = apiService?.getDocumentDetails(headers, pathVariable)
                    }
                    1019 -> {
                        headers["content-type"] = "text/plain"
                        responseCall = apiService?.getSearchedDocuments(headers,  Utils.getDefaultLanguageTag(),
                            0,1000,true, requestBody)
                    }
                    1020 -> {
                        responseCall = apiService?.getDocumentHistoryVersions(headers, pathVariable)
                    }

                    1021 -> {
                        headers["content-type"] = "application/json"
                        // Passes the full URL constant, so this request does not go to the stored
                        // base URL.
                        responseCall =  apiService?.validateAttestationAPI(headers, googleAttestationAPIUrl, requestBody)

                    }

                    1022 -> {
                        responseCall = apiService?.getOrderedAttributesList(headers, pathVariable)
                    }
                }

                    // Delivery runs on the main thread so listeners can update UI directly.
                    withContext(Dispatchers.Main) {
                        val url = responseCall?.raw()?.request()?.url()
                        Timber.e("$apiRequestCode Response : $url")
                        // A 2xx response with a body delivers body.toString(), the HTTP code and
                        // "Success"; a 2xx response with a null body delivers null and "Null
                        // Response".
                        if (responseCall != null && responseCall.isSuccessful) {
                            if (responseCall.body() != null) {
                                // Only the 1050 code logs its response body.
                                if(apiRequestCode == 1050)
                                    Timber.e("$apiRequestCode Response : ${responseCall.body()}")
                                listener.onTaskCompleted(
                                    responseCall.body().toString(),
                                    apiRequestCode,
                                    responseCall.code(),
                                    "Success")
                            } else {
                                listener.onTaskCompleted(null, apiRequestCode, responseCall.code(), "Null Response")
                            }
                        } else {
                            val code = responseCall?.code()
                                Timber.e("$apiRequestCode Response Error: $code  ${responseCall?.errorBody()?.string()}")
                            // Search failures (1019) get a user-facing message; every other code
                            // gets "Fail".
                            val msg =  if(apiRequestCode == 1019) {
                                "The search request could not be performed. Make sure that all search parameters are correct."
                            } else "Fail"

                            if(apiRequestCode == 1022) {
                                listener.onTaskCompleted(null, apiRequestCode, responseCall!!.code(), "$apiRequestCode $msg")
                            }

                                // A 503 response produces no callback from this line. For example,
                                // a 404 on 1006 calls onTaskCompleted(null, 1006, 404, "Fail"),
                                // but a 503 on 1006 delivers nothing.
                                if (responseCall == null || responseCall.code() != 503) {
                                    listener.onTaskCompleted(null, apiRequestCode, responseCall!!.code(), msg)
                                }
                            } //if-else-close
                        } //closing with-Context
                } catch (e: Exception) {
                    // Any exception in the request or the delivery block is reported with code -1
                    // and a message with a leading space, such as " 1009 Fail".
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        listener.onTaskCompleted(null, apiRequestCode, -1, " $apiRequestCode Fail")
                    }
                }
            } //closing launch

        } catch (e: Exception) {
            // This catch calls the listener on the caller's thread, not on Main like the coroutine
            // paths.
            e.printStackTrace()
            Timber.e("$apiRequestCode Exception: ${e.printStackTrace()}")
            listener.onTaskCompleted(null, apiRequestCode, -1, "Exception Fail")
        }
    }

    private fun getErrorMessageValue(jsonString: String?): String {
        if (jsonString.isNullOrEmpty())
            return  "The search request could not be performed. Make sure that all search parameters are correct."
        var errorString: String? = null
        val jObjError =    if(jsonString!= null)   JSONObject(jsonString)      else             null
        if (jObjError != null) {
            // a second JSONObject to fetch a JSONObject
            val jObjError2 = jObjError.optJSONObject("error")
            // again fetch data from new JSON
            if (jObjError2 != null) {
                errorString = jObjError2.optString("message")
            }
        }
        return if (errorString == null) "Fail" else errorString
    }

    /**
     * Derives both endpoint URLs from the current settings model; when no model is stored, both
     * stay null and are passed to MobileClient that way, along with the possibly null context.
     */
    fun getMobileClient(context: Context?, sharedPrefManager: SharedPrefIDMManager): MobileClient {
        var socialHostUrl: String? = null
        var ionApiHostUrl: String? = null
        val currentSettingsModel = sharedPrefManager.getCurrentSettingsModel()
        if (currentSettingsModel != null) {
            val ionHostUrl = currentSettingsModel.ionHostUrl
            // A trailing slash decides whether one is inserted before the tenant. For host "h" and
            // tenant "T", the social URL becomes "h/T/Mingle/SocialService.Svc" either way. The
            // data URL becomes "h/T/IDM/api/" either way.
            if (ionHostUrl.endsWith("/")) {
                socialHostUrl =
                    currentSettingsModel.ionHostUrl + currentSettingsModel.tenantId + "/Mingle/SocialService.Svc"
                ionApiHostUrl = currentSettingsModel.ionHostUrl + currentSettingsModel.tenantId + "/IDM/api/"
            } else {
                socialHostUrl = currentSettingsModel.ionHostUrl + "/" +
                        currentSettingsModel.tenantId + "/Mingle/SocialService.Svc"
                ionApiHostUrl = currentSettingsModel.ionHostUrl + "/" +
                        currentSettingsModel.tenantId + "/IDM/api/"
            }
        }
        // The context and both URLs are handed over as they are, with no further checks here.
        return MobileClient(context, socialHostUrl, ionApiHostUrl)
    }
}
