/*
 * Runs the main screen's background work. It registers the device for push messages, sends
 * notification and shortcut intents to the right content app, keeps the list of open app sessions
 * in order, and loads admin settings, applications, favourites and maintenance state. Public
 * methods mostly launch a coroutine on serviceScope that calls Repository with a callback. Results
 * are written to the shared preferences or published through EventRepo and the SingleLiveEvent
 * fields. When an intent names an app that appsArray does not hold yet, a should-check flag is
 * raised so the caller can retry after the apps reload. Cancelling serviceScope, in onCleared or
 * getVersion, stops all later launches.
 */
package com.branerix.go.viewmodels

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.iid.FirebaseInstanceId
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.entities.Session
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.models.CountResetRequest
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.ReOrderFavouritesCallback
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.DeviceRegistrationWorker
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Constants
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.idm.repository.EventRepo as IdmEventRepo
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class MainViewModel : ViewModel() {

    /**
     * One-shot events the screen observes: error and alert texts, timeout start, admin settings,
     * unregister requests and favourite results.
     */
    var errorMessage = SingleLiveEvent<String>()
    var errorMessageResource = SingleLiveEvent<Int>()

    var startInActiveTimeOut = SingleLiveEvent<Boolean>()
    var adminModel = SingleLiveEvent<JSONObject>()

    var unRegisterDevice = SingleLiveEvent<Boolean>()
    var alertMessageResource = SingleLiveEvent<Int>()
    var userProfileLoaded = SingleLiveEvent<Boolean>()
    var favouritesProgress = SingleLiveEvent<Boolean>()
    var deletedFavouritePosition = SingleLiveEvent<Int>()

    /**
     * Written by processMaintenanceResponse and updateUnderMaintenanceData and read back by
     * isIDMAppUnderMaintenance.
     */
    internal var isIDMApplicationUnderMaintenance = false

    /**
     * Loaded app list that notification and shortcut routing search; while it is empty, every
     * lookup falls through to a should-check flag.
     */
    var appsArray: ArrayList<HomeModel> = ArrayList()
    var nativeAppsArray: ArrayList<NativeAppModel> = ArrayList()
    var favArray: ArrayList<FavoriteModel> = ArrayList()
    var workspaceArray: ArrayList<HomeModel> = ArrayList()

    /**
     * Set when a notification intent or a saved notification is handled; nothing in this class
     * clears it.
     */
    var isFromNotification = false
    var isSearching = false

    /**
     * Raised when a notification or shortcut names an app that appsArray lacks, and lowered at the
     * start of each new check, so a caller can replay the intent once the apps arrive.
     */
    var shouldCheckNotificationAfterAppsReloaded = false
    var shouldCheckOpenShortcutAfterAppsReloaded = false

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling its siblings, and the Main
     * dispatcher lets callbacks set LiveData values directly.
     */
    private val viewModelJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * Stays null when no base URL is stored, and is then passed as null to every Repository call.
     */
    private var apiService: GoApiService? = null

    init {
        // The service can only be created once a base URL is stored
        if (Repository.sharedPrefManger.baseUrl != "") {
            // Nothing else assigns apiService, so a base URL stored after construction is not used
            // by this instance.
            apiService = ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
        }
    }

    fun saveConfigData(qrCodeData: String) {
        try {
            // A QR payload that cannot be parsed into a model is dropped without an alert.
            val serverModel = Helper.buildServerSettingModel(qrCodeData, true) ?: return
            // Only QR codes whose redirect URL matches this app's callback, ignoring case, are
            // accepted; any other code shows an alert instead.
            if (serverModel.redirectUrl.equals("com.branerix.go://oidc_callback", ignoreCase = true)) {
                val position =
                    Helper.isTenantExists(Repository.sharedPrefManger.serverSettingsArray,
                        serverModel)
                // The model is stored only when the tenant lookup returns -1, so scanning the same
                // tenant twice adds no duplicate.
                if (position == -1) {
                    Repository.sharedPrefManger.addServerSettingsModel(serverModel, null, false)
                }
            } else alertMessageResource.value = R.string.this_qrcode_is_not_intended_for_this_application_
        } catch (e: JSONException) {
            e.printStackTrace()
            Timber.e("Error in saveConfigData $qrCodeData , Exception : $e")
        }
    }

    fun loadFireBaseInstanceId() {
        try {
            // A missing stored token becomes "", which sends the listener down the first-time
            // branch.
            val regId = Repository.sharedPrefManger.getFireBaseToken() ?: ""
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.tag("FCM_TOKEN").d(task.result?.token)
                    // The new token is stored and registration marked stale when no token was
                    // stored or the token changed; an unchanged token leaves the registration flag
                    // alone.
                    if (!TextUtils.isEmpty(regId)) {
                        if (task.result?.token != regId) {
                            Repository.sharedPrefManger.setFireBaseToken(task.result?.token)
                            Repository.sharedPrefManger.setDeviceRegistration(false)
                        }
                    } else {
                        Repository.sharedPrefManger.setFireBaseToken(task.result?.token)
                        Repository.sharedPrefManger.setDeviceRegistration(false)
                    }
                    // Runs after every successful token fetch, whether or not the token changed; a
                    // failed task does nothing.
                    verifyExistingRegistration()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Firebase Exception $e")
        }
    }

    private fun verifyExistingRegistration() {
        // With no user GUID stored there is nothing to register against, so no worker starts and
        // no unregister event fires.
        val userGuid = Repository.sharedPrefManger.userGuid ?: return
        val tenantRegistrationInfo = Repository.sharedPrefManger.getPNConfig()

        // A device that is unregistered or has no stored user GUID gets a new registration. A
        // registration stored for a different user raises unRegisterDevice. A matching GUID leaves
        // things as they are.
        if (!Repository.sharedPrefManger.isDeviceRegistered ||
            tenantRegistrationInfo["pn_user_guid"] == null
        ) startRegistrationWorker()
        else if (tenantRegistrationInfo["pn_user_guid"] != null && !tenantRegistrationInfo["pn_user_guid"].equals(
                userGuid)
        ) unRegisterDevice.value = true
    }

    fun startRegistrationWorker() {
        val pnDeviceToken = Repository.sharedPrefManger.getFireBaseToken()
        val pnDeviceIdentifier = Repository.sharedPrefManger.deviceIDFromFirebaseToken
        val userGuid = Repository.sharedPrefManger.userGuid
        // The device identifier may be null and is still passed; only a missing token or user GUID
        // stops the request.
        if (pnDeviceToken == null || userGuid == null) {
            Timber.e("Firebase Token or User GUID is null, cannot start registration.")
            return
        }

        // These key names make up the worker's input, so renaming one changes what
        // DeviceRegistrationWorker receives.
        val inputData: Data = Data.Builder()
            .putString("pn_device_identifier", pnDeviceIdentifier)
            .putString(Constants.FIREBASE_REGISTRATION_KEY, pnDeviceToken)
            .putString("pn_user_guid", userGuid)
            .build()
        val deviceRegistrationWorker = OneTimeWorkRequest.Builder(DeviceRegistrationWorker::class.java)
            .setInputData(inputData)
            .build()
        // WorkManager runs the request outside this view model, so it survives the screen being
        // cleared.
        WorkManager.getInstance(GoApplication.instance).enqueue(deviceRegistrationWorker)
        Timber.d("Registering device with WorkManager")
    }

    fun countReset(context: Context) {
        serviceScope.launch {
            resetNotificationCount(context)
        }
    }

    private suspend fun resetNotificationCount(context: Context): Boolean {
        // Returns false at once when no default server is stored, so no request is built.
        val serverModel =
            SharedPrefManger.getInstance(GoApplication.instance).defaultServerModel ?: return false

        val pnDeviceToken = Repository.sharedPrefManger.getFireBaseToken()
        val userGuid = Repository.sharedPrefManger.userGuid
        val ifsUserGuid = Repository.sharedPrefManger.ifsUserGUID
        try {
            val locale = context.resources.configuration.locales[0]
            val languageCode = locale.language + "-" + locale.country // "en-US"
            // Each !! sits inside the try, so a missing token, tenant id or user GUID ends up in
            // the catch and the method returns false. The IFS user GUID takes precedence over the
            // plain user GUID.
            val countResetRequest = CountResetRequest(
                pnDeviceToken!!,
                serverModel.tenantId!!,
                ifsUserGuid ?: userGuid!!,
                languageCode,
                TimeZone.getDefault().id)
            Repository.resetNotificationCount(apiService, countResetRequest)
            return true
        } catch (e: Exception) {
            Timber.e("$e ResetCount")
        }
        return false
    }

    fun checkNotifications(intent: Intent?) {
        // The flag is lowered first, so it stays up only if this check again finds the target app
        // missing.
        shouldCheckNotificationAfterAppsReloaded = false
        // A null intent falls back to the notification data saved in preferences.
        intent?.let { handleNotificationIntent(it) } ?: handleSavedNotificationData()
    }

    private fun handleNotificationIntent(intent: Intent) {
        // Opening a notification is tracked whenever notification_data is present, but navigation
        // also needs a LogicalId extra.
        if (intent.hasExtra("notification_data")) {
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.NOTIFICATION_OPEN.value)
            if (intent.hasExtra("LogicalId")) {
                GoApplication.isFromLaunch = false
                isFromNotification = true
                val logicalId = intent.getStringExtra("LogicalId")!!
                val notificationData = intent.getStringExtra("notification_data")
                handleNotificationData(logicalId, notificationData)
                clearAllNotifications()
            }
        }
    }

    private fun handleNotificationData(logicalId: String, notificationData: String?) {
        // Start mode 2 marks a launch from a notification. Shortcut and tab-tray launches use 0.
        if (appsArray.any { it.logicalId == logicalId }) {
            EventRepo.contentAppArgs.value = Helper.getContentAppArgs(logicalId, notificationData).apply {
                putInt("inforStartMode", 2)
            }
        } else {
            // The app is not loaded yet, so navigation waits for the caller to check again after
            // reload.
            shouldCheckNotificationAfterAppsReloaded = true
        }
    }

    private fun handleSavedNotificationData() {
        val openedNotificationData = Repository.sharedPrefManger.openedNotificationData
        if (!openedNotificationData.isNullOrEmpty()) {
            Timber.e("Opened Notification Data2: %s", openedNotificationData)
            // optString returns "" for a missing LogicalId. The open is still tracked and
            // isFromNotification set, but no navigation or clearing follows.
            val obj = JSONObject(openedNotificationData)
            val logicalId = obj.optString("LogicalId")
            isFromNotification = true
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.NOTIFICATION_OPEN.value)
            if (logicalId.isNotEmpty()) {
                GoApplication.isFromLaunch = false
                handleNotificationData(logicalId, obj.toString())
                clearAllNotifications()
            }
        }
    }

    private fun clearAllNotifications() {
        val notificationManager = GoApplication.instance.getSystemService(
            Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // Clears every notification of this app once one has been acted on.
        notificationManager.cancelAll()
    }

    fun navigateIfShortcut(intent: Intent?) {
        // Lowered before the null check, so a null intent also clears a pending shortcut retry.
        shouldCheckOpenShortcutAfterAppsReloaded = false

        intent ?: return

        val applicationId = intent.getStringExtra("application_id")
        if (applicationId != null) {
            // Resets the dashboard and closes any open content app before any of the branches
            // navigate.
            handleDashboardPosition()
            // The two named ids fetch user data first through their callbacks; every other id is
            // matched against appsArray.
            when (applicationId) {
                "coleman" -> handleColemanNavigation()
                "iDM" -> handleIDMNavigation(intent)
                else -> handleOtherNavigation(applicationId)
            }
        }
    }

    private fun handleDashboardPosition() {
        // Posts 1 only when the dashboard is somewhere else, which avoids a redundant update.
        val dashboardPosition = EventRepo.dashBoardPosition.value as Int?
        if (dashboardPosition == null || dashboardPosition != 1) {
            EventRepo.dashBoardPosition.postValue(1)
        }
        EventRepo.popUpWindowArgs.postValue(Bundle().apply {
            putBoolean("clear_popup_webview", true)
        })
        // Set directly, unlike the two posted values above, so it takes effect before them and
        // needs the main thread.
        EventRepo.closeContentApp.value = true
    }

    private fun handleColemanNavigation() {
        serviceScope.launch {
            Repository.getUserProfile(apiService, ColemanNavigationCallback)
        }
    }

    private fun handleIDMNavigation(intent: Intent) {
        serviceScope.launch {
            Repository.getUsersMe(apiService, IdmNavigationCallback(intent))
        }
    }

    private fun handleOtherNavigation(applicationId: String) {
        // The portal flag picks the matcher, the same choice that findAppSession and
        // findWorkspaceSession make.
        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            navigateToApp(applicationId, LogicalIdMatcher(applicationId))
        } else {
            navigateToApp(applicationId, SiteIdMatcher(applicationId))
        }
    }

    private fun navigateToApp(
        applicationId: String,
        predicate: (HomeModel) -> Boolean,
    ) {
        // The same predicate guards first(), which would throw if nothing matched.
        if (appsArray.any(predicate)) {
            Timber.d("Dispatching app: $applicationId")
            EventRepo.contentAppArgs.postValue(
                Helper.getContentAppArgs(appsArray.first(predicate))
                    .apply {
                        putInt("inforStartMode", 0)
                    })
        } else {
            shouldCheckOpenShortcutAfterAppsReloaded = true
        }
    }

    fun clearSessions() {
        serviceScope.launch {
            clearSessionsTask()
        }
    }

    /**
     * Resetting configuration here means only clearing the stored sessions.
     */
    fun resetConfigs() {
        clearSessions()
    }

    fun initSession(arguments: Bundle) {
        // A missing application_id makes !! throw; the other fields default to "".
        val session = Session(
            arguments.getString("application_id")!!,
            arguments.getString("content_url", ""),
            arguments.getString("display_name", ""),
            arguments.getString("favorite_context", ""),
            arguments.getString("site_guid", ""),
            System.currentTimeMillis())
        // Put at index 0 in memory right away, so the list is ordered before the launched task
        // runs.
        SessionManager.activeSessions.add(0, session)
        serviceScope.launch {
            initSessionTask(session)
        }
    }

    fun updateCurrentSession(arguments: Bundle) {
        serviceScope.launch {
            updateCurrentSessionTask(arguments, this@MainViewModel)
        }
    }

    suspend fun updateWorkspaceSession(appId: String, contentTitle: String?) {
        // Workspace sessions are told apart by title as well as app id, because one app id can
        // carry several titled sessions.
        if (SessionManager.currentSession?.applicationID != appId || SessionManager.currentSession?.title != contentTitle) {
            findAndMoveToTop(appId, contentTitle)
            SessionManager.currentSession = SessionManager.getSession(appId, contentTitle)
            Timber.d("Current Session Update : ${SessionManager.currentSession}")
        }
    }

    suspend fun updateRegularSession(appId: String) {
        // Regular sessions match on app id alone, unlike updateWorkspaceSession.
        if (SessionManager.currentSession?.applicationID != appId) {
            findAndMoveToTop(appId)
            SessionManager.currentSession = SessionManager.getSession(appId)
            Timber.d("Current Session Update : ${SessionManager.currentSession}")
        }
    }

    /**
     * Keeps activeSessions ordered most recent first. Only the first match moves, and a missing
     * session leaves the list unchanged.
     */
    private fun findAndMoveToTop(appId: String, contentTitle: String? = null) {
        val session = if (contentTitle != null) {
            SessionManager.activeSessions.find { it.applicationID == appId && it.title == contentTitle }
        } else {
            SessionManager.activeSessions.find { it.applicationID == appId }
        }

        session?.let {
            // Remove before adding, so the session appears only once, at index 0.
            SessionManager.activeSessions.remove(it)
            SessionManager.activeSessions.add(0, it)
        }
    }

    fun dispatchSelectedAppArguments(applicationID: String, appTitle: String, siteGUID: String) {
        Timber.e("Session is : $applicationID   $appTitle")
        Timber.e("Session is : ${SessionManager.currentSession?.applicationID}   ${SessionManager.currentSession?.title}")

        // Reopening the session already shown does nothing. An app with a live session is sent
        // from the loaded lists, and any other app is restored from SessionManager.
        if (isCurrentSession(applicationID, appTitle)) return
        if (isActiveSession(applicationID)) {
            Timber.d("Session is Active : $applicationID")
            handleActiveSession(applicationID, appTitle, siteGUID)
        } else {
            Timber.d("Session is Not Active : $applicationID")
            serviceScope.launch {
                handleInactiveSession(applicationID, appTitle)
            }
        }
    }

    private fun isCurrentSession(applicationID: String, appTitle: String): Boolean =
        SessionManager.currentSession?.applicationID == applicationID && SessionManager.currentSession?.title == appTitle

    private fun isActiveSession(applicationID: String): Boolean =
        SessionManager.activeSessions.any { it.applicationID == applicationID }

    private fun handleActiveSession(applicationID: String, appTitle: String, siteGUID: String) {
        // Ids containing this portal substring are looked up in the workspace list by id and
        // title; all others in the apps list by id only.
        if (applicationID.contains("//infor.osportal", ignoreCase = true)) {
            findWorkspaceSession(applicationID, appTitle)?.let { app ->
                postContentAppArgs(app, siteGUID)
            }
        } else {
            findAppSession(applicationID)?.let { app ->
                postContentAppArgs(app, siteGUID)
            }
        }
    }

    private fun findWorkspaceSession(applicationID: String, appTitle: String): HomeModel? {
        val workspaceList = Repository.workspaceList.value
        // Returns null when the list is not loaded or nothing matches, and the caller then
        // dispatches nothing.
        return workspaceList?.find { app ->
            if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                Timber.d("Session is Active V2: ${app.logicalId} ${app.productName}")
                app.logicalId == applicationID && app.productName == appTitle
            } else {
                Timber.d("Session is Active V1: ${app.siteId} ${app.productName}")
                app.siteId == applicationID && app.productName == appTitle
            }
        }
    }

    private fun findAppSession(applicationID: String): HomeModel? {
        val appsList = Repository.appsList.value
        // Like the workspace lookup, this returns null when no app matches.
        return appsList?.find { app ->
            if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                Timber.d("Session is Active V2: ${app.logicalId}")
                app.logicalId == applicationID
            } else {
                Timber.d("Session is Active V1: ${app.siteId}")
                app.siteId == applicationID
            }
        }
    }

    private fun postContentAppArgs(app: HomeModel, siteGUID: String) {
        Timber.e("Session Name is: ${app.productName} ${app.siteGuid} $siteGUID")
        // reload_home_page false lets the content app keep its state when it is reopened from the
        // tabs tray.
        EventRepo.contentAppArgs.postValue(Helper.getContentAppArgs(app).apply {
            putBoolean("reload_home_page", false)
            putBoolean("is_from_tabs_tray", true)
            putInt("inforStartMode", 0)
        })
    }

    private suspend fun handleInactiveSession(applicationID: String, appTitle: String) {
        // A null session from SessionManager means no navigation takes place.
        SessionManager.getSession(applicationID, appTitle)?.let { session ->
            EventRepo.contentAppArgs.postValue(Helper.getContentAppArgs(session).apply {
                putBoolean("is_from_tabs_tray", true)
                putInt("inforStartMode", 0)
            })
        }
    }

    fun openNextContentApp() {
        try {
            // The try covers only starting the coroutine.
            serviceScope.launch {
                openNextContentAppTask()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Error OpenNextContextApp $e")
        }
    }

    fun createOrUpdateMetric(arguments: Bundle) {
        serviceScope.launch {
            createOrUpdateMetricTask(arguments)
        }
    }

    fun loadAdminSettings() {
        serviceScope.launch {
            Repository.getAdminSettings(apiService, AdminSettingsCallback(this@MainViewModel))
        }
    }

    fun loadApplications() {
        EventRepo.appsProgress.value = true

        // 0 turns the V2 portal off, 1 follows the locally stored trial choice, and 2 forces V2
        // and records the trial as enabled locally. Any other value leaves the flag as it was.
        when (Repository.sharedPrefManger.portalV2Trial) {
            0 -> {
                Repository.sharedPrefManger.inforGoUsePortalV2 = false
            }

            1 -> {
                Repository.sharedPrefManger.inforGoUsePortalV2 = Repository.sharedPrefManger.trialModeEnableLocal
            }

            2 -> {
                Repository.sharedPrefManger.inforGoUsePortalV2 = true
                Repository.sharedPrefManger.trialModeEnableLocal = true
            }
        }

        // Sends one session event per load, plus a trial event when V2 runs in trial mode.
        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.V2_SESSION.value)
            if (Repository.sharedPrefManger.isV2TrialModeEnabled) {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.V2_SESSION_TRAIL.value)
            }
        } else InforAnalytics.trackPageEvent(Constants.Analytics.Event.V1_SESSION.value)
        // Both calls run one after the other inside a single coroutine, with the applications
        // first.
        serviceScope.launch {
            Repository.getApplications(apiService, ApplicationsCallback(this@MainViewModel))
            Repository.getUserProfile(apiService)
        }
    }

    internal fun loadFavourites() {
        favouritesProgress.value = true
        serviceScope.launch {
            Repository.getFavourites(apiService, favouritesCallback(this@MainViewModel))
        }
    }

    internal fun deleteFavourites(favouriteId: String) {
        serviceScope.launch {
            Repository.deleteFavourites(
                apiService,
                favouriteId,
                DeleteFavouriteCallback(this@MainViewModel, favouriteId))
        }
    }

    internal fun reOrderFavourites(oldPosition: Int, newPosition: Int) {
        serviceScope.launch {
            // Old and new positions go as a two-element array, old first.
            Repository.reOrderFavourites(apiService,
                                         arrayOf(oldPosition, newPosition),
                                         ReOrderFavouritesCallback)
        }
    }

    fun responseForAdminSettings(response: JSONObject) {
        Timber.e("Admin Settings Response: $response")
        // An error message in the response is published without stopping the settings from being
        // stored.
        response.getErrorMessage()?.let { errorMessage.value = it }
        val adminModelObject = response.optJSONObject("AdminModel") ?: return
        try {
            Repository.sharedPrefManger.signOutUrl = adminModelObject.optString("SignoutUrl")
            Repository.sharedPrefManger.setWPNSVCUrl(adminModelObject.optString("wpnsvc"))
            // Minutes are turned into milliseconds; for example 15 becomes 15 × 60 × 1000 =
            // 900000. A missing key gives 0.
            Repository.sharedPrefManger.inActivityTimeOut = adminModelObject.optInt("InActivityTimeOut") * 60 * 1000L
            if (adminModelObject.has("Settings")) {
                val settings = adminModelObject.getJSONObject("Settings")
                Repository.sharedPrefManger.setMFAServerTimeOut(
                    settings.optInt("BiometricIdleTime").toLong() * 60 * 1000)
                Repository.sharedPrefManger.isAdminEnabledScreenCapture = 
                    settings.optBoolean("EnableScreenShotForAndroid", false)
                Repository.sharedPrefManger.isAdminEnabledGuidedHelp = 
                    settings.optBoolean("EnableGuidedHelp", false)
                Repository.sharedPrefManger.shouldAllowJailBrokenDevices = 
                    settings.optBoolean("AllowJailBrokenDevices", false)
                Repository.sharedPrefManger.enableWebPushNotifications = 
                    settings.optBoolean("EnablePushNotification", true)
                Repository.sharedPrefManger.setUseDefaultApp(
                    settings.optBoolean("EnableDefaultAppForInforGo", false))
                Repository.sharedPrefManger.defaultAppLid = 
                    settings.optString("InforGoDefaultLogicalId")
                Repository.sharedPrefManger.setInActivityTimOutForDefaultApp(
                    settings.optInt("DefaultAppRefreshTime",
                                    6) * 60 * 60 * 1000L)//default 6h
                Repository.sharedPrefManger.adminOptAppSecurityType = 
                    // OP environments always use type 3
                    if (Repository.sharedPrefManger.isOPEnv) 3
                    else settings.optInt("InforGoAuthType", 1)
                // Privacy flags are read only when a Settings object exists; without it they keep
                // their earlier values.
                loadAdminUPSettings(adminModelObject)

                serviceScope.launch {
                    // The IDM-user flag is cleared before the user lookup so that the lookup
                    // result decides it again.
                    Repository.sharedPrefManger.isIDMUser = false
                    callUsersMe()
                }
            } else {
                // Without Settings, fixed defaults are written instead, such as a 5-minute MFA
                // timeout and guided help switched on. The security type, the privacy flags and
                // the inactivity timeout read earlier keep their values.
                Repository.sharedPrefManger.setMFAServerTimeOut(5 * 60 * 1000L)
                Repository.sharedPrefManger.isAdminEnabledScreenCapture = false
                Repository.sharedPrefManger.isAdminEnabledGuidedHelp = true
                Repository.sharedPrefManger.shouldAllowJailBrokenDevices = false
                Repository.sharedPrefManger.enableWebPushNotifications = true
                Repository.sharedPrefManger.setUseDefaultApp(false)
                Repository.sharedPrefManger.defaultAppLid = null
                Repository.sharedPrefManger.setInActivityTimOutForDefaultApp(6 * 60 * 60 * 1000L)
            }
            Repository.sharedPrefManger.useMingleJWTToken = 
                adminModelObject.optBoolean("UseMingleJWTToken", false)
            // A non-zero SSO version starts the timer based on the MFA timeout, and version 0 uses
            // the inactivity timeout. Either way the timer starts only when the chosen value is
            // above zero.
            if (Repository.sharedPrefManger.getSSOVersion() != 0) {
                if (Repository.sharedPrefManger.getMFAServerTimeOut()!! > 0L) {
                    startInActiveTimeOut.postValue(true)
                }
            } else if (Repository.sharedPrefManger.inActivityTimeOut!! > 0L) {
                startInActiveTimeOut.postValue(true)
            }
            Repository.sharedPrefManger.enableMaintenancePage =
                adminModelObject.optBoolean("EnableMaintenancePage", false)
            // Observers are sent null and then the settings object.
            adminModel.postValue(null)
            adminModel.postValue(adminModelObject)
        } catch (e: JSONException) {
            e.printStackTrace()
            Timber.e("Error Response for admin setting AdminSetting Response: $response , Exception:$e")
        }
    }

    /**
     * Stores the user privacy access flags of the admin model in the shared preferences.
     * */
    fun loadAdminUPSettings(adminModel: JSONObject?) {
        // A null model changes nothing, while a model without UserPrivacyAccess resets all four
        // blocks to false.
        if (adminModel != null) {
            val settings = adminModel.optJSONObject("UserPrivacyAccess")
            if (settings != null) {
                Repository.sharedPrefManger.setAdminBlockMicrophoneAccess(
                    settings.optBoolean("BlockMicrophone", false))
                Repository.sharedPrefManger.setAdminBlockCameraAccess(
                    settings.optBoolean("BlockCamera", false))
                Repository.sharedPrefManger.setAdminBlockLocationAccess(
                    settings.optBoolean("BlockLocation", false))
                Repository.sharedPrefManger.setAdminBlockPhotoLibraryAccess(
                    settings.optBoolean("BlockPhotoLibrary", false))
            } else {
                Timber.w("UserPrivacyAccess data not found in admin settings")
                // Reset settings to default values when key is missing
                Repository.sharedPrefManger.setAdminBlockMicrophoneAccess(false)
                Repository.sharedPrefManger.setAdminBlockCameraAccess(false)
                Repository.sharedPrefManger.setAdminBlockLocationAccess(false)
                Repository.sharedPrefManger.setAdminBlockPhotoLibraryAccess(false)
            }
        }
    }

    fun callUsersMe() {
        serviceScope.launch {
            Repository.getUsersMe(apiService, UsersMeLogger)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops every coroutine this view model has launched.
        serviceScope.cancel()
    }

    fun getUserProfile() {
        serviceScope.launch {
            // OP environments use the legacy profile call with a string-based callback.
            if (Repository.sharedPrefManger.isOPEnv) {
                Repository.getUserProfileLegacy(apiService,
                                                UserProfileStringCallback(this@MainViewModel))
            } else {
                Repository.getUserProfile(apiService, UserProfileResponseCallback(this@MainViewModel))
            }
        }
    }

    fun getVersion() {
        serviceScope.launch {
            // Fetches the SSO version before the stored server version code is compared.
            Repository.getSSOVersion()
            if (Repository.sharedPrefManger.getInforGoServerVersionCode() > 1018) {
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_FORCE_UPGRADE.value)
                alertMessageResource.postValue(R.string.msg_critical_update_available)
                // Cancelling the shared scope here means every later launch in this view model
                // does nothing, including timers, loads and session updates.
                serviceScope.cancel()
            }
        }
    }

    fun skipAllMainTooltips() {
        serviceScope.launch {
            skipAllMainTooltipsTask()
        }
    }

    fun skipAllContentScreenTooltips() {
        serviceScope.launch {
            skipAllContentScreenTooltipsTask()
        }
    }

    fun showStartUpTooltipScreen() {
        // Skipped entirely when the admin has switched guided help off.
        if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp) {
            serviceScope.launch {
                showStartUpTooltipScreenTask()
            }
        }
    }

    fun insertHelpPopUpStep(
        contentScreenHelpId: Int,
        contentScreenTooltipId: Int,
        helpStep: Int,
    ) {
        serviceScope.launch {
            insertHelpPopUpStepTask(contentScreenHelpId, contentScreenTooltipId, helpStep)
        }
    }

    fun isIDMAppUnderMaintenance(): Boolean {
        // Returns the value already held in the field. The launched check updates it for later
        // calls.
        serviceScope.launch {
            isIDMApplicationUnderMaintenance = isUnderMaintenance()
        }
        return isIDMApplicationUnderMaintenance
    }

    private suspend fun isUnderMaintenance(dispatcher: CoroutineDispatcher = Dispatchers.IO): Boolean {
        return withContext(dispatcher) {
            // With the maintenance page switched off, or no maintenance result, the answer is
            // false.
            if (!Repository.sharedPrefManger.enableMaintenancePage) return@withContext false
            val maintenanceResult =
                Repository.getMaintenanceState(apiService, "lid://infor.daf.daf") ?: return@withContext false
            // The response is applied on the main thread first, and then parsed on the IO
            // dispatcher.
            withContext(Dispatchers.Main) {
                this@MainViewModel.applyMaintenanceResponse(maintenanceResult)
            }
            return@withContext processMaintenanceResponse(maintenanceResult.toString())
        }
    }

    internal fun processMaintenanceResponse(maintenanceResp: String): Boolean {
        var returnVal = false
        try {
            // Parse failures are logged and give false.
            val maintenanceData = JSONObject(maintenanceResp)
            IdmEventRepo.maintenanceDataResponse.postValue(maintenanceData)

            // Only ActivelyUnderMaintenance returns true. A scheduled or announced maintenance
            // alone sets the field to false, and a response with none of the three flags leaves
            // the field unchanged.
            if (isMaintenanceActive(maintenanceData)) {
                if (maintenanceData.optBoolean("ActivelyUnderMaintenance")) {
                    updateUnderMaintenanceData(maintenanceData)
                    returnVal = true
                } else {
                    isIDMApplicationUnderMaintenance = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Error isUnderMaintenance $e")
        }
        return returnVal
    }

    private fun isMaintenanceActive(maintenance: JSONObject): Boolean {
        // True when any one of the three flags is set; missing keys count as false.
        return maintenance.optBoolean("HasMaintenance") || maintenance.optBoolean("ActivelyUnderMaintenance") || maintenance.optBoolean(
            "MaintenanceScheduled")
    }

    private fun updateUnderMaintenanceData(maintenance: JSONObject) {
        val date = maintenance.optString("EndTime")
        // Posts the end time in readable form for the maintenance screen, then marks the app as
        // under maintenance.
        val readableDate = Utils.getReadableDate(date, 2)
        IdmEventRepo.underMaintenanceData.postValue(readableDate)
        isIDMApplicationUnderMaintenance = true
    }


    fun deleteColemanShortcut() {
        serviceScope.launch {
            deleteColemanShortcutTask()
        }
    }
}
