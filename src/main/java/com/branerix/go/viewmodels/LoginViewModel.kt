/*
 * Runs the sign-in flow. It builds the authorization URL from the default server setting and
 * exchanges the returned code for tokens with a Volley POST. It then chains the user profile,
 * admin settings and, when MAM is enabled, attribute value calls through apiService inside
 * uiScope. Each step reports to the screen only through the SingleLiveEvent fields and stores its
 * results in Repository.sharedPrefManger. Tokens stay in signInTokens, where every later Bearer
 * header reads them, so getAccessToken must succeed before the profile chain runs. Side tasks
 * cover QR and sample server settings, email-domain profile lookup, attestation, the SSO version
 * gate and the push socket.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.authentication.AuthListener
import com.branerix.go.authentication.AuthManager
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.models.SignOutAction
import com.branerix.go.models.UserResponse
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.Constants
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.EndPointHelper
import com.branerix.go.utils.helpers.Helper
import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNServiceManager
import com.microsoft.identity.client.IAuthenticationResult
import com.scottyab.rootbeer.RootBeer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The state here belongs to one sign-in attempt. onCleared cancels viewModelJob, which stops every
 * coroutine launched in uiScope.
 */
class LoginViewModel : ViewModel() {

    /**
     * Set true when a network step starts and false when it ends or fails. setValue is called only
     * from uiScope or Volley callbacks, which run on the main thread. The AuthListener paths and
     * getSSOVersion use postValue instead.
     */
    var showProgress: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var loginSuccess: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Carries Android string resource ids, not text.
     */
    var alertMessage: SingleLiveEvent<Int> = SingleLiveEvent()
    var startMAMEnrollment: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var errorMessage: SingleLiveEvent<String> = SingleLiveEvent()
    var errorMessageResource: SingleLiveEvent<Int> = SingleLiveEvent()
    /**
     * The observer receives the reason for ending the web session: MAM_FAILED, OTHER or
     * ROOT_DEVICE_BLOCKED.
     */
    var clearWebSession: SingleLiveEvent<SignOutAction> = SingleLiveEvent()
    /**
     * Only getSSOVersion posts to this, and only with true, when the stored server version passes
     * its threshold.
     */
    var loadAuthentication: SingleLiveEvent<Boolean> = SingleLiveEvent()
    internal var retryProviderInstall: Boolean = false
    /**
     * Keyed by Constants.ACCESS_TOKEN, REFRESH_TOKEN and EXPIRES_IN. responseForAccessToken fills
     * it, clearSession replaces it with an empty map, and saveToken copies it into preferences.
     */
    internal var signInTokens = HashMap<String, String>()

    /**
     * A SupervisorJob, so a failing child coroutine does not cancel its siblings or the scope
     * itself.
     */
    private val viewModelJob: CompletableJob = SupervisorJob()
    /**
     * Uses the Main dispatcher so that LiveData setValue calls inside launched blocks happen on
     * the main thread.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    /**
     * Assigned in init only when a base URL is stored, and again after a successful token
     * exchange. Any call through it before either assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var apiService: GoApiService
    /**
     * Set true just before AuthManager.signOut when admin settings have MAM disabled for a user
     * who is already enrolled.
     */
    internal var doNotSignOut = false


    init {
        // An empty base URL leaves apiService unassigned until responseForAccessToken builds it.
        if (Repository.sharedPrefManger.baseUrl.isNotEmpty()) {
            apiService = ApiServiceFactory.getGoApiService(
                Repository.sharedPrefManger.baseUrl, true
            )
        }
    }

    /**
     * Passed to AuthManager.signOut in responseForAdminSettings. The failure, exception and cancel
     * callbacks each post MAM_FAILED and hide progress. The string onError only logs, and the
     * signed-out and initiated callbacks do nothing.
     */
    internal val authListener = object : AuthListener {

        override fun onSignedIn() {
            Timber.i("onSignedIn")
        }

        override fun onSignedFailed(authenticationStatus: IAuthenticationResult) {
            Timber.i("Sign in Failed")

            // postValue is used because it is safe from any thread, whichever thread the auth
            // library calls back on.
            clearWebSession.postValue(SignOutAction.MAM_FAILED)
            showProgress.postValue(false)
        }

        override fun onError(e: Exception?) {
            e?.printStackTrace()
            if (e != null) {
                Timber.e(e.toString())
            } else {
                Timber.e("Exception")
            }

            clearWebSession.postValue(SignOutAction.MAM_FAILED)
            showProgress.postValue(false)
        }

        override fun onError(error: String) {
            Timber.e(error)
        }

        override fun onCancel(error: String) {
            Timber.e(error)

            clearWebSession.postValue(SignOutAction.MAM_FAILED)
            showProgress.postValue(false)
        }

        override fun onSignedOut() {
        }

        override fun onSigneInInitiated() {
        }
    }

