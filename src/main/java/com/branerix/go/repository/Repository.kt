/*
 * A singleton Repository is the app's data gateway: it calls the Go REST API through a passed-in
 * GoApiService, sends a few Volley requests, schedules token refresh through WorkManager, and
 * reads and writes attachments, app metrics and help pop-ups in the local database. Many network
 * methods first check connectivity and post a no-internet message to EventRepo, then make the call
 * and switch to Dispatchers.Main to hand the Response to a handler or callback, so LiveData values
 * are set on the main thread. Flags that getSSOVersion stores in SharedPrefManger, above all
 * inforGoUsePortalV2 and isOPEnv, later choose between the V2 and classic endpoints, so that
 * method has to run before the others for the right API to be used. HTTP failures go through
 * errorResponse, which turns status codes into EventRepo error, token-expired or type-ahead
 * events. Lists shared with the UI are kept in MutableLiveData fields of this object.
 */
package com.branerix.go.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.AppDataBase
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.database.entities.HelpPopUp
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.models.CountResetRequest
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.FedResponse
import com.branerix.go.models.Filters
import com.branerix.go.models.HelpModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.models.RegistrationRequest
import com.branerix.go.models.SearchContextRequest
import com.branerix.go.models.SearchContextResponse
import com.branerix.go.models.SearchTargetsSTAR
import com.branerix.go.models.SearchTypeAheadRequest
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.models.UnregistrationRequest
import com.branerix.go.models.UserResponse
import com.branerix.go.services.AccessTokenRequestWorker
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.FileService
import com.branerix.go.services.GoApiService
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * One shared instance keeps the LiveData lists, the preference manager and the database handle for
 * the whole process, so every caller sees the same state.
 */
object Repository {

    /**
     * Filled from the content app table when offline in getApplications; when online the response
     * goes to handleApplicationsResponse.
     */
    var appsList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData<ArrayList<HomeModel>>()
    /**
     * Loaded from the native app table in getApplications' offline path.
     */
    var nativeAppList: MutableLiveData<ArrayList<NativeAppModel>> = MutableLiveData<ArrayList<NativeAppModel>>()
    private var reCalling: Boolean = false
    var isRegisterSuccess = false
    /*
     * Live data holding the aggregated favorites list
     */
    var favouriteList: MutableLiveData<ArrayList<FavoriteModel>> = MutableLiveData<ArrayList<FavoriteModel>>()
    /**
     * Offline, holds only the stored apps whose logicalId contains "osportal", ignoring case.
     */
    var workspaceList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData<ArrayList<HomeModel>>()
    var colemanHelpList: MutableLiveData<ArrayList<HelpModel>> = MutableLiveData<ArrayList<HelpModel>>()
    /**
     * The singleton of [SharedPrefManger] that applies to the repository
     */
    val sharedPrefManger: SharedPrefManger = SharedPrefManger.getInstance(GoApplication.instance)
    /**
     * A single database handle built with the application context; every DAO call in this object
     * goes through it.
     */
    val appDataBase: AppDataBase = AppDataBase(GoApplication.instance)
    var showMyAppsPopUps: Boolean = true

    //get sso version code
    suspend fun getSSOVersion(): Int? {
        // Offline returns null after posting the message; setValue on MutableLiveData has to run
        // on the main thread, so callers are expected to be on it here.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            return null
        }
        try {
            // In an OP environment the stored SSO version is reset to 0 first, so a failed fetch
            // leaves 0 instead of an older value.
            if (sharedPrefManger.isOPEnv) {
                sharedPrefManger.setSSOVersion(0)
            }
            val baseUrl = sharedPrefManger.baseUrl
            // An empty base URL skips both requests and returns 0.
            return if (baseUrl.isNotEmpty()) {
                val goApi = ApiServiceFactory.getGoApiService(baseUrl, true)
                // The TenantId body is built up front but only the fallback POST at getSSOVersion
                // sends it.
                val jsonObject: MutableMap<String, String> = HashMap()
                // A missing default server or tenant id throws here; the catch below turns that
                // into 0.
                val serverModel = sharedPrefManger.defaultServerModel!!
                val tenantId = serverModel.tenantId!!
                jsonObject["TenantId"] = tenantId
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    JSONObject(jsonObject as Map<String, String>).toString()
                )
                // The configuration endpoint is tried first; only a non-2xx reply falls back to
                // the older version endpoint.
                val responseBodyId = goApi.getSSOConfiguration(sharedPrefManger.defaultServerModel!!.tenantId!!)
                if (responseBodyId.isSuccessful) {
                    // The server flags are copied into preferences; isIDMAppEnabled is true only
                    // for 1, and inforGoUsePortalV2 only for 2, so usePortalV2 = 1 gives false
                    // while portalV2Trial still keeps the raw 1.
                    responseBodyId.body()?.let {
                        sharedPrefManger.setUseNativeBrowser(it.uSENATIVEBROWSER)
                        sharedPrefManger.setInforGoServerVersionCode(it.iNFORGOAPPVERSION)
                        sharedPrefManger.setSSOVersion(it.iNFORGOSSOVERSION)
                        sharedPrefManger.isIDMAppEnabled = it.isIDMAppModuleEnabled == 1
                        val portalV2 = it.usePortalV2
                        sharedPrefManger.portalV2Trial = it.usePortalV2
                        sharedPrefManger.inforGoUsePortalV2 = portalV2 == 2
                        Timber.e("infor portal v2 ${responseBodyId.body()}")
                        // When the tenant has Go disabled the message is posted and control
                        // reaches the return null below, so the SSO version is returned only for
                        // an enabled tenant.
                        if(it.eNABLEINFORGO != 1){
                            EventRepo.errorMessageResource.value = R.string.msg_go_not_enabled
                        }else {
                            sharedPrefManger.disableMobilePNS = it.disableMobilePushNotification == 1
                            return it.iNFORGOSSOVERSION
                        }
                    }
                    // A null body, or a disabled tenant, ends here with null.
                    return null
                } else {
                    val responseBody = goApi.getSSOVersion(requestBody)
                    if (responseBody.isSuccessful) {
                        responseBody.body()?.let {
                            // An error list in the fallback reply means no flags are stored and 0
                            // is returned.
                            if (it.errorList == null) {
                                sharedPrefManger.setUseNativeBrowser(it.uSENATIVEBROWSER)
                                sharedPrefManger.setInforGoServerVersionCode(it.iNFORGOAPPVERSION)
                                sharedPrefManger.setSSOVersion(it.iNFORGOSSOVERSION)
                                sharedPrefManger.isIDMAppEnabled = it.isIDMAppModuleEnabled == 1
                                val portalV2 = it.usePortalV2
                                sharedPrefManger.portalV2Trial = it.usePortalV2
                                sharedPrefManger.inforGoUsePortalV2 = portalV2 == 2
                                Timber.e("infor portal v2 ${responseBody.body()}")
                                return it.iNFORGOSSOVERSION
                            } else {
                                return 0
                            }
                        }
                        return null
                    } else {
                        // The error body is read once for logging; any non-2xx fallback reply
                        // gives 0.
                        val errorResponse: String? = responseBody.errorBody()?.string()
                        Timber.d(errorResponse)
                        return 0
                    }
                }
            } else {
                return 0
            }
        }catch (exception: Exception) {
            if (sharedPrefManger.isOPEnv) {
                sharedPrefManger.setSSOVersion(0)
            }
        }
        return 0
    }


    //get admin settings
    suspend fun getAdminSettings(apiService: GoApiService? ,onRequestComplete: (Response<String>?) -> Unit) {
        // Offline, the callback gets null right away and no request is sent.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        try {
            // The V2 endpoint is used only when portal V2 is on and the server is not an OP
            // environment; with a null apiService the result is null.
            val apiResponse =
                if (sharedPrefManger.inforGoUsePortalV2 && !sharedPrefManger.isOPEnv)
                    apiService?.getAdminSettingsV2(Helper.getAuthHeader())
                else apiService?.getAdminSettings(Helper.getAuthHeader())

            withContext(Dispatchers.Main) {
                // adminSettingsRequestComplete gets the raw response, or null, on the main thread.
                adminSettingsRequestComplete(apiResponse, onRequestComplete)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            onRequestComplete(null)
        }
    }

