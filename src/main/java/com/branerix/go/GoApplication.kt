/*
 * Sets up the app process when it starts. It records the singleton, sends Timber logs to
 * Crashlytics and registers Intune MAM callbacks for tokens, enrollment and wipe. It then starts
 * analytics and the IDM library from tokens saved in SharedPrefManger, chains a crash handler and
 * subscribes to the process lifecycle. The language and the Crashlytics collection setting are
 * applied two seconds later through a Handler. When the process pauses, launcher shortcuts are
 * rebuilt from the most used apps that still appear in the current app list. On stop, the
 * foreground flags are reset, and every IDM tracking call is forwarded unchanged to
 * InforAnalytics.
 */
package com.branerix.go

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.analytics.models.ClientConfig
import com.branerix.analytics.models.SessionInfo
import com.branerix.go.authentication.AuthManager
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.models.HomeModel
import com.branerix.go.msal.MSALUtil
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.ShortCutsHelper
import com.branerix.idm.InforIDM
import com.branerix.idm.helpers.listeners.AnalyticsEventListener
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification
import com.microsoft.intune.mam.policy.notification.MAMNotificationType
import com.zeugmasolutions.localehelper.LocaleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

class GoApplication : com.microsoft.intune.mam.client.app.MAMMultiDexApplication(), LifecycleObserver, Configuration.Provider, AnalyticsEventListener {

    /**
     * Process-wide flags read and written from other parts of the app; they live only in memory
     * and reset when the process is recreated.
     */
    companion object {

        private var mInstance: GoApplication? = null
        var searchQuery: String? = null
        var isFromNotificationToLogin = false
        var needLockAuth = false
        var saveAppStatus: Boolean = false
        var enableSSL = true
        /**
         * Read by the enrollment and wipe receivers: while true, an UNENROLLMENT_SUCCEEDED keeps
         * the saved enrollment state and a wipe keeps tokens. ENROLLMENT_SUCCEEDED sets it back to
         * false.
         */
        var mamWrongUser = false
        var langSetting = false
        /**
         * Set to false on every process ON_STOP in onAppBackgrounded.
         */
        var isAppInForeground = false
        /**
         * Not read or written anywhere in this class.
         */
        var isAppUpdateAvailable = false
        var userGuidToPerformForgotPin: String? = null

        var isFromGmailLogin = false
        var emailLoginContinue = false
        var isFromLaunch = true
        var enableNotificationCenter = true

        // Initialise for com.branerix.idm

        lateinit var analyticsTrackEventListener: AnalyticsEventListener
        val instance: GoApplication
            get() {
                // Throws NullPointerException if read before onMAMCreate has stored mInstance.
                return mInstance!!
            }
    }

    /**
     * The Intune MAM SDK calls onMAMCreate in place of onCreate. mInstance and the preference
     * singleton are set first because every later step reads saved preferences.
     */
    override fun onMAMCreate() {
        super.onMAMCreate()

        mInstance = this
        SharedPrefManger.getInstance(this)

        // Forward Timber logs to Firebase Crashlytics
        Timber.plant(FirebaseCrashlyticsTree())
        // Handler() binds to the creating thread's looper, so this runs 2000 ms later, after all
        // the synchronous steps below. Until then, Crashlytics collection keeps its default and
        // the saved locale is not applied.
        Handler().postDelayed({
            applyLanguage()
            initCrashlytics()
        }, 2000)
        // MAM is initialized before analytics and IDM, so the token callback and the enrollment
        // and wipe receivers are registered before any session is restored.
        initMAM()


        initAnalytics()
        checkAppCrash()
        initIDM()
        // Subscribes to the process lifecycle, so onAppPaused and onAppBackgrounded fire when the
        // whole app leaves the foreground, not when a single activity does.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        Timber.d("MAM VERSION => 10.3.1")
        Timber.d("MAM User => ${AuthManager.user}")

        // Apply the theme style saved by the user
        val userThemeStyle = Repository.sharedPrefManger.userThemeStyle
        Timber.e("THEME User => $userThemeStyle")
        // The theme is only changed when a style was saved; otherwise the default theme stays.
        userThemeStyle?.let { Utils.applyTheme(it) }


    }