    /**
     * Wipes the stored access token, refresh token and user object, replaces the in-memory token
     * map and clears cookies. Server settings are left untouched. It runs after token revocation
     * and when the token exchange returns 401.
     */
    internal fun clearSession() {
        val sharePref = Repository.sharedPrefManger
        sharePref.accessToken = ""
        sharePref.refreshToken = ""
        sharePref.userObject = null

        signInTokens = HashMap()
        Helper.clearCookies()

        showProgress.postValue(false)
        Timber.d("All sessions cleared")
    }

    /**
     * Shows progress, then hands clearSession to Repository.revokeAccessToken as its completion
     * callback; clearSession is what hides progress again.
     */
    internal fun revokeOAuthToken() {
        uiScope.launch {
            showProgress.setValue(true)

            Repository.revokeAccessToken {
                clearSession()
            }
        }
    }

    /**
     * Returns false and writes nothing when no access token is held. Otherwise it copies all three
     * tokens into preferences and stamps saveTimeout with the current epoch milliseconds. It
     * expects the refresh token and expiry to be present whenever the access token is, which the
     * non-empty refresh token branch of responseForAccessToken provides.
     */
    internal fun saveToken(): Boolean {
        var result = false
        if (signInTokens[Constants.ACCESS_TOKEN] != null) {
            Repository.sharedPrefManger.also {
                it.accessToken = signInTokens[Constants.ACCESS_TOKEN]!!
                it.refreshToken = signInTokens[Constants.REFRESH_TOKEN]!!
                it.setAccessTokenExpiresIn(signInTokens[Constants.EXPIRES_IN]!!)
                it.saveTimeout = Date().time
            }
            result = true
        }
        return result
    }

    /**
     * A null payload raises the invalid-QR alert. A payload that fails to parse gives a null
     * model, so the case-insensitive redirect comparison returns false and the "not intended for
     * this application" alert is shown instead.
     */
    fun bindQRCodeData(mQrCodeInfo: String?) {
        if (mQrCodeInfo == null) {
            alertMessage.value = R.string.msg_invalid_qr
            return
        }

        val model = Helper.buildServerSettingModel(mQrCodeInfo, true)
        if (model?.redirectUrl.equals("com.branerix.go://oidc_callback", true)) {
            val serverSettings = Repository.sharedPrefManger.serverSettingsArray
            val index = Helper.isTenantExists(serverSettings, model!!)
            // isTenantExists returns -1 when no stored setting matches, so a tenant that is
            // already stored is not added twice.
            if (index == -1) {
                Repository.sharedPrefManger.addServerSettingsModel(model, null, false)
            }
        } else {
            alertMessage.value = R.string.this_qrcode_is_not_intended_for_this_application_
        }
    }

    /**
     * Returns null when there is no default server model. Otherwise it concatenates authHostUrl,
     * the authorization path and the query parameters. client_secret is included only when the
     * setting has a non-empty one.
     */
    fun getAuthenticationURL(isWithScopes: Boolean = true): String? {
        var signInURL: String? = null
        Repository.sharedPrefManger.defaultServerModel?.let {
            val clientId = it.clientId
            val clientSecret = it.clientSecret ?: ""
            val redirectURL = it.redirectUrl
            val tenantId = it.tenantId
            val infoURL = it.authHostUrl
            val authorizationSubDir = it.authorization

            signInURL =
                if (clientSecret.isEmpty()) {
                    infoURL + authorizationSubDir +
                            "?client_id=" + clientId + "&response_type=code&redirect_uri=" + redirectURL + "&TenantId=" + tenantId
                } else {
                    infoURL + authorizationSubDir + "?client_id=" + clientId + "&client_secret=" + clientSecret + "&response_type=code&redirect_uri=" + redirectURL + "&TenantId=" + tenantId
                }


            // These mandatory scopes come first; OP environments omit INFOR-IFS.
            val infoScopes = if (Repository.sharedPrefManger.isOPEnv) {
                mutableListOf("Infor-IDM", "Infor-Mingle")
            } else {
                mutableListOf("INFOR-IFS", "Infor-IDM", "Infor-Mingle")
            }

            // Appends the model's scopes that are not already listed, keeping their order. For
            // example, a non-OP setting with ["Infor-Mingle","profile"] gives INFOR-IFS,
            // Infor-IDM, Infor-Mingle, profile, joined by %20 below.
            val availableScopes = it.scopes
            val infoMingleScopes: ArrayList<String> = arrayListOf()
            for (scope in availableScopes) {
                if (!infoScopes.contains(scope)) {
                    infoMingleScopes.add(scope)
                }
            }
            infoScopes.addAll(infoMingleScopes)
            // With isWithScopes true, the URL carries the mandatory scopes plus the model's own
            // scopes. With false, it carries only the model's scopes.
            if (isWithScopes) {
                // always send the mandatory scopes for POA and OP
                Timber.e("Available Scopes1: ${it.scopes}")
                val defaultScopes: String =
                    if (infoScopes.isNotEmpty()) {
                        val defaultScopes = infoScopes.joinToString("%20")
                        Timber.e("Scopes Sending $defaultScopes")
                        "&scope=$defaultScopes"
                    } else {
                        if (Repository.sharedPrefManger.isOPEnv)
                            "&scope=Infor-IDM%20Infor-Mingle"
                        else
                            "&scope=INFOR-IFS%20Infor-IDM%20Infor-Mingle"
                    }

                signInURL += defaultScopes
            } else {
                signInURL += "&scope=" + it.scopes.joinToString("%20")
            }

            // Requests that the provider choice be prompted again rather than remembered.
            if (it.ignoreRememberAuthProviderChoice) {
                signInURL += "&AuthMode=Prompt"
            }

            // the client secret is masked in the log
            val loggedURL = if (clientSecret.isEmpty()) signInURL else signInURL?.replace(clientSecret, "****")
            Timber.d("Signin URL : $loggedURL")
        }
        return signInURL
    }