// User-related network calls: they fetch data from the API, report failures through the callbacks,
// and hand results to the main thread.
    /**
     * The reply goes through handleUsersMeResponse, which yields the IFS person id; null when
     * apiService is null or the call throws.
     */
    suspend fun getUsersMe(
            apiService: GoApiService?,
            onRequestComplete: (String?) -> Unit
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        var res: Response<UserResponse>? = null
        try {
            res = apiService?.getUsersMe(Helper.getAuthHeader())

            withContext(Dispatchers.Main) {
                // A new empty reference holder is passed on every call, so nothing from an earlier
                // call carries over.
                handleUsersMeResponse(res, kotlin.jvm.internal.Ref.ObjectRef(), onRequestComplete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
            return
        }
    }

    /**
     * The reply goes through handleLegacyUserProfileResponse: the Boolean is true only when a newer
     * profile was stored; no network or an exception give (null, false).
     */
    suspend fun getUserProfileLegacy(
            apiService: GoApiService?,
            onRequestComplete: (Response<String>?, Boolean) -> Unit = { _, _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null, false)
            return
        }

        var response: Response<String>? = null
        try {
            response = apiService?.getUserProfileLegacy(Helper.getAuthHeader())

            withContext(Dispatchers.Main) {
                handleLegacyUserProfileResponse(response, onRequestComplete)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null, false)
            return
        }
    }

    /**
     * Fetches the large profile picture with a JSON accept type and hands the reply to
     * handleIgsProfilePictureResponse on the main thread; offline, the callback gets null.
     */
    suspend fun getUserProfilePictureForIGSEnv(
            apiService: GoApiService?,
            onRequestComplete: (Response<String>?) -> Unit = { _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        var response: Response<String>? = null
        try {
            response = apiService?.getIGSEnvProfilePicture("Large", Helper.getAuthHeader(), "application/json")
            withContext(Dispatchers.Main) {
                handleIgsProfilePictureResponse(response, onRequestComplete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    /**
     * A successful reply is stored as the user object (handleUserProfileResponse) before the callback
     * gets it with true; on no network or an exception it gets (null, false).
     */
    suspend fun getUserProfile(
            apiService: GoApiService?,
            onRequestComplete: (Response<UserResponse>?, Boolean) -> Unit = { _, _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null, false)
            return
        }

        var response: Response<UserResponse>? = null
        try {
            response = apiService?.getUserProfile(Helper.getAuthHeader())
            withContext(Dispatchers.Main) {
                handleUserProfileResponse(response, onRequestComplete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null, false)
            return
        }
    }

    /**
     *  getApplications request function.
     *  Without network the lists are loaded from the local database.
     */
    suspend fun getApplications(
        apiService: GoApiService?,
        onRequestComplete: (Response<String>?) -> (Unit)
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            // Offline, the three lists are rebuilt from the database; the content apps are read
            // twice, once for appsList and once for the workspace filter.
            appsList.value = ArrayList(appDataBase.contentAppDao().getAll())
            val appsList = ArrayList(appDataBase.contentAppDao().getAll())
            val fiteredApps = appsList.filter { it.logicalId.contains("osportal", true) }
            workspaceList.value = fiteredApps as ArrayList<HomeModel>?
            nativeAppList.value = ArrayList(appDataBase.nativeAppDao().getAll())

            onRequestComplete(null)
            return
        }

        try {
            val getApplicationsApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2 && !sharedPrefManger.isOPEnv)
                    // The V2 call always asks for the en-US language id, whatever the device
                    // locale.
                    apiService?.getApplicationsV2(Helper.getAuthHeader(), languageID = "en-US")
                else
                    apiService?.getApplications(Helper.getAuthHeader())
            // Dispatchers.Main to set the LiveData values on Main thread
            withContext(Dispatchers.Main) {
                // handleApplicationsResponse gets the response, or null when apiService is null,
                // on the main thread.
                handleApplicationsResponse(getApplicationsApiRequestAsync, onRequestComplete)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    /**
     **** check notification center app in the list of apps and set IOnUiType
     */
    fun checkNotificationCenterAppAvailable(appsList: ArrayList<HomeModel>) {
        // Both checks match substrings of logicalId, so any id containing the marker counts.
        val filterInboxApps = appsList.filter { it.logicalId.contains("lid://infor.inbox.iondesk") }
        val filterNotificationApps =
            appsList.filter { it.logicalId.contains("lid://infor.notificationcenter.iondesk") }

        // ionUIType becomes 1 when both inbox and notification center apps exist, 0 for inbox
        // only, 2 for notification center only and -1 for neither; for example a list with just
        // the inbox app gives 0.
        if (filterInboxApps.isNotEmpty() && filterNotificationApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 1
            // This early return means the both-present case is not logged below.
            return
        } else if (filterInboxApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 0
        } else if (filterNotificationApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 2
        } else
            sharedPrefManger.ionUIType = -1
        Timber.e("Ion Ui Type ${sharedPrefManger.ionUIType}")
    }

    /**
     * getApplicationIcon req
     */
    suspend fun getApplicationIcon(
        apiService: GoApiService?,
        applicationId: String?,
        siteGUID: String,
        onRequestComplete: (Boolean) -> (Unit) = {},
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet

            onRequestComplete(false)
            return
        }

        try {
            val getApplicationIconApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.getApplicationIconV2(Helper.getAuthHeader(), siteGUID)
                } else {
                    apiService?.getApplicationIcon(Helper.getAuthHeader(), siteGUID)
                }
            withContext(Dispatchers.Main) {
                // A null applicationId throws here inside withContext; the catch then reports
                // false to the callback.
                applicationIconRequestComplete(
                    getApplicationIconApiRequestAsync,
                    applicationId!!,
                    onRequestComplete
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(false)
        }

    }

    /**
     *  getFavourites request function.
     *  Saves the received favourites or reports the error response.
     */
    suspend fun getFavourites(
        apiService: GoApiService?,
        onRequestComplete: (String?) -> (Unit) = {}
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        try {
            val getFavouritesApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2 && !sharedPrefManger.isOPEnv) {
                    // The V2 favourites endpoint is used only outside OP environments, as in
                    // getApplications.
                    apiService?.getFavouritesV2(Helper.getAuthHeader())
                } else {
                    apiService?.getFavourites(Helper.getAuthHeader())

                }
            // The response is handled on the caller's dispatcher; postFavValue uses postValue,
            // which may be called from any thread.
            if (getFavouritesApiRequestAsync?.isSuccessful == true) {
                // A missing body or favourites list throws here and is reported as null by the
                // catch.
                postFavValue(getFavouritesApiRequestAsync.body()!!.favoriteList!! as ArrayList<FavoriteModel>)
            } else {
                // The status code and error text go to errorResponse, which raises the matching
                // EventRepo event.
                errorResponse(
                    getFavouritesApiRequestAsync?.code(),
                    getFavouritesApiRequestAsync?.errorBody()?.string()
                )
            }
            // The callback gets the string form of the Response object, not its body, on both the
            // success and the error path.
            onRequestComplete(getFavouritesApiRequestAsync.toString())

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }

    }

    /*
     * Updates the favorites live data and sorts it in order by [FavoriteModel.displayOrder]
     *
     * @param favList The new favorites list
     */
    private fun postFavValue(favList: ArrayList<FavoriteModel>?) {
        // Sorts ascending by displayOrder read as an integer; orders 3, 1, 2 become 1, 2, 3. A
        // null or non-numeric order throws, which getFavourites' catch reports as null.
        if (favList != null) {
            favList.sortWith(
                Comparator { fav1, fav2 ->
                    fav1.displayOrder!!.toString().toInt() - fav2.displayOrder!!.toString().toInt()
                }
            )
            // postValue delivers the sorted list to observers later on the main thread.
            favouriteList.postValue(favList)
        } else {
            favouriteList.postValue(null)
        }
    }

    /**
     * Delete a single favourite item and invoke callback, callback should bind to views to handle erorrs,
     * [deleteFavouritesCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param favouriteId        The unique identification number of the favorite to be deleted
     * @param onRequestComplete  The callback executed after response received from backend
     */
    suspend fun deleteFavourites(
        apiService: GoApiService?,
        favouriteId: String,
        onRequestComplete: (Response<String>?) -> Unit = DeleteFavouritesOnRequestComplete
    ) {
        // Offline, the callback gets null and nothing is deleted.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        try {
            // The V2 delete is chosen only by the portal V2 flag.
            val reqApiCall: Response<String>? =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.deleteFavouriteV2(Helper.getAuthHeader(), favouriteId)
                } else {
                    apiService?.deleteFavourite(Helper.getAuthHeader(), favouriteId)
                }

            withContext(Dispatchers.Main) {
                // runDeleteFavourites gets the response together with the service and id on the
                // main thread.
                runDeleteFavourites(reqApiCall, onRequestComplete, apiService, favouriteId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    /**
     * Asynchronously re-order favourite, callback should bind to views to handle erorrs,
     * [reOrderFavouritesCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param inputData          Input array containing the old position and new position
     * @param onRequestComplete  The callback executed after response received from backend
     */
    suspend fun reOrderFavourites(
        apiService: GoApiService?,
        inputData: Array<Int>,
        onRequestComplete: (Response<String>?) -> Unit = ReOrderFavouritesCallback
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        // inputData has to be exactly [from index, to index]; any other size ends with a null
        // callback before any request.
        if (inputData.size != 2) {
            onRequestComplete(null)
            return
        }
        // The favourite is looked up by its current position in the live list.
        val favourite: FavoriteModel? =
            favouriteList.value?.get(inputData[0])
        val favId = favourite?.favoriteId

        // Without a list, or with an entry that has no id, no request is sent.
        if (favId != null) {
            val params = HashMap<String, Any>()
            params["FavoriteId"] = favId.toInt()
            // DisplayOrder is one-based, so moving an item to index 2 sends DisplayOrder 3 for its
            // FavoriteId.
            params["DisplayOrder"] = (inputData[1] + 1)
            Timber.d(params.toString())
            val dataInputModel: String = JSONObject(params as Map<*, *>).toString()
            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json"), dataInputModel)
            try {
                val reqApiCall: Response<String>? =
                    if (sharedPrefManger.inforGoUsePortalV2) {
                        apiService?.reOrderFavouriteV2(Helper.getAuthHeader(), body)
                    } else {
                        apiService?.reOrderFavourite(Helper.getAuthHeader(), body)
                    }
                withContext(Dispatchers.Main) {
                    // ReOrderFavouritesCompletion is built with the response, both positions, the
                    // moved favourite and the callback, and run on the main thread.
                    with(ReOrderFavouritesCompletion(reqApiCall, inputData, favourite, onRequestComplete)) { invoke() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onRequestComplete(null)
            }
        }
    }

    /**
     * Add new favourite item and invoke callback, callback should bind to views to handle erorrs,
     * [addFavouriteCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param favouriteName      The name of the favorite to be added
     * @param applicationId      The unique identification number of the application which favorite item to be added
     * @param onRequestComplete  The callback invoked after response received from backend
     */
    suspend fun addFavourite(
        apiService: GoApiService?,
        favouriteName: String,
        url: String?,
        shortCutContext: String,
        applicationName: String?,
        applicationId: String?,
        applicationType: Int,
        onRequestComplete: (Response<String>?) -> Unit = AddFavouriteOnRequestComplete
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        val params = JSONObject()
        params.put("Name", favouriteName)
        // With no shortcut context the full url is sent as absolute; otherwise the context string
        // is sent as a relative Url with isAbsoluteURL false.
        if(shortCutContext.isEmpty()){
            params.put("Url", url)
            params.put("isAbsoluteURL", true)
        }else{
            params.put("Url", shortCutContext)
            params.put("isAbsoluteURL", false)
        }
        // org.json drops a key whose put value is null, so a null url, application name or id is
        // left out of the body.
        params.put("ApplicationName", applicationName)
        // The same id is sent as LogicalId to the V2 API and as ApplicationId to the classic one.
        if(sharedPrefManger.inforGoUsePortalV2)
            params.put("LogicalId", applicationId)
        else
            params.put("ApplicationId", applicationId)
        params.put("ApplicationType", applicationType)
        val dataInputModel: String = params.toString()
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), dataInputModel)
        try {
            val reqApiCall: Response<String>? =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.addFavouriteV2(Helper.getAuthHeader(), body)
                } else {
                    apiService?.addFavourite(Helper.getAuthHeader(), body)
                }

            withContext(Dispatchers.Main) {
                // handleAddFavouriteResponse gets the response on the main thread.
                handleAddFavouriteResponse(reqApiCall, onRequestComplete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    suspend fun getDrillBackLink(
        apiService: GoApiService?,
        fromDrillBackRequest: JSONObject?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        // The caller's drill-back request is wrapped under DrillbackRequest; a null request leaves
        // an empty object.
        val objNS = JSONObject()
        objNS.put("DrillbackRequest", fromDrillBackRequest)
        val updatedBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            objNS.toString()
        )
        try {
            // No connectivity check is made; the raw response goes to the callback on the main
            // thread.
            val response = if (sharedPrefManger.inforGoUsePortalV2) {
                apiService?.getDrillBackLinkV2(Helper.getAuthHeader(), updatedBody)
            } else {
                apiService?.getDrillBackLink(Helper.getAuthHeader(), updatedBody)
            }
            withContext(Dispatchers.Main) { onRequestComplete(response) }

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    suspend fun registerDeviceNS(
        apiService: GoApiService?,
        registrationRequest: RegistrationRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        // registerDeviceNsRequest reports offline, failure and exceptions through the callback,
        // on the main thread.
        withContext(Dispatchers.IO) {
            registerDeviceNsRequest(onRequestComplete, apiService, registrationRequest)
        }
    }


    /**
     * Runs the classic device registration on the IO dispatcher.
     */
    suspend fun registerDeviceNSClassic(
        apiService: GoApiService?,
        userGuid: String?,
        deviceId: String?,
        firebaseToken: String?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        withContext(Dispatchers.IO) {
            // userGuid, deviceId and firebaseToken have to be non-null; a null one throws here
            // before the request.
            registerDeviceNsClassicRequest(onRequestComplete, apiService, userGuid!!, deviceId!!, firebaseToken!!)
        }
    }

    suspend fun unregisterDeviceNS(
        apiService: GoApiService?,
        unregistrationRequest: UnregistrationRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            unregisterDeviceNSRequest(onRequestComplete, apiService, unregistrationRequest)
        }
    }

    /**
     * Runs the classic device unregistration on the IO dispatcher.
     */
    suspend fun unregisterDeviceNSClassic(
        apiService: GoApiService?,
        tenantId: String?,
        deviceId: String?,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            // tenantId and deviceId have to be non-null; a null one throws before the request is
            // made.
            unregisterDeviceNsClassicRequest(onRequestComplete, apiService, tenantId!!, deviceId!!)
        }
    }

    /**
     * Runs the count reset request on the IO dispatcher.
     */
    suspend fun resetNotificationCount(
        apiService: GoApiService?,
        countResetRequest: CountResetRequest,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {
        withContext(Dispatchers.IO) {
            resetNotificationCountRequest(onRequestComplete, apiService, countResetRequest)
        }
    }

    suspend fun getColemanConversationMessages(
        apiService: GoApiService?,
        msgGuid: String? = null,
        onRequestComplete: (response: Response<String>?) -> Unit = {}
    ) {

        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource
                .setValue(R.string.err_no_internet)
            onRequestComplete(null)
            return
        }
        Timber.e("COLEMANV2 $msgGuid")
        try {
            // Without a message guid the latest messages are loaded, otherwise the ones before it
            val response = if (msgGuid == null) {
                // The system http.agent property is sent as the user agent; if it is unset the
                // cast throws and the catch reports null.
                apiService?.getColemanMessagesV2(
                    Helper.getAuthHeader(),
                    System.getProperty("http.agent") as String,
                    null,
                    null
                )
            } else {
                apiService?.getColemanMessagesV2(
                    Helper.getAuthHeader(),
                    System.getProperty("http.agent") as String,
                    msgGuid,
                    "PREVIOUS"
                )
            }
            // The raw response goes to the callback on the main thread; parsing is the caller's
            // job.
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

        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource
                .setValue(R.string.err_no_internet)
            onRequestComplete(null)
            return
        }

        try {
            // Sends the same http.agent user agent as the Coleman messages call.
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

    // Federated search: the tenant's searchable applications (kept for the configured list), the
    // type-ahead over them, and one application's search at its target's path.
    suspend fun getSearchContext(apiService: GoApiService?, onRequestComplete: (Response<String>?) -> Unit) {
        // The request runs on IO and any exception becomes a null response; the callback runs on
        // the caller's dispatcher.
        val response = try {
            withContext(Dispatchers.IO) {
                apiService?.getSearchContext(Helper.getAuthHeader(), SearchContextRequest(Locale.getDefault().toLanguageTag(), 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A successful body is parsed with Gson and saved; getTypeAhead builds its targets from
        // this saved context, so it finds none until this has succeeded.
        if (response != null && response.isSuccessful)
            sharedPrefManger.saveSearchContextResponse(Gson().fromJson(response.body(), SearchContextResponse::class.java))
        onRequestComplete(response)
    }

    suspend fun getTypeAhead(apiService: GoApiService?, searchString: String, onRequestComplete: (Response<String>?) -> Unit) {
        // Only applications with at least one search target become type-ahead targets, each with
        // its logicalId and the value 5; with no saved context the list is empty.
        val targets = sharedPrefManger.searchContextResponse?.result?.tenantModel?.applications
            ?.filter { it.searchTargets.isNotEmpty() }?.map { SearchTargetsSTAR(it.logicalId, 5) } ?: listOf()
        val response = try {
            withContext(Dispatchers.IO) {
                // The request also carries the device locale tag and the value 1, as
                // getSearchContext does.
                apiService?.getTypeAhead(Helper.getAuthHeader(), SearchTypeAheadRequest(targets, searchString, Locale.getDefault().toLanguageTag(), 1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        onRequestComplete(response)
    }

    suspend fun getFedSearch(apiService: GoApiService?, filter: Filters?, searchString: String, tenantUrl: String, onRequestComplete: (Response<FedResponse>?) -> Unit) {
        // The body is {"terms": searchString} plus a "filter" tree only when a filter is given.
        val body = JsonObject().apply {
            addProperty("terms", searchString)
            filter?.let { add("filter", Gson().toJsonTree(it)) }
        }
        val response = try {
            // tenantUrl is passed to the service call along with the body; exceptions give a null
            // response.
            withContext(Dispatchers.IO) { apiService?.getFedSearch(Helper.getAuthHeader(), tenantUrl, body) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        onRequestComplete(response)
    }

    /**
     * Delegates to repositoryGetMaintenanceApps2 on the IO dispatcher and returns its result.
     */
    suspend fun getMaintenanceApps(apiService: GoApiService?) = withContext(Dispatchers.IO) {
        repositoryGetMaintenanceApps2(apiService)
    }

    fun getVersionCode(onSuccess: (version: String) -> Unit, onFailed: (code: Int, error: String) -> Unit = GetVersionCodeCallback) {
        // With no default server or ION host URL, onFailed gets code 0 and an empty message at
        // once.
        var url = sharedPrefManger.defaultServerModel?.ionHostUrl ?: return onFailed(0, "")

        // A host URL ending in a slash gets ionapi/info appended directly, otherwise /ionapi/info,
        // so there is one slash either way.
        url = if (url.endsWith("/")) "${url}ionapi/info" else "$url/ionapi/info"
        val request = object : JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            com.android.volley.Response.Listener { response ->
                try {
                    response?.let { all ->
                        if (all.optString("versionNumber") != "") {
                            val ionApiVersion = all.optString("versionNumber")
                            Timber.d("ION API Version : $ionApiVersion")
                            sharedPrefManger.ionApiVersion = ionApiVersion
                            onSuccess.invoke(ionApiVersion)
                        }
                    }
                } catch (e: JSONException) {
                    onFailed.invoke(0, e.localizedMessage)
                }
            },
            com.android.volley.Response.ErrorListener { error ->
                error?.networkResponse?.let { network ->
                    network.data?.let { data ->
                        val errorResponse = String(data)
                        // An error with a response body goes through errorResponse before onFailed
                        // gets the status and body; without one, onFailed gets 0 and the error
                        // message.
                        errorResponse(network.statusCode, errorResponse)
                        onFailed.invoke(network.statusCode, errorResponse)
                    }
                } ?: onFailed.invoke(0, error?.localizedMessage ?: "")
            }
        ) {}

        // A 20000 ms timeout with one retry and a backoff multiplier of 1, so the retry uses the
        // same timeout.
        request.retryPolicy = DefaultRetryPolicy(20000, 1, 1f)
        // Volley delivers both listeners on the main thread, so the EventRepo values set through
        // errorResponse are safe there.
        VolleyFactory.getRequestQueue(GoApplication.instance).add(request)
    }

    fun getAccessTokenFromRefreshToken(
        lifeCycleOwner: LifecycleOwner,
        onSuccess: (token: String?) -> Unit,
        onFailed: (code: Int, error: String?) -> Unit
    ) {
        // Offline, onFailed gets -1 and the no-internet text without scheduling work.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            return onFailed.invoke(-1, GoApplication.instance.getString(R.string.err_no_internet))
        }

        // The worker is told through its input that this is a refresh-token exchange.
        val workRequest = OneTimeWorkRequest.Builder(AccessTokenRequestWorker::class.java)
            .setInputData(Data.Builder().putBoolean("isRefreshToken", true).build())
            .build()
        // With KEEP, a pending or running request under the same unique name stays and this new
        // one is dropped.
        WorkManager.getInstance(GoApplication.instance).beginUniqueWork(
            Constants.ACCESS_TOKEN,
            ExistingWorkPolicy.KEEP,
            workRequest
        ).enqueue()
        // The unique work is observed, so a request kept from an earlier call is followed to its end.
        // The work is chosen once, so a later call's request is not reported to this observer.
        var observedId: UUID? = null
        WorkManager.getInstance(GoApplication.instance).getWorkInfosForUniqueWorkLiveData(Constants.ACCESS_TOKEN).observe(lifeCycleOwner, { infos ->
            if (observedId == null)
                // On the first emission this call's request is preferred; if it was dropped, the
                // first unfinished work under the name is followed instead.
                observedId = (infos?.firstOrNull { it.id == workRequest.id } ?: infos?.firstOrNull { !it.state.isFinished })?.id
            infos?.firstOrNull { it.id == observedId }?.let { workInfo ->
                when (workInfo.state) {
                    WorkInfo.State.FAILED -> {
                        // A failure is reported only while the owner is at least STARTED and the
                        // worker set a non-zero statusCode.
                        if (lifeCycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                            if (workInfo.outputData.getInt("statusCode", 0) != 0) {
                                onFailed.invoke(
                                    workInfo.outputData.getInt("statusCode", 0),
                                    workInfo.outputData.getString("errorMessage")
                                )
                            }
                    }
                    WorkInfo.State.SUCCEEDED -> {
                        // The success payload may be null if the worker wrote no successResponse.
                        onSuccess.invoke(workInfo.outputData.getString("successResponse"))
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Coroutine form: runs accessTokenFromRefreshTokenBlock on IO and returns its result.
     */
    suspend fun getAccessTokenFromRefreshToken() = withContext(Dispatchers.IO) {
        accessTokenFromRefreshTokenBlock()
    }

    /**
     * Delegates to repositoryGetJWTToken2 on IO and returns its result.
     */
    suspend fun getJWTToken(apiService: GoApiService?) = withContext(Dispatchers.IO) {
        repositoryGetJWTToken2(apiService)
    }

    suspend fun getMaintenanceState(
        apiService: GoApiService?,
        appLogicalId: String
    ) = withContext(Dispatchers.IO) {
        // Delegates to repositoryGetMaintenanceState2 on IO with the app's logical id.
        repositoryGetMaintenanceState2(appLogicalId, apiService)
    }

    /**
     * Returns the local attachment row id, or -1 on any failure, without network or path checks
     * passing.
     */
    suspend fun downloadDocument(apiService: GoApiService?, attachment: Attachment): Long {
        var response: retrofit2.Response<ResponseBody>? = null
        return try {
            response = apiService?.getDocument(Helper.getAuthHeader(), attachment.fileId)
            if (response != null) {
                if (response.isSuccessful) {
                    val filesDir = GoApplication.instance.filesDir
                    // The path check runs first and && short-circuits, so a name like ../x.pdf
                    // that resolves outside filesDir is never written and gives -1.
                    val result =
                        isInsideDirectory(filesDir, attachment.fileName) &&
                        FileService.saveFile(
                            response.body(),
                            filesDir,
                            attachment.fileName
                        )
                    if (result) {
                        var attachmentId = -1L
                        // Reuse the stored record for this file, otherwise store a new one
                        val localAttachment =
                            getAllAttachments(attachment.applicationId).firstOrNull {
                                it.fileId == attachment.fileId && it.fileName == attachment.fileName
                            }
                        if (localAttachment != null)
                            attachmentId = localAttachment.attachmentId.toLong()
                        else {
                            attachmentId = addAttachment(attachment)
                        }
                        attachmentId
                    } else -1
                } else {
                    // A non-2xx reply goes to errorResponse and the method returns -1.
                    response.let {
                        val error = it.errorBody()
                        errorResponse(it.code(), error?.string())
                    }
                    -1
                }
            } else -1
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Reads only the current user's rows, narrowed to one application when an id is given; a
     * missing user GUID throws and yields an empty list.
     */
    suspend fun getAllAttachments(byApplicationId: String? = null) = try {
        if (byApplicationId != null)
            appDataBase.attachmentDao()
                .findByUserAndAppId(sharedPrefManger.userGuid!!, byApplicationId)
        else appDataBase.attachmentDao().findByUser(sharedPrefManger.userGuid!!)
    } catch (e: Exception) {
        Timber.e(e)
        listOf<Attachment>()
    }

    /**
     * Returns rows for every user, or an empty list on failure.
     */
    suspend fun getAllAttachment() = try {
        appDataBase.attachmentDao().getAll()
    } catch (e: Exception) {
        Timber.e(e)
        listOf<Attachment>()
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing; a null name is rejected.
     */
    private fun isInsideDirectory(dir: File, name: String?): Boolean {
        val base = dir.canonicalFile
        val target = File(base, name ?: return false).canonicalFile
        // The trailing separator makes a sibling such as a folder named files2 fail for base
        // files, and the base itself fail too; for example a/../b.pdf passes and ../b.pdf does
        // not.
        return target.path.startsWith(base.path + File.separator)
    }

/**
 * All reads and writes are scoped to the user GUID held in shared preferences.
 */
    //********************************* Attachments ****************************************************************/

    suspend fun addAttachment(attachment: Attachment): Long {
        // The row is stamped with the current user GUID before insert; a missing GUID or a failed
        // insert gives -1, otherwise the new row id.
        return try {
            attachment.userGuid = sharedPrefManger.userGuid!!
            appDataBase.attachmentDao().insert(attachments = attachment)
        } catch (e: Exception) {
            Timber.e(e)
            -1
        }
    }

    suspend fun deleteAttachment(attachment: Attachment): Boolean {
        return try {
            // Deletes by the attachment's own userGuid and fileId, not the current user, and
            // removes only the database row.
            appDataBase.attachmentDao().deleteAttachmentForUser(userGuid = attachment.userGuid, fileId = attachment.fileId)
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * The default GUID is read at call time; a null GUID deletes the rows of every user.
     */
    suspend fun deleteAllAttachments(userGuid: String? = sharedPrefManger.userGuid): Boolean {
        try {
            // Files are removed before rows; if the row delete throws afterwards, false is
            // returned though the files are already gone.
            FileService.removeAllFiles()
            if (userGuid != null) {
                appDataBase.attachmentDao().deleteAllForUser(userGuid)
            } else {
                appDataBase.attachmentDao().deleteAll()
            }
            return true
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    //********************************* Metrics ****************************************************************/
    suspend fun updateMetric(applicationId: String, applicationName: String) {
        try {
            // Without a signed-in user nothing is recorded.
            if (sharedPrefManger.userGuid == null) return
            val existing = appDataBase.contentAppMetric().get(applicationId, sharedPrefManger.userGuid!!)
            if (existing != null) {
                // An existing metric for this user and app is updated in place; otherwise a new
                // one starts with 0 and the current time.
                appDataBase.contentAppMetric().update(sharedPrefManger.userGuid!!, applicationId)
            } else {
                val metric = ContentAppMetric(applicationId, applicationName, sharedPrefManger.userGuid!!, 0, System.currentTimeMillis())
                appDataBase.contentAppMetric().insert(metric)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }

    /**
     * Null when no user is set or the query fails, so callers can tell this apart from an empty
     * list.
     */
    suspend fun getTopUserApps(): List<ContentAppMetric>? {
        return try {
            if (sharedPrefManger.userGuid == null) return null
            appDataBase.contentAppMetric().getTopUsedApps(sharedPrefManger.userGuid!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null for no user or a failed query, like getTopUserApps.
     */
    suspend fun getLastUsedApps(): List<ContentAppMetric>? {
        return try {
            if (sharedPrefManger.userGuid == null) return null
            appDataBase.contentAppMetric().getLastUsedApps(sharedPrefManger.userGuid!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Removes App metrics for the current user
     */
    suspend fun removeAppMetricsForUser(userGuid: String? = sharedPrefManger.userGuid) {
        // A null GUID leaves the metrics untouched; failures are swallowed.
        try {
            if (userGuid != null) {
                appDataBase.contentAppMetric().removeAppMetrics(userGuid)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }

    /**
     * Removes the one app's metric for the current user only; nothing happens without a user.
     */
    suspend fun removeAppMetricForUser(applicationId: String) {
        try {
            if (sharedPrefManger.userGuid != null) {
                appDataBase.contentAppMetric().removeAppMetricsApp(sharedPrefManger.userGuid!!, applicationId)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }

    fun revokeAccessToken(onCompleted: () -> Unit = RevokeAccessTokenCallback) {
        // Return if revoking not required
        val defaultServerModel = sharedPrefManger.defaultServerModel
        // With no server profile or no stored refresh token there is nothing to revoke, and
        // onCompleted runs at once.
        if (defaultServerModel == null || sharedPrefManger.refreshToken.isNullOrEmpty()) {
            onCompleted()
            return
        }
        // Make revoke token request
        val url = defaultServerModel.authHostUrl + defaultServerModel.revoke
        // Both listeners call onCompleted, so callers go on whether the revoke succeeded or
        // failed.
        val listener = com.android.volley.Response.Listener<String> { Timber.d(it); onCompleted() }
        val errorListener = com.android.volley.Response.ErrorListener { it.printStackTrace(); onCompleted() }
        // Sends the stored refresh token with the profile's client id (and secret), read when
        // Volley builds the body, so the token value at send time is used.
        val revokeTokenApiRequest = RevokeTokenApiRequest(url, defaultServerModel, listener, errorListener)
        // Add request to queue
        VolleyFactory.getRequestQueue(GoApplication.instance).add(revokeTokenApiRequest)
    }

    /**
     * Turns an HTTP status into EventRepo events; a null code does nothing, and codes other than
     * 200, 400, 401 and 500 are only logged.
     */
    internal fun errorResponse(code: Int?, errorResponse: String?) {
        code?.let {
            Timber.d("$code : $errorResponse")
            when (code) {
                200 -> {
                    // To support typeAhead when Http Status is OK
                    EventRepo.typeAheadError.value = true
                }
                // A 400 or 500 body sets errorMessage only when getErrorMessage finds a message in
                // it.
                400, 500 -> {
                    errorResponse?.also {
                        val message = it.getErrorMessage()
                        if (message != null)
                            EventRepo.errorMessage.value = message
                    }
                }
                // A 401 while offline is shown as no internet rather than an expired token.
                401 -> {
                    if (!Utils.isNetworkAvailable()) {
                        EventRepo.errorMessageResource.value = R.string.err_no_internet
                    } else {
                        EventRepo.tokenExpired.value = true
                    }
                }
            }
        }
    }

    @Suppress("unused")
    suspend fun uploadColemanAudioFile(
            apiService: GoApiService?,
            attachment: Attachment
    ): Long {
        // Fetches the document by fileId and stores it under filesDir as downloadDocument does; a
        // null service returns -1.
        try {
            val response = apiService?.getDocument(
                    Helper.getAuthHeader(),
                    attachment.fileId
            ) ?: return -1

            if (response.isSuccessful) {
                // Save the response file in files directory
                val file = GoApplication.instance.filesDir
                val isSaved = isInsideDirectory(file, attachment.fileName) &&
                        FileService.saveFile(response.body(), file, attachment.fileName)

                if (isSaved) {
                    // A stored row with the same fileId and fileName is reused; otherwise a new
                    // row id comes from addAttachment.
                    val allAttachments = getAllAttachments(attachment.applicationId)
                    val tempAttachment =
                            allAttachments.find { it.fileId == attachment.fileId && it.fileName == attachment.fileName }

                    // Insert into the database and get the new rowId
                    return if (tempAttachment != null)
                        tempAttachment.attachmentId.toLong()
                    else
                        addAttachment(attachment)
                }
            } else {
                errorResponse(response.code(), response.errorBody()?.string())
            }
            // Reached when saving failed or the reply was not successful.
            return -1
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    suspend fun postAction(
            apiService: GoApiService?,
            requestBody: String,
            relativePath: String,
            onRequestComplete: (response: Response<String>?, actionRequiresRefresh: Boolean) -> Unit =
                { _, _ -> }
    ) {
        try {
            // Every pair of backslashes is removed before sending, so a\\b becomes ab.
            val processedBody = requestBody.replace("\\\\", "")
            val response = apiService?.postAction(Helper.getAuthHeader(), relativePath, processedBody)
            // Call success update user console
            withContext(Dispatchers.Main) {
                // A successful JSON body with a "text" entry shows it as a success message and
                // reports that a refresh is needed.
                if (response?.isSuccessful == true) {
                    try {
                        if (response.body() != null) {
                            val result = JSONObject(response.body()!!)
                            val text = if (result.length() > 0) {
                                if (result.has("text")) result.optString("text", null) else null
                            } else null

                            if (text != null) {
                                EventRepo.successMessage.value = text
                                onRequestComplete.invoke(response, true)
                            } else {
                                onRequestComplete.invoke(response, false)
                            }
                        } else {
                            onRequestComplete.invoke(response, false)
                        }
                    } catch (e: JSONException) {
                        // A body that is not JSON still counts as success without refresh.
                        onRequestComplete.invoke(response, false)
                    }
                } else {
                    // A failed reply goes through errorResponse and then reports no refresh.
                    errorResponse(response?.code(), response?.errorBody()?.string())
                    onRequestComplete.invoke(response, false)
                }
            }
        } catch (e: Exception) {
            // An exception, such as from the service call, reports a null response with no
            // refresh.
            e.printStackTrace()
            onRequestComplete.invoke(null, false)
        }
    }

    suspend fun postActionDrillback(
            apiService: GoApiService?,
            relativePath: String,
            onRequestComplete: (response: Response<String>?, actionRequiresRefresh: Boolean) -> Unit =
                { _, _ -> }
    ) {
        try {
            // Unlike postAction, no body is sent, only the relative path.
            val response =
                    apiService?.postActionDrillback(Helper.getAuthHeader(), relativePath)
            // Call success update user console
            withContext(Dispatchers.Main) {
                if (response?.isSuccessful == true) {
                    try {
                        if (response.body() != null) {
                            val jsonResponse = JSONObject(response.body()!!)
                            // The reply is read as {"result": {"type": ..., "text": ...}}; without
                            // a result object the callback gets false.
                            val result =
                                    if (jsonResponse.has("result")) jsonResponse.optJSONObject("result") else null
                            if (result != null) {
                                val text =
                                        if (result.length() > 0 && result.has("text"))
                                            result.optString(
                                                    "text",
                                                    null
                                            )
                                        else
                                            null
                                val type =
                                        if (result.length() > 0 && result.has("type"))
                                            result.optString(
                                                    "type",
                                                    null
                                            )
                                        else
                                            null

                                // Null type counts as an error, since equals on a null receiver is
                                // false; a success or error with null or empty text shows no
                                // message and reports no refresh.
                                val error = !type.equals("success", true)
                                // For example type "Success" with text "Done" shows Done as a
                                // success and reports a refresh, while type "error" with a text
                                // shows it as an error and reports no refresh.
                                if (!error && !text.isNullOrEmpty()) {
                                    EventRepo.successMessage.value = text
                                    onRequestComplete.invoke(response, true)
                                } else if (error && !text.isNullOrEmpty()) {
                                    EventRepo.errorMessage.value = text
                                    onRequestComplete.invoke(response, false)
                                } else {
                                    onRequestComplete.invoke(response, false)
                                }
                            } else {
                                onRequestComplete.invoke(response, false)
                            }
                        } else {
                            onRequestComplete.invoke(response, false)
                        }
                    } catch (e: JSONException) {
                        onRequestComplete.invoke(response, false)
                    }
                } else {
                    errorResponse(response?.code(), response?.errorBody()?.string())
                    onRequestComplete.invoke(response, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete.invoke(null, false)
        }
    }

    suspend fun insertHelpPopUpData(screenID: Int, toolTipID: Int) {
        try {
            // A missing user GUID or tenant id throws here and is logged, so nothing is inserted.
            val helpPopUp = HelpPopUp(
                sharedPrefManger.userGuid!!,
                sharedPrefManger.defaultServerModel?.tenantId!!,
                screenID,
                toolTipID,
                System.currentTimeMillis()
            )
            // The built HelpPopUp is inserted from this launch, off the caller's thread.
            GlobalScope.launch {
                // The launch returns at once, so a read right after this call may not see the new
                // row yet.
                Timber.d("Help PopUp in worker thread")
                try {
                    appDataBase.helpPopUpDao().insert(helpPopUp)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun insertHelpPopUpDataWithNextStep(screenID: Int, toolTipID: Int, nextStep: Int) {
        try {
            val helpPopUp = HelpPopUp(
                    sharedPrefManger.userGuid!!,
                    sharedPrefManger.defaultServerModel?.tenantId!!,
                    screenID,
                    toolTipID,
                    System.currentTimeMillis())
            // Here the insert is awaited, so the next step is posted only after the row is stored;
            // a failure posts no step.
            appDataBase.helpPopUpDao().insert(helpPopUp)
            Timber.d("Pop up data Inserted : ${screenID}, ${toolTipID}")
            // postValue lets this run off the main thread.
            EventRepo.helpPopUpStep.postValue(nextStep)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun insertMultipleHelpPopUpData(helpPopUp: List<HelpPopUp>) {
        try {
            // The list is inserted from a launched coroutine that is not awaited; insert errors
            // are only logged.
            GlobalScope.launch {
                try {
                    appDataBase.helpPopUpDao().insertAll(helpPopUp)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun isHelpPopUpShown(screenId: Int, popUpId: Int): Boolean {
        try {
            // An entry for screen 0, pop-up 0 means all help screens were skipped
            val allScreenSkipped = appDataBase.helpPopUpDao().findByPopUpID(sharedPrefManger.userGuid!!, sharedPrefManger.defaultServerModel?.tenantId!!, 0, 0)
            if (allScreenSkipped.isNotEmpty()) {
                Timber.d("All Screen Skipped : True")
                return true
            }
        } catch (e: Exception) {
            // A failed skip check, such as from a missing GUID or tenant, counts as not shown.
            return false
        }
        try {
            // Any stored row for this user, tenant, screen and pop-up means it was already shown.
            val popUpList = appDataBase.helpPopUpDao().findByPopUpID(sharedPrefManger.userGuid!!, sharedPrefManger.defaultServerModel?.tenantId!!, screenId, popUpId)
            if (popUpList.isNotEmpty()) {
                if (popUpList[0].screenId == screenId) popUpList[0].helpPopUpStepId
                Timber.d("${screenId} : ${popUpId} : True")
                return true
            } else {
                Timber.d("${screenId} : ${popUpId} : False")
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }

    suspend fun deleteAllTooltips(userGuid: String? = sharedPrefManger.userGuid): Boolean {
        return try {
            // A null GUID deletes the pop-up rows of every user.
            if (userGuid != null)
                appDataBase.helpPopUpDao().deleteAllForUser(userGuid)
            else
                appDataBase.helpPopUpDao().deleteAll()
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    suspend fun getHelpPopUps(tenantId: String? = null): List<HelpPopUp> {
        return try {
            // Rows are matched by tenant only, across users; with no tenant id the list is empty.
            if (tenantId != null)
                appDataBase.helpPopUpDao().findByTenantId(tenantId)
            else emptyList<HelpPopUp>()
        } catch (e: Exception) {
            emptyList<HelpPopUp>()
        }
    }

    suspend fun deleteHelpPopUp(settingModel: ServerSettingModel? = null, userGuid: String? = null) {
        try {
            // The tenant delete runs before the user delete; if it throws, for example on a null
            // tenant id, the user delete is skipped.
            if (settingModel != null)
                appDataBase.helpPopUpDao().deleteAllForTenant(settingModel.tenantId!!)
            if (userGuid != null)
                appDataBase.helpPopUpDao().deleteAllForUser(userGuid)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