    private fun checkAppCrash() {
        // This replaces the default uncaught exception handler. A crash is printed and logged,
        // then passed on to the previous handler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The new handler captures the previous one, so the chain continues after logging. Because
        // the Crashlytics tree is already planted, the Timber.e call also reaches Crashlytics.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            throwable.printStackTrace()
            Timber.e(throwable, "APP_CRASH_ERROR")
            previousHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Registers this class as the analytics listener in both places before checking the session,
     * so tracking calls are forwarded even when IDM is not initialized here.
     */
    private fun initIDM() {
        analyticsTrackEventListener = this
        InforIDM.analyticsEventListener = this
        // IDM is restored only when the access token, the user GUID and the refresh token are all
        // non-empty; analytics needs only the first two.
        if (!Repository.sharedPrefManger.accessToken.isNullOrEmpty() &&
            !Repository.sharedPrefManger.userGuid.isNullOrEmpty() &&
            !Repository.sharedPrefManger.refreshToken.isNullOrEmpty()
        ) {

            // Saved user details are serialized with Gson and re-parsed as a JSONObject; when
            // there are none, an empty object "{}" is passed.
            val userDetailsJsonObject = JSONObject(
                Repository.sharedPrefManger.userDetails?.let { Gson().toJson(it) } ?: "{}"
            )

            // A restored session requires a saved default server model with a tenant id; the !!
            // throws when either is missing. Screen capture is passed as enabled when either the
            // user setting or the admin setting allows it.
            InforIDM.initIDMApp(
                applicationContext,
                Repository.sharedPrefManger.userGuid,
                Repository.sharedPrefManger.accessToken,
                Repository.sharedPrefManger.refreshToken,
                Repository.sharedPrefManger.defaultServerModel!!.tenantId!!,
                Repository.sharedPrefManger.baseUrl,
                Repository.sharedPrefManger.defaultServerModel!!.environmentVar,
                Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl,
                userDetailsJsonObject,
                Repository.sharedPrefManger.userName,
                false,
                Repository.sharedPrefManger.isScreenCaptureEnabled || Repository.sharedPrefManger.isAdminEnabledScreenCapture,
                GoApplication.analyticsTrackEventListener,
                Repository.sharedPrefManger.isSharedWithDevelopers,
                Repository.sharedPrefManger.blockCameraAccess,
                Repository.sharedPrefManger.blockMicroPhoneAccess,
                Repository.sharedPrefManger.blockPhotoLibAccess,
                Repository.sharedPrefManger.blockLocationAccess
                )
        }
    }

    /**
     * Analytics is always initialized. A session is started only for a logged-in user, and data
     * collection follows the same isSharedWithDevelopers flag that controls Crashlytics.
     */
    private fun initAnalytics() {
        InforAnalytics.initWith(
            this,
            ClientConfig(
                "InforGo",
                "https://analytics.example/",
                false,
                null,
                "https://company.example"
            )
        )


        // Start analytics session if authenticated
        if (!Repository.sharedPrefManger.accessToken.isNullOrEmpty() &&
            !Repository.sharedPrefManger.userGuid.isNullOrEmpty()) {

            // The session is keyed by user GUID and tenant id, and a SESSION_RESUME event with the
            // GUID marks the restored session.
            val sessionInfo = SessionInfo(Repository.sharedPrefManger.userGuid!!, Repository.sharedPrefManger.defaultServerModel!!.tenantId!!)
            InforAnalytics.startSession(sessionInfo)

            // Track app event for session
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.SESSION_RESUME.value, hashMapOf(Pair("user_guid", Repository.sharedPrefManger.userGuid!!)))
        }

        // Further analytics configuration
        if (SharedPrefManger.getInstance(this).isSharedWithDevelopers) {
            InforAnalytics.enableDataCollection()
        } else {
            InforAnalytics.disableDataCollection()
        }
    }