    /*Authorization Code Flow*/
    internal fun getAccessToken(accessCode: String) {
        // Returns without showing progress when there is no default server model. The token
        // endpoint is authHostUrl plus the model's token path. Volley delivers both listeners on
        // the main thread, so the handlers may call setValue.
        val serverSettingsModel = Repository.sharedPrefManger.defaultServerModel ?: return
        showProgress.setValue(true)
        val accessTokenURL =
            serverSettingsModel.authHostUrl + serverSettingsModel.token
        val requestQueue =
            VolleyFactory.getRequestQueue(GoApplication.instance)
        val accessTokenRequest = object : StringRequest(
            Request.Method.POST,
            accessTokenURL,
            Response.Listener { response ->
                Timber.d("Access token response received")
                responseForAccessToken(
                    response
                )
            }, Response.ErrorListener { error ->
                Timber.d(error)
                errorResponseForAccessToken(error)
            }) {
            // form parameters exchanging the authorization code for tokens
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["grant_type"] = "authorization_code"
                params["code"] = accessCode
                // Null setting fields are sent as empty strings, not left out of the form.
                params["redirect_uri"] = serverSettingsModel.redirectUrl ?: ""
                params["client_id"] = serverSettingsModel.clientId ?: ""
                params["client_secret"] = serverSettingsModel.clientSecret ?: ""
                return params
            }
        }