    /**
     * Runs from the delayed Handler in onMAMCreate. FirebaseApp is initialized and collection
     * turned on only when the user shares data with developers; otherwise collection is turned
     * off.
     */
    fun initCrashlytics() {
        if (SharedPrefManger.getInstance(this@GoApplication).isSharedWithDevelopers) {

            FirebaseApp.initializeApp(this@GoApplication)

            // Optionally, check if initialization was successful
            val apps = FirebaseApp.getApps(this@GoApplication)
            if (apps.isNotEmpty()) {
                Timber.tag("FirebaseInit").d("Firebase has been initialized")
            }
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        } else {
            // This branch is reached when sharing is off; FirebaseApp.initializeApp is not called
            // here.
            Timber.tag("FirebaseInit").d("Firebase initialization failed")
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }
    }

    private fun applyLanguage() {
        val pref = SharedPrefManger.getInstance(this@GoApplication)
        val language = pref.language
        if (language != null) {
            Timber.d("SAVED LANG : " + language)
            // A saved tag such as "pt-BR" splits into ["pt","BR"] and gives Locale("pt","BR"),
            // while "fr" gives Locale("fr"). Only the first two parts are used.
            val selectedLanguage = language.split("-")
            var locale = Locale(selectedLanguage[0])
            if (selectedLanguage.size > 1) locale = Locale(selectedLanguage[0], selectedLanguage[1])
            LocaleHelper.setLocale(this@GoApplication, locale)
        }
    }

    /**
     * MAMComponents.initialize must come before the MAMComponents.get lookups below. Each lookup
     * may return null, and then that registration is skipped.
     */
    private fun initMAM() {
        val signatureBytes = MSALUtil.getSignatureHash(applicationContext)
        Timber.e("Signature Hash: %s", signatureBytes)

        MAMComponents.initialize(this)

        // Register token providing function with SDK.
        val mamEnrollmentManager = MAMComponents.get(MAMEnrollmentManager::class.java)
        if (mamEnrollmentManager != null) {
            // The SDK calls back with the user's UPN, AAD id and resource id whenever it needs a
            // token, and AuthManager supplies the access token.
            mamEnrollmentManager.registerAuthenticationCallback { upn, aadId, resourceId ->
                return@registerAuthenticationCallback AuthManager.getAccessTokenForMAM(
                    applicationContext,
                    upn,
                    aadId,
                    resourceId
                )
            }
        }


        // Register callback to listen for MAM enrollment results.
        val mamNotificationReceiverRegistry =
            MAMComponents.get(MAMNotificationReceiverRegistry::class.java)
        if (mamNotificationReceiverRegistry != null) {
            // Updates the saved enrollment state for each enrollment result, then posts the
            // notification to EventBus so subscribers see every result.
            mamNotificationReceiverRegistry.registerReceiver(
                { mamNotification ->
                    if (mamNotification is MAMEnrollmentNotification) {
                        val enrollmentResult = mamNotification.enrollmentResult
                        when (enrollmentResult) {
                            MAMEnrollmentManager.Result.ENROLLMENT_SUCCEEDED -> {
                                Timber.d("ENROLLMENT_SUCCEEDED")
                                mamWrongUser = false
                                // The enrollment status is saved as true only when an enrollment
                                // ID was already stored.
                                if (!SharedPrefManger.getInstance(this@GoApplication).enrollmentID.isNullOrEmpty()) {
                                    SharedPrefManger.getInstance(this@GoApplication).setEnrollmentStatus(true)
                                }
                            }

                            MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED -> {
                                Timber.d("UNENROLLMENT_SUCCEEDED")
                                // While mamWrongUser is set, the unenrollment leaves the
                                // enrollment status and ID in place.
                                if (!mamWrongUser) {
                                    SharedPrefManger.getInstance(this@GoApplication).setEnrollmentStatus(false)
                                    SharedPrefManger.getInstance(this@GoApplication).enrollmentID =
                                        null
                                }
                            }

                            // A missing license always clears the enrollment status and ID,
                            // whatever mamWrongUser holds.
                            MAMEnrollmentManager.Result.NOT_LICENSED -> {
                                Timber.d("NOT_LICENSED")
                                SharedPrefManger.getInstance(this@GoApplication).setEnrollmentStatus(false)
                                SharedPrefManger.getInstance(this@GoApplication).enrollmentID = null
                            }

                            else -> Timber.d("%s%s", "MAM USERNAME: ", enrollmentResult.name)
                        }
                        // Forward the enrollment notification to subscribers
                        EventBus.getDefault().post(mamNotification)
                    } else {
                        Timber.d("Unexpected mam notification type received")
                    }
                    // Returning true reports the notification to the SDK as handled, including
                    // unexpected types.
                    true
                },
                MAMNotificationType.MAM_ENROLLMENT_RESULT
            )
        }

        // Set up the listener to receive the wipe event
        val mamNotificationReceiverRegistryWipe =
            MAMComponents.get(MAMNotificationReceiverRegistry::class.java)
        if (mamNotificationReceiverRegistryWipe != null) {
            // A second receiver is registered only for WIPE_USER_DATA; the type check repeats that
            // filter before wiping.
            mamNotificationReceiverRegistryWipe.registerReceiver({
                if (it.type == MAMNotificationType.WIPE_USER_DATA) {
                    Timber.d("WIPE_USER_DATA")
                    wipeData()
                }
                true
            }, MAMNotificationType.WIPE_USER_DATA)
        }

    }

    /**
     * Tokens, the user object and cookies are cleared only when mamWrongUser is false. The
     * attachments and app metrics of the saved GUID are deleted on the IO dispatcher in either
     * case, and that deletion finishes after this method returns.
     */
    private fun wipeData() {
        // The user is read before the store is cleared: the Room rows below are that user's.
        val userGuid = SharedPrefManger.getInstance(this).userGuid
        try {
            // Wipe the data if no wrong user
            if (!mamWrongUser) {
                val pref = SharedPrefManger.getInstance(this)
                pref.accessToken = ""
                pref.refreshToken = ""
                pref.userObject = null
                Helper.clearCookies()

                Timber.d("All data wiped")
            }

            CoroutineScope(Dispatchers.IO).launch {
                Repository.deleteAllAttachments(userGuid)
                Repository.removeAppMetricsForUser(userGuid)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs on process pause. Top-used apps and the current app list are read off the main thread,
     * then shortcuts are changed on Main: shortcuts are built when an access token exists, and all
     * shortcuts are removed otherwise.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppPaused() {

        Timber.e("on App Pause")

        GlobalScope.launch {
            val topUse = Repository.getTopUserApps()
            var appsArray: ArrayList<HomeModel> = ArrayList()
            // When appsList holds no value, appsArray stays empty, and getLatestTopUse then
            // returns the top-used list unfiltered.
            if(Repository.appsList.value!=null) {
                // With portal V2, workspace entries are also valid shortcut targets, so they are
                // appended to the copy.
                if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                    // Copy so the shared apps list is not modified
                    appsArray = ArrayList<HomeModel>(Repository.appsList.value!!)
                    appsArray.addAll(Repository.workspaceList.value ?: listOf())
                }else{
                    // Without portal V2, the shared list itself is used, so it must not be
                    // modified from here.
                    appsArray = Repository.appsList.value!! as ArrayList<HomeModel>
                }
            }
            Timber.e("Application onPause Executed ")
            withContext(Dispatchers.Main) {
                if (!Repository.sharedPrefManger.accessToken.isNullOrEmpty()) {
                    ShortCutsHelper(this@GoApplication).addShortCuts(
                        getLatestTopUse(
                            topUse!!,
                            appsArray
                        )
                    )
                } else {
                    ShortCutsHelper(this@GoApplication).removeAllShortCuts()
                }
            }
        }
    }

    /**
     * Process ON_STOP: the foreground and save flags are reset and needLockAuth is set, so it is
     * true on every return from the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Timber.e("on App Stop")
        isAppInForeground = false
        saveAppStatus = false
        needLockAuth = true
    }

    /**
     * Supplies the WorkManager configuration on demand; only INFO logs and above are kept.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()
    }

    /**
     * Filters topUsed to apps whose applicationName matches a productName in appsArray, keeping
     * one entry per name in topUsed order. If either list is null or empty, topUsed is returned as
     * is, which may be null.
     */
    fun getLatestTopUse(
        topUsed: List<ContentAppMetric>?,
        appsArray: ArrayList<HomeModel>?
    ): List<ContentAppMetric>? {
        if (appsArray.isNullOrEmpty() || topUsed.isNullOrEmpty()) {
            return topUsed
        }

        val finalTopUsed = mutableListOf<ContentAppMetric>()
        val topUsedList = topUsed.map { it.applicationName }
        val topAppList = appsArray.map { it.productName }
        Timber.e("Final Top $topUsedList Apps $topAppList ")
        // The result keeps the usage order of topUsed, and the set drops duplicate names. For
        // example, apps [A, B, C] with top used [C, A, C] give [C, A].
        val commonApps = topUsedList.intersect(topAppList.toSet()).toMutableList()
        Timber.e("Final common  $commonApps")
        commonApps.forEach {
            // The first entry with the name is kept. For example, topUsed [C1, A1, C2] with apps
            // [A, B, C] gives [C1, A1], and C2 is dropped.
            val appList = topUsed.filter { app -> app.applicationName == it }
            Timber.e("Final common times ${appList.size}")
            finalTopUsed.add(appList[0])
        }
        Timber.e("Final List to send ${finalTopUsed.size}")
        return finalTopUsed
    }

    /**
     * Each track method forwards its arguments unchanged to the matching InforAnalytics call. IDM
     * reports through this class because initIDM registered it as the listener.
     */
    override fun trackPage(
        pageName: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String>
    ) {
        InforAnalytics.trackPage(pageName, lifecycle, customAttrs)
    }

    override fun trackPageEvent(eventName: String, customAttrs: HashMap<String, String>) {
        InforAnalytics.trackPageEvent(eventName, customAttrs)
    }

    override fun trackAppEvent(eventName: String, customAttrs: HashMap<String, String>) {
        InforAnalytics.trackEvent(eventName, customAttrs)
    }

    override fun trackContentApp(
        contentAppName: String,
        appIdentifier: String,
        version: String,
        customAttrs: HashMap<String, String>
    ) {
        InforAnalytics.trackContentApp(contentAppName, appIdentifier, version, customAttrs)
    }

    override fun trackContentAppPage(
        pageName: String,
        appIdentifier: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String>
    ) {
        InforAnalytics.trackContentAppPage(pageName, appIdentifier, lifecycle, customAttrs)
    }

    override fun trackContentAppPageEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String>
    ) {
        InforAnalytics.trackContentAppPageEvent(eventName, appIdentifier, customAttrs)
    }

    override fun trackContentAppEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String>
    ) {
        InforAnalytics.trackContentAppEvent(eventName, appIdentifier, customAttrs)
    }

    /**
     * Sends every Timber log, of any priority, to Crashlytics as a breadcrumb. A throwable is also
     * recorded as a non-fatal exception, followed by a second breadcrumb that carries the priority
     * and tag.
     */
    class FirebaseCrashlyticsTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Log messages and exceptions to Firebase Crashlytics
            FirebaseCrashlytics.getInstance().log(message)
            if (t != null) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }

            FirebaseCrashlytics.getInstance()
                .log("Priority: $priority, Tag: $tag, Message: $message")
        }
    }

}