        requestQueue.add(accessTokenRequest)
    }

    /**
     * getString throws JSONException if access_token is missing. Nothing in this method catches
     * it.
     */
    private fun responseForAccessToken(response: String) {
        showProgress.setValue(false)
        val responseObj = JSONObject(response)
        val accessToken = responseObj.getString("access_token")
        signInTokens[Constants.ACCESS_TOKEN] = accessToken

        //if refresh token is empty, give alarm and do not allow
        if (responseObj.optString("refresh_token").isNotEmpty()) {

            //Retrieve the refresh token from responseObj
            val refreshToken = responseObj.optString("refresh_token")
            signInTokens[Constants.REFRESH_TOKEN] = refreshToken
            val expiresIn = responseObj.getString("expires_in")
            signInTokens[Constants.EXPIRES_IN] = expiresIn

            // Rebuilt here so getUserProfile has a client even when init skipped creating one
            // because no base URL was stored then.
            apiService = ApiServiceFactory.getGoApiService(
                Repository.sharedPrefManger.baseUrl, true
            )

            getUserProfile()
        } else {
            showProgress.setValue(false)
            Timber.e("Empty refresh token")
            errorMessage.setValue("Refresh token issuance is disabled for the selected configuration.")
        }
    }

    /**
     * Only a response that has a body is examined. For 400, 500 and 502, the UTF-8 body goes
     * through getErrorMessage and any message is shown. A 401 clears the whole session. Other
     * codes and network failures only hide progress and log.
     */
    private fun errorResponseForAccessToken(error: VolleyError?) {
        showProgress.setValue(false)
        Timber.e(error)
        Timber.e(
            java.lang.String.valueOf(
                error?.networkResponse
            )
        )
        Timber.e(
            java.lang.String.valueOf(
                error?.networkResponse?.statusCode
            )
        )
        val response = error?.networkResponse
        if (response != null && response.data != null) {
            when (response.statusCode) {
                500,
                502,
                400 -> {
                    val errorString: String = String(response.data, Charsets.UTF_8)
                    val msg = errorString.getErrorMessage()
                    if (msg != null) {
                        errorMessage.setValue(msg)
                    }
                }
                401 -> clearSession()
            }
        }
    }

    /**
     * Parses each entry into a ServerSettingModel and marks exactly one as checked: the first when
     * isFromGmailLogin is set, the last otherwise. With three entries, that is index 0 or index 2.
     * responseForServerProfiles sets isFromGmailLogin true just before calling, so on that path
     * the first entry is checked.
     */
    private fun removeDuplicatesAndAddServerProfiles(profileListResponse: JSONArray) {
        val serverProfilesArrayList = ArrayList<ServerSettingModel>()
        serverProfilesArrayList.clear()
        for (i in 0 until profileListResponse.length()) {
            val obj = profileListResponse.optJSONObject(i)
            val serverProfilesModel = Helper.parseCreateServerSettingsModelWithEmail(obj)
            if (GoApplication.isFromGmailLogin) {
                if (i == 0) {
                    serverProfilesModel.isChecked = true
                }
            } else {
                if (i == (profileListResponse.length() - 1)) {
                    serverProfilesModel.isChecked = true
                }
            }
            serverProfilesArrayList.add(serverProfilesModel)
        }
        EventRepo.serverProfilesFromEmail.postValue(serverProfilesArrayList)
    }

    // Function to get server profiles from emails
    fun getServerProfiles(domain: String){
        showProgress.setValue(true)
        val serverProfileUrl = EndPointHelper.getServerProfilesUrl()
        val logoutRequest = JSONObject()
        logoutRequest.put("domain", domain)
        logoutRequest.put("clientId", "YOUR_CLIENT_ID")

        val logoutRequestObject = JsonObjectRequest(
            Request.Method.POST, serverProfileUrl, logoutRequest,
            { response ->
                val errorCode = response?.optString("code")
                // Only a "Success" code is processed. Any other code hides the progress indicator
                // and reports that no profiles were retrieved.
                if(errorCode !=null && errorCode == "Success") {
                    Timber.d(response.toString())
                    responseForServerProfiles(response.toString())
                } else {
                    showProgress.setValue(false)
                    EventRepo.serverProfilesRetrieved.postValue(false)
                }
            },
            { error ->
               showProgress.setValue(false)
                val statusCode = error.networkResponse?.statusCode
                val data = error.networkResponse?.data
                val errorMessage = if (data != null) {
                    String(data, Charset.defaultCharset())
                } else {
                    "Unknown error occurred"
                }
                errorResponseForServerProfiles(statusCode, errorMessage)
                EventRepo.serverProfilesRetrieved.postValue(false)
                Timber.d("Error: $errorMessage")
            })

        val requestQueue = VolleyFactory.getRequestQueue(GoApplication.instance)
        requestQueue.add(logoutRequestObject)
    }

    // Function to get server profiles response
    private fun responseForServerProfiles(response: String){
        try {
            showProgress.setValue(false)

            val responseObject = JSONObject(response)
            val errorlist = responseObject.optJSONArray("ErrorList")

            if(errorlist != null && errorlist.length() != 0) {
                val errorlistObject = errorlist.optJSONObject(0)
                if(errorlistObject != null && errorlistObject.length() != 0) {
                    errorMessage.setValue(errorlistObject.optString("Message"))
                    errorlistObject.optInt("code")
                }
            }

            val profileListResponse = responseObject.optJSONArray("response")

            if(profileListResponse == null || profileListResponse.length() == 0) {
                GoApplication.isFromGmailLogin = false
                EventRepo.serverProfilesRetrieved.postValue(false)
            } else {
                GoApplication.isFromGmailLogin = true
                removeDuplicatesAndAddServerProfiles(profileListResponse)
                EventRepo.serverProfilesRetrieved.postValue(true)
            }

            showProgress.setValue(false)
        }catch (j: JSONException) {
            clearWebSession.postValue(SignOutAction.OTHER)
        }

    }

    // Function for error of server profiles response
    private fun errorResponseForServerProfiles(statusCode: Int?, errorMessage: String?) {
        showProgress.setValue(false)
        if(errorMessage != null) {
            when (statusCode) {
                400, 404, 500, 502 -> {
                    val msg = errorMessage.getErrorMessage()
                    if (msg != null) {
                        this.errorMessage.setValue(msg)
                    }
                }

                401 -> {
                    clearWebSession.postValue(SignOutAction.OTHER)                }

                403 -> {
                    clearWebSession.postValue(SignOutAction.OTHER)
                    errorMessageResource.setValue(R.string.error_msg_scopes_violated)
                }

                null -> this.errorMessage.setValue("Unknown error occurred")
            }
        }
    }

    /**
     * OP environments call the legacy endpoint and receive raw JSON; the others receive a parsed
     * UserResponse. Both send the access token from signInTokens as a Bearer header. An
     * IOException hides progress and stops the chain.
     */
    fun getUserProfile() {
        showProgress.setValue(true)
        uiScope.launch {
            try {

            if (!Repository.sharedPrefManger.isOPEnv) {
                val response = apiService.getUserProfile(
                    "Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString()
                )
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        responseForUserProfile(response.body())
                    } else {
                        errorResponseForUserProfile(response.code(), response.errorBody()?.string())
                    }
                }
            } else {
                val response =
                    apiService.getUserProfileLegacy("Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString())
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        responseForUserProfileLegacy(response.body().toString())
                    } else {
                        errorResponseForUserProfile(response.code(), response.errorBody()?.string())
                    }
                }
            }
            } catch (e: IOException) {
                Timber.e(e)
                showProgress.setValue(false)
            }
        }
    }

    /**
     * The message of the first ErrorList entry is shown. Only server code 421 stops the flow; any
     * other error code still stores the raw profile JSON and moves on to admin settings.
     */
    internal fun responseForUserProfileLegacy(response: String) {
        try {
            showProgress.setValue(false)
            val responseObject = JSONObject(response)
            Timber.d(response)
            val errorlist = responseObject.optJSONArray("ErrorList")
            if (errorlist != null && errorlist.length() != 0) {
                val errorlistObject = errorlist.optJSONObject(0)
                if (errorlistObject != null && errorlistObject.length() != 0) {
                    errorMessage.setValue(errorlistObject.optString("Message"))
                    val serverCode = errorlistObject.optInt("code")
                    if (serverCode == 421) {
                        return
                    }

                }
            }
            Repository.sharedPrefManger.userObjectLegacy = responseObject.toString()

            getAdminSettingsApi()

        } catch (j: JSONException) {
            clearWebSession.postValue(SignOutAction.OTHER)
        }
    }

    /**
     * A null body hides progress and stops the chain. Otherwise an errorCode of 421 on the first
     * error entry stops it. Any other case stores the user object and requests admin settings.
     */
    internal fun responseForUserProfile(response: UserResponse?) {
        try {
            showProgress.setValue(false)
            if (response != null) {
                response.errorlist.let {
                    if (it.isNotEmpty()) {
                        val errorResponse = it[0]
                        errorMessage.value = errorResponse.message
                        if (errorResponse.errorCode.toInt() == 421) {
                            return
                        }
                    }
                }

                Repository.sharedPrefManger.userObject = response

                getAdminSettingsApi()
            }
        } catch (j: JSONException) {
            clearWebSession.postValue(SignOutAction.OTHER)
        }
    }

    /**
     * 400, 404 and 500 show the server's message, 401 ends the web session, and 403 also shows the
     * scopes-violated resource. A null body or any other code only hides progress.
     */
    internal fun errorResponseForUserProfile(statusCode: Int, errorMessage: String?) {
        showProgress.setValue(false)
        if (errorMessage != null) {
            when (statusCode) {
                400, 404, 500 -> {
                    val msg = errorMessage.getErrorMessage()
                    if (msg != null) {
                        this.errorMessage.setValue(msg)
                    }
                }
                401 -> clearWebSession.postValue(SignOutAction.OTHER)
                403 -> {
                    clearWebSession.postValue(SignOutAction.OTHER)
                    errorMessageResource.setValue(R.string.error_msg_scopes_violated)
                }
            }
        }

    }

    /**
     * The V2 endpoint is used only when portal V2 is enabled and the environment is not OP. In
     * every other case the original endpoint is called.
     */
    private fun getAdminSettingsApi() {
        uiScope.launch {
            try {
            showProgress.setValue(true)

            val response = if (!Repository.sharedPrefManger.inforGoUsePortalV2 || Repository.sharedPrefManger.isOPEnv) {
                apiService.getAdminSettings("Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString())
            }else {
                apiService.getAdminSettingsV2("Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString())
            }

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    responseForAdminSettings(response.body()?.let { JSONObject(it.toString()) })
                } else {
                    errorResponseForAdminSettings(response.code(), response.errorBody()?.string())
                }
            }
            } catch (e: IOException) {
                Timber.e(e)
                showProgress.setValue(false)
            }
        }
    }

    /**
     * Nothing happens when the body is null. A missing AdminModel or MAMSettings object posts an
     * OTHER sign-out. Otherwise the policy values are saved, the device is checked for root, and
     * the flow branches on the MAM setting.
     */
    internal fun responseForAdminSettings(adminSettingsObject: JSONObject?) {
        if (adminSettingsObject != null) {
            if (adminSettingsObject.optJSONArray("ErrorList") != null) {
                val errorlist = adminSettingsObject.optJSONArray("ErrorList")
                if (errorlist != null && errorlist.length() != 0) {
                    val errorlistObject = errorlist.optJSONObject(0)
                    if (errorlistObject != null && errorlistObject.length() != 0) {
                        errorMessage.value = errorlistObject.optString("Message")
                    }
                }
            }
            val adminObject = adminSettingsObject.optJSONObject("AdminModel")
            adminObject?.let {
                try {
                    Repository.sharedPrefManger.signOutUrl = it.optString("SignoutUrl")
                    Repository.sharedPrefManger.inActivityTimeOut =
                        it.optInt("InActivityTimeOut") * 60 * 1000L
                    if (it.has("Settings")) {
                        // Minutes converted to milliseconds. A missing Settings object or field
                        // gives 0.
                        Repository.sharedPrefManger.mfaServerTimeOut =
                            (it.optJSONObject("Settings")?.optInt("BiometricIdleTime")?.toLong()
                                ?: 0) * 60 * 1000

                        Repository.sharedPrefManger.isAdminEnabledScreenCapture =
                            it.optJSONObject("Settings")?.optBoolean("EnableScreenShotForAndroid")
                                ?: false

                        Repository.sharedPrefManger.isAdminEnabledGuidedHelp =
                            it.optJSONObject("Settings")?.optBoolean("EnableGuidedHelp") ?: false

                        Repository.sharedPrefManger.shouldAllowJailBrokenDevices =
                            it.optJSONObject("Settings")?.optBoolean("AllowJailBrokenDevices") ?: false

                        // Push notifications default to enabled when the flag is absent.
                        Repository.sharedPrefManger.enableWebPushNotifications =
                            it.optJSONObject("Settings")?.optBoolean("EnablePushNotification", true) ?: true

                        // OP environments always get security type 3, regardless of what the
                        // server sends.
                        if (Repository.sharedPrefManger.isOPEnv) {
                            Repository.sharedPrefManger.adminOptAppSecurityType = 3
                        } else {
                            Repository.sharedPrefManger
                                .adminOptAppSecurityType =
                                it.optJSONObject("Settings")?.optInt("InforGoAuthType", 1) ?: 1
                        }

                        Repository.sharedPrefManger
                            .shouldSaveUserPin =
                            it.optJSONObject("Settings")?.optBoolean("InforGoUserPin", false) ?: false

                    } else {
                        // Without a Settings block, these fallbacks apply: a 5-minute idle time
                        // (300000 ms), screen capture, guided help and rooted devices disallowed,
                        // push enabled, and no saved PIN.
                        Repository.sharedPrefManger.mfaServerTimeOut = 5 * 60 * 1000

                        Repository.sharedPrefManger.isAdminEnabledScreenCapture = false

                        Repository.sharedPrefManger.isAdminEnabledGuidedHelp = false

                        Repository.sharedPrefManger.shouldAllowJailBrokenDevices = false
                        Repository.sharedPrefManger.enableWebPushNotifications = true

                        if (Repository.sharedPrefManger.isOPEnv) {
                            Repository.sharedPrefManger.adminOptAppSecurityType = 3
                        } else {
                            Repository.sharedPrefManger
                                .adminOptAppSecurityType = 1
                        }

                        Repository.sharedPrefManger.shouldSaveUserPin = false
                    }

                    Repository.sharedPrefManger.useMingleJWTToken = it.optBoolean("UseMingleJWTToken", false)
                    Repository.sharedPrefManger.pingFederateHostURL = it.optString("PingFederateHostURL")
                    Repository.sharedPrefManger.enableMaintenancePage = it.optBoolean("EnableMaintenancePage", false)
                } catch (j: JSONException) {
                }
                // Runs after the policy is saved, so the allow-rooted flag from this response
                // decides. A RootBeer hit with busybox checking, on a device not allowed to be
                // rooted, ends the session as ROOT_DEVICE_BLOCKED and skips the MAM steps.
                if(!Repository.sharedPrefManger.shouldAllowJailBrokenDevices && RootBeer(
                        GoApplication.instance
                    ).isRootedWithBusyBoxCheck){
                    clearWebSession.postValue(SignOutAction.ROOT_DEVICE_BLOCKED)
                    return
                }
                val mamSettingsObject = it.optJSONObject("MAMSettings")
                mamSettingsObject?.let { mamSettings ->
                    val allowUnenrolledUsers = mamSettings.optBoolean("AllowUnenrolledUsers")
                    val enableMAM = mamSettings.optBoolean("EnableMAM")
                    val mamProvider = mamSettings.optString("MAMProvider").trim()
                    val appClientId = mamSettings.optString("AppClientId").trim()
                    var adalURL = mamSettings.optString("AdalURL").trim()
                    // A blank AdalURL, or the literal text "null" in any letter case, falls back
                    // to AuthManager.AUTHORITY.
                    adalURL = if (adalURL.isNotEmpty()) {
                        if (adalURL.lowercase() == "null") AuthManager.AUTHORITY else adalURL
                    } else {
                        AuthManager.AUTHORITY
                    }

                    Repository.sharedPrefManger.setMAMConfig(
                        mamStatus = enableMAM,
                        mamProvider = mamProvider,
                        adalUrl = adalURL,
                        appClientID = appClientId,
                        allowUnenrollUsers = allowUnenrolledUsers
                    )
                    // With MAM enabled, the flow continues to getAttributeValue. With it disabled,
                    // a signed-in user who was previously MAM-enrolled is signed out through
                    // authListener; anyone else succeeds at once. Both disabled branches clear the
                    // stored enrollment id.
                    if (enableMAM) {
                        getAttributeValue()
                    } else {
                        if (AuthManager.user != null
                            && Repository.sharedPrefManger.isMAMEnrolled
                        ) {
                            showProgress.value = true
                            doNotSignOut = true
                            AuthManager.signOut(authListener)
                        } else {
                            showProgress.value = false
                            loginSuccess.value = true
                        }
                        Repository.sharedPrefManger.enrollmentID = null
                    }
                } ?: kotlin.run {
                    showProgress.value = false
                    clearWebSession.postValue(SignOutAction.OTHER)
                }
            } ?: kotlin.run {
                showProgress.value = false
                clearWebSession.postValue(SignOutAction.OTHER)
            }
        }
    }

    /**
     * Chooses the V1 or V2 endpoint by the same rule as getAdminSettingsApi. An ErrorList message
     * is shown without stopping. A null body does nothing, so showProgress stays as the previous
     * step left it.
     */
    private fun getAttributeValue() {
        uiScope.launch {
            try {
            val response = if (!Repository.sharedPrefManger.inforGoUsePortalV2 || Repository.sharedPrefManger.isOPEnv) {
                apiService.getAttributeValue("Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString())
            }else {
                apiService.getAttributeValueV2("Bearer " + signInTokens[Constants.ACCESS_TOKEN].toString())
            }
            withContext(Dispatchers.Main) {
                val responseObject = response.body()?.let { JSONObject(it.toString()) }
                if (responseObject != null) {
                    if (responseObject.optJSONArray("ErrorList") != null) {
                        val errorlist = responseObject.optJSONArray("ErrorList")
                        if (errorlist != null && errorlist.length() != 0) {
                            val errorlistObject = errorlist.optJSONObject(0)
                            if (errorlistObject != null && errorlistObject.length() != 0) {
                                errorMessage.value = errorlistObject.optString("Message")
                            }
                        }
                    }

                    val attributeValue = responseObject.optString("AttributeValue")
                    if (Repository.sharedPrefManger.getMAMConfig()[Constants.MAM_PROVIDER] == Constants.MAM_MicrosoftAndroid && attributeValue.isNotEmpty()) {
                        // Only the part before the first colon is kept; for example, "abc:def"
                        // stores enrollmentID "abc".
                        val strArr: MutableList<String> = mutableListOf(*attributeValue.split(":").toTypedArray())
                        Repository.sharedPrefManger.enrollmentID = strArr.getOrNull(0)
                    }
                    // Succeeds only when the user is already enrolled and holds both an enrollment
                    // id and an access token, the provider is MAM_MicrosoftAndroid and
                    // ALLOW_NO_LICENCE_USERS is true. Anything else asks the screen to start
                    // enrollment.
                    if (Repository.sharedPrefManger.isMAMEnrolled && !Repository.sharedPrefManger.enrollmentID.isNullOrEmpty() && !Repository.sharedPrefManger.accessToken.isNullOrEmpty() && Repository.sharedPrefManger.getMAMConfig()[Constants.MAM_PROVIDER] == Constants.MAM_MicrosoftAndroid && Repository.sharedPrefManger.getMAMConfig()[Constants.ALLOW_NO_LICENCE_USERS] == true) {
                        loginSuccess.value = true
                    } else {
                        startMAMEnrollment.value = true
                    }
                }
            }
            } catch (e: IOException) {
                Timber.e(e)
                showProgress.setValue(false)
            }
        }
    }


    /**
     * Reads the server version code from preferences after Repository.getSSOVersion returns. A
     * value of 1018 or lower lets authentication load; a higher value logs a force-upgrade event
     * and posts the critical-update alert.
     */
    fun getSSOVersion() {
        uiScope.launch {
            showProgress.postValue(true)
            Repository.getSSOVersion()
            showProgress.postValue(false)
            val serverInforGoCurrentVersion = Repository.sharedPrefManger.getInforGoServerVersionCode()
            if (serverInforGoCurrentVersion <= 1018) {
                loadAuthentication.postValue(true)
            } else {
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_FORCE_UPGRADE.value)
                alertMessage.postValue(R.string.msg_critical_update_available)
            }
        }
    }

    /**
     * 400 and 500 end the web session and also show the server's message. A 401 only ends the
     * session. Other codes, or a null body, only hide progress.
     */
    internal fun errorResponseForAdminSettings(statusCode: Int, errorMessage: String?) {
        Timber.d("$statusCode ==> $errorMessage")
        showProgress.setValue(false)
        if (errorMessage != null) {
            when (statusCode) {
                400, 500 -> {
                        clearWebSession.postValue(SignOutAction.OTHER)
                    val msg = errorMessage.getErrorMessage()
                    if (msg != null) {
                        this.errorMessage.setValue(msg)
                    }
                }
                401 -> clearWebSession.postValue(SignOutAction.OTHER)
            }
        }
    }

    /**
     * Returns 24 bytes from SecureRandom followed by the UTF-8 bytes of data; "abc" gives 27
     * bytes. A new random prefix is drawn on every call.
     */
    internal fun getRequestNonce(data: String): ByteArray {

        val byteStream = ByteArrayOutputStream()

        // concatenate 24 byte nonce with UTF-8 nonce data
        val nonce = ByteArray(24)
        SecureRandom().nextBytes(nonce)
        try {
            byteStream.write(nonce)
            val bytes = data.toByteArray()
            byteStream.write(bytes)
        } catch (e: IOException) {
            return data.toByteArray()
        }

        return byteStream.toByteArray()
    }

    /**
     * Posts the signed attestation to a URL built from key. The alert is raised when
     * isValidSignature is false or missing, because optBoolean defaults to false. Network errors
     * are only logged.
     */
    internal fun validateAttestation(jwsResult: String?, key: String) {
        val url = EndPointHelper.getSafeNetAttestationUrl(key)
        val postData = JSONObject()
        postData.put("signedAttestation", jwsResult)

        val jsonObjReq = JsonObjectRequest(
            Request.Method.POST, url, postData,
            { response ->
                if (!response.optBoolean("isValidSignature")) {
                    alertMessage.value = R.string.security_issue_check
                }
            },
            { error ->
                Timber.d("Error: ${error.localizedMessage}")
            })

        val requestQueue = VolleyFactory.getRequestQueue(GoApplication.instance)
        requestQueue.add(jsonObjReq)
    }

    /**
     * Adds two built-in server settings given as JSON strings, each passing through
     * addDummyServerSetting.
     */
    fun addAllDummyServers() {
        val dummyServers: ArrayList<String> = arrayListOf()
        dummyServers.add("{\"ti\":\"TENANT_DEV\",\"cn\":\"Sample Dev Android App\",\"ci\":\"TENANT_DEV~YOUR_CLIENT_ID\",\"cs\":\"YOUR_CLIENT_SECRET\",\"iu\":\"https://ionapi.dev.example\",\"pu\":\"https://sso.dev.example:443/TENANT_DEV/as/\",\"oa\":\"authorization.oauth2\",\"ot\":\"token.oauth2\",\"or\":\"revoke_token.oauth2\",\"ru\":\"com.branerix.go://oidc_callback\",\"sc\":[\"Infor-Mingle\",\"profile\"],\"ev\":\"M1532544916\",\"v\":\"1.0\"}")
        dummyServers.add("{\"ti\":\"tenant\",\"cn\":\"Sample Android App\",\"dt\":\"1\",\"ci\":\"tenant~YOUR_CLIENT_ID\",\"cs\":\"\",\"iu\":\"https://sts.dev.example:7443\",\"pu\":\"https://sts.dev.example/IntSTS/\",\"oa\":\"connect/authorize\",\"ot\":\"connect/token\",\"or\":\"connect/revocation\",\"ru\":\"com.branerix.go://oidc_callback\",\"ev\":\"N1570711934\",\"v\":\"1.0\"}")
        for (i in dummyServers.indices) {
            addDummyServerSetting(dummyServers[i])
        }
    }

    /**
     * Stops on a payload that fails to parse. The profile name is the literal prefix joined to the
     * tenant id. A tenant that is already stored is not added again.
     */
    private fun addDummyServerSetting(ionApi: String) {
        val model = Helper.buildServerSettingModel(ionApi) ?: return
        model.profileName = "InforGo" + model.tenantId
        val index =
            Helper.isTenantExists(Repository.sharedPrefManger.serverSettingsArray, model)
        if (index == -1) {
            Repository.sharedPrefManger.addServerSettingsModel(model)
        }
    }

    /**
     * Does nothing unless both an access token and the push service URL are stored. Without the
     * JWT option, the client is configured with the access token. With it, a JWT is fetched
     * through apiService, a null JWT means no connection, and autoConnect is turned off. A missing
     * default tenant returns from the coroutine without connecting.
     */
    fun establishSocket() {
        try {

            if (Repository.sharedPrefManger.accessToken != null && Repository.sharedPrefManger.getWPNSVCUrl() != null) {
                PNServiceManager.init(GoApplication.instance)
                uiScope.launch {
                    var pnConfig: PNConfiguration? = null
                    if (!Repository.sharedPrefManger.useMingleJWTToken) {
                        PNServiceManager.initClient()
                        val wsUrl = Repository.sharedPrefManger.getWPNSVCUrl()!!.replace("https", "wss")
                        pnConfig = PNConfiguration.Builder(
                            wsUrl,
                            Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,
                            Repository.sharedPrefManger.accessToken!!
                        ).build()
                    } else {
                        val jwtToken =
                            Repository.getJWTToken(apiService)
                        if (jwtToken != null) {
                            PNServiceManager.initClient(true)
                            val wsUrl =
                                Repository.sharedPrefManger.getWPNSVCUrl()!!.replace("https", "wss")
                            pnConfig = PNConfiguration.Builder(
                                wsUrl,
                                Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,
                                jwtToken
                            ).build()
                            pnConfig.autoConnect = false
                        }
                    }

                    pnConfig?.let {
                        withContext(Dispatchers.Main) {
                            // The configuration is wrapped in a Ref.ObjectRef and passed with this
                            // view model to SocketConnector, which is created and connected on the
                            // main thread.
                            SocketConnector(Ref.ObjectRef<PNConfiguration>().apply { element = it }, this@LoginViewModel).connect()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Cancelling the supervisor job cancels all pending uiScope work, so no handler here runs
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }
}
