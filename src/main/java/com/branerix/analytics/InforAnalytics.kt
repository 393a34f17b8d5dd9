/*
 * Records user analytics for an Android app by building an in-memory UserSession whose first
 * stream belongs to the host app and whose later streams belong to registered content apps, then
 * storing finished sessions and queueing uploads. initWith must run before anything else: it fills
 * the caller's ClientConfig from manifest metadata, opens DataStorage, builds the API service,
 * registers activity and process observers and schedules a periodic UploadWorker. The track calls
 * add views, events and items to the current session, and several of them start a session on
 * demand. Activity destruction, process stop and long background time end or save the session. A
 * shared per-page LifecycleEventObserver measures how long each page sat paused and closes its
 * view when the page's lifecycle is destroyed.
 */
package com.branerix.analytics

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.Gson
import com.branerix.analytics.extensions.addAllKV
import com.branerix.analytics.extensions.getDeviceType
import com.branerix.analytics.extensions.getKeyFor
import com.branerix.analytics.extensions.makeOneIfNegative
import com.branerix.analytics.models.ApplicationEvent
import com.branerix.analytics.models.ClientConfig
import com.branerix.analytics.models.End
import com.branerix.analytics.models.KeyValue
import com.branerix.analytics.models.MutablePair
import com.branerix.analytics.models.Session
import com.branerix.analytics.models.SessionInfo
import com.branerix.analytics.models.SessionSettings
import com.branerix.analytics.models.Start
import com.branerix.analytics.models.State
import com.branerix.analytics.models.Stream
import com.branerix.analytics.models.Streams
import com.branerix.analytics.models.UserSession
import com.branerix.analytics.models.View
import com.branerix.analytics.models.ViewEvent
import com.branerix.analytics.models.ViewItem
import com.branerix.analytics.repo.DataStorage
import com.branerix.analytics.repo.Repository
import com.branerix.analytics.services.APIServiceFactory
import com.branerix.analytics.services.UploadWorker
import com.branerix.analytics.utils.AnalyticsException
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Process-wide singleton; every field below is shared by all callers and by the lifecycle
 * observers, so the track methods and the observers read and change the same session.
 */
object InforAnalytics{
    internal var sendCurrentSession = false
    /**
     * Maps a view's pageGuid to the Lifecycle passed with it, so viewObserver can find which view
     * an event belongs to through getKeyFor; ON_DESTROY removes an entry only when its view is
     * found in the root stream.
     */
    private var activeLifeCycles = HashMap<String, Lifecycle>()
    /**
     * Per pageGuid: first is the number of seconds the page has spent paused, second is the
     * millisecond time of its latest pause, or 0 if it has not paused yet. For example, a pause at
     * 10_000 and a resume at 40_500 add 30 to first.
     */
    private var nonFocusDurationForViews = HashMap<String, MutablePair<Int, Long>>()
    /**
     * Assigned in initWith; any use before that throws Kotlin's uninitialized-property exception.
     */
    internal lateinit var dataStorage: DataStorage
    /**
     * Built at the end of initWith from the device locale and app version; startSession and the
     * page-event calls attach it to the session.
     */
    internal lateinit var sessionSettings: SessionSettings
    /**
     * Index into the root stream's views list, or null when no page is current. It is set by
     * trackPage, by trackContentAppPage only when the view landed in the root stream, and by
     * viewObserver on ON_RESUME.
     */
    private var currentPageIdx: Int? = null
    /**
     * Millisecond time of the last process ON_STOP; processObserver.onResume reads it once and
     * then clears it.
     */
    private var appPausedTS: Long? = null
    /**
     * Set in initWith and read once by the first startSession, which turns it into an "App
     * Launched" event and nulls it, so later sessions carry no launch event.
     */
    private var sessionInitTS: Long? = null

    /**
     * Seconds spent in the background, added up over every stop and resume pair and passed as the
     * app's end state. endSession resets it, and so does the over-600 branch in
     * processObserver.onResume.
     */
    private var nonFocusDuration = 0
    /**
     * Gate checked first by every track method; while false they return without touching the
     * session.
     */
    private var dataCollection = true

    /**
     * Null until startSession runs; endSession sets it back to null only after the session has
     * been stored.
     */
    internal var currentUserSession: UserSession? = null

    /**
     * Info about the client app
     */
    internal var clientConfig: ClientConfig? = null
    /**
     * Set in initWith; startPeriodicWorker and startSession dereference it with !!, so both need
     * initWith to have run.
     */
    internal var app: Application? = null

    /**
     * Fills clientConfig, sets up storage, networking, observers and workers, then builds
     * sessionSettings. It does not start a session: the first track call or an explicit
     * startSession does that.
     */
    fun initWith(app: Application, clientConfig: ClientConfig) {

        // GET_META_DATA is needed for appInfo.metaData to contain the manifest meta-data entries
        // read below.
        val appInfo = MAMPackageManagement.getApplicationInfo(
            app.packageManager,
            app.packageName,
            PackageManager.GET_META_DATA
        )
        val metaData = appInfo.metaData

        // Both the site name and the secret must be present; if either is missing, the method
        // throws before any field of this object changes.
        if (!metaData.containsKey("com.branerix.analytics.siteName") || !metaData.containsKey("com.branerix.analytics.ClientUserSecret")) {
            Logger.loge("Site Name and Secret not defined in Manifest file.")
            throw AnalyticsException("Site Name and Secret not defined in Manifest file.")
        }

        Logger.loge("ORIGIN :${clientConfig.apiOrigin}")

        // apply mutates the ClientConfig the caller passed in. appIdentifier falls back to the
        // package name when the manifest does not set one.
        clientConfig.apply {
            siteName = metaData.getString("com.branerix.analytics.siteName")
            clientUserSecret = metaData.getString("com.branerix.analytics.ClientUserSecret")
            appIdentifier = if (metaData.containsKey("com.branerix.analytics.appIdentifier")) {
                metaData.getString("com.branerix.analytics.appIdentifier")
            } else {
                app.packageName
            }
            version = MAMPackageManagement.getPackageInfo(app.packageManager, app.packageName, 0).versionName
        }

        // Stored only after the manifest checks pass, so startSession's null check still fails
        // when initWith threw.
        this.clientConfig = clientConfig
        this.app = app

        // Taken now so the "App Launched" event records the init time rather than the later time
        // the first session is created.
        this.sessionInitTS = System.currentTimeMillis()

        dataStorage = DataStorage.getInstance(app.applicationContext)
        // A pending flush clears stored preferences once and then resets the flag. This runs
        // before setClientConfig, so the new config is not wiped by the clear.
        if (dataStorage.getFlushData()) {
            dataStorage.clearPreferencesData()
            dataStorage.setFlushData(false)
        }
        dataStorage.setClientConfig(clientConfig)

        // Every later network call made through Repository uses the service built from this
        // baseUrl.
        Repository.apiService = APIServiceFactory.getApiService(clientConfig.baseUrl)
        // Activity callbacks feed activityCount, which ends the session when the last activity is
        // destroyed. The process observer saves the session on stop and measures background time
        // on resume.
        app.registerActivityLifecycleCallbacks(appLifeCycleCallback)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processObserver)

        // Runs after app is assigned, because startPeriodicWorker uses app!!.
        startPeriodicWorker()
        val versionName = MAMPackageManagement.getPackageInfo(app.packageManager, app.packageName, 0).versionName
        val locales = Locale.getDefault().country
        val language = Locale.getDefault().language
        Logger.loge("Locales code: $locales")
        Logger.loge("Language code: $language")

        // One language entry and one locale entry, each with weight 1. For a device locale of
        // en_US this gives language "en" and locale "US".
        val languageMap = HashMap<String, Any?>()
        languageMap["id"] = language
        languageMap["weight"] = 1

        val localesMap = HashMap<String, Any?>()
        localesMap["id"] = locales
        localesMap["weight"] = 1

        // Created last, so a session started before initWith finishes has no settings to attach.
        sessionSettings = SessionSettings("ANDROID", versionName)
        sessionSettings.locales.add(localesMap)
        sessionSettings.languages.add(languageMap)
    }

    /**
     * Disable automatic tracking
     */
    fun disableDataCollection() {
        // The flag is cleared first, so tracking stops even if unregistering throws; any exception
        // from unregistering is ignored.
        dataCollection = false
        try {
            app?.unregisterActivityLifecycleCallbacks(appLifeCycleCallback)
            ProcessLifecycleOwner.get().lifecycle.removeObserver(processObserver)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Enable automatic tracking
     */
    fun enableDataCollection() {
        // Unregistering first keeps the same callback and observer from being registered twice
        // when enable is called repeatedly.
        disableDataCollection()
        dataCollection = true
        app?.registerActivityLifecycleCallbacks(appLifeCycleCallback)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processObserver)
    }

    /**
     * Enqueues a one-time upload that waits for a network connection. The unique name depends on
     * isRunningSession, and KEEP means a request is dropped while work with that name is still
     * pending. The flag reaches the worker as "is_current_session".
     */
    private fun startUploadWorker(isRunningSession: Boolean = false) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val data = workDataOf("is_current_session" to isRunningSession)

        // Any Worker launched before the Constraints were satisfied on the device
        // will be started automatically when the constraints are met.
        WorkManager.getInstance().enqueueUniqueWork(
            if (isRunningSession) "CurrentUploadWorker" else "uploadWorker", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<UploadWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .build()
        )
    }

    /**
     * Schedules an UploadWorker every 15 minutes, WorkManager's minimum period, only while
     * connected. KEEP leaves an existing "PeriodicUploader" schedule as it is, so repeated
     * initWith calls do not reset it.
     */
    private fun startPeriodicWorker() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        WorkManager.getInstance(app!!).enqueueUniquePeriodicWork(
            "PeriodicUploader",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<UploadWorker>(15, TimeUnit.MINUTES).setConstraints(
                constraints
            ).build()
        )
    }

    /**
     * Start user session. If this method is not called then it will be
     * initialised by default.
     */
    fun startSession(sessionInfo: SessionInfo? = null) {

        // initWith must have completed; otherwise startSession throws AnalyticsException.
        if (clientConfig == null)
            throw AnalyticsException("Client Configuration not initialised")

        // Without sessionInfo, the session uses this fixed GUID, an empty tenant and no user
        // attributes.
        val uuid: String = sessionInfo?.userGuid ?: "AAAAAAAA-0000-0000-0000-AAAAAAAAAAAA"
        val tenantId: String = sessionInfo?.tenantId ?: ""
        val userAttributes: ArrayList<KeyValue> = sessionInfo?.attributes ?: arrayListOf()
        // clientConfig's tenant and user are overwritten before the same-user check, so they
        // change even when the method returns early below.
        clientConfig!!.tenantID = tenantId
        clientConfig!!.userGUID = uuid

        val clientInfo = HashMap<String, Any?>()
        val appVersion = MAMPackageManagement.getPackageInfo(app!!.packageManager, app!!.packageName, 0).versionName
        val appVersionBuildNumber =
            MAMPackageManagement.getPackageInfo(app!!.packageManager, app!!.packageName, 0).versionCode.toString()
        clientInfo["version"] = appVersion
        clientInfo["version_code"] = appVersionBuildNumber
        clientInfo["OS"] = "Android"
        clientInfo["os_version"] = Build.VERSION.RELEASE
        clientInfo["device_id"] = dataStorage.getDeviceId()
        clientInfo["device_type"] = app!!.getDeviceType()
        clientInfo["device_model"] = Build.MODEL

        //end current session and start new
        currentUserSession?.let {
            // A running session for another user is ended and stored, and an upload is queued,
            // before the new one is built. For the same user the call returns and leaves the
            // session unchanged.
            if (it.userGuid != uuid) {
                // saving older session data
                endSession()
            } else {
                // session is running itself
                Logger.logd("User Session is already running!")
                return
            }
        }

        // Stream order matters: index 0 is always the host app, and the rest of this object reads
        // streams[0] as the root stream.
        val streams = Streams()
        // appIdentifier and version are forced with !! because initWith always assigns them.
        val application = com.branerix.analytics.models.Application(
            name = clientConfig!!.appName,
            identifier = clientConfig!!.appIdentifier!!,
            version = clientConfig!!.version!!,
            state = State(start = Start())
        )

        val rootStream = Stream(application)

        // Only the first session after initWith gets the launch event; clearing sessionInfoTS
        // afterwards prevents any repeat.
        sessionInitTS?.let {
            rootStream.applicationEvents.add(
                ApplicationEvent(
                    "App Launched",
                    clientConfig!!.appName,
                    sessionInitTS!!
                )
            )
            sessionInitTS = null
        }

        streams.streams.add(rootStream)

        // Every content app stored by earlier trackContentApp calls gets a fresh stream in each
        // new session. User attributes go into that stream's start state only when there are any.
        if (dataStorage.getContentApps().size > 0) {
            for (i in 0 until dataStorage.getContentApps().size) {
                val contentApp = dataStorage.getContentApps()[i]
                val contentAppStream = Stream(
                    com.branerix.analytics.models.Application(
                        contentApp.name, contentApp.identifier, contentApp.version,
                        state = State(start = Start().apply {
                            if (userAttributes.isNotEmpty()) {
                                this.attributes = arrayListOf()
                                this.attributes = userAttributes
                            }
                        })
                    )
                )
                streams.streams.add(contentAppStream)
            }
        }

        // Each session gets a new random UUID string as its id, while the user GUID and tenant
        // come from the values chosen above.
        currentUserSession = UserSession(
            uuid,
            UUID.randomUUID().toString(),
            Session(
                tenantId = tenantId,
                client = clientConfig!!.appName,
                settings = sessionSettings
            ),
            streams = streams
        )
        // A new session has no pages yet, so a page index left by an earlier session is cleared.
        currentPageIdx = null

        // currentUserSession is already set at this point, so trackEvent adds the install event to
        // this session instead of starting another. The first-open flag is cleared after that.
        if (dataStorage.isFirstOpen()) {
            trackEvent("App Install")
            dataStorage.setFirstOpen(false)
        }

        Logger.logd("Start Session: ${(Gson().toJson(currentUserSession))}")
    }

    /**
     * End user session
     */
    fun endSession() {
        // Closes the root app state with the accumulated background seconds and gives every root
        // view still open an end time in whole seconds since its start. A view started 90_500 ms
        // ago gets 90. Views in content-app streams are not closed here.
        if (currentUserSession != null) {

            currentUserSession!!.streams.streams[0].application.addEndState(nonFocusDuration)
            currentUserSession!!.streams.streams[0].views.forEach {
                if (it.state.end == null) {
                    // Some views remain open so this takes into account the time spent up to this point
                    val time =
                        (((System.currentTimeMillis() - it.state.start.timestamp) / 1000).toInt()).makeOneIfNegative()

                    it.state.end = End(time)
                }
            }

            Logger.logd("End Session: ${(Gson().toJson(currentUserSession))}")
            // insert session data in prefs
            try {
                // If addSession throws, the error is logged and the session, nonFocusDuration and
                // appPausedTS keep their values; the upload is queued either way.
                dataStorage.addSession(currentUserSession!!)
                currentUserSession = null
                nonFocusDuration = 0
                appPausedTS = null
            } catch (exception: Exception) {
                Logger.loge(exception)
            }
            startUploadWorker(isRunningSession = false)
        } else {
            Logger.logd("Session not initialised!")
        }
    }

    //region automatic tracking Callbacks

    /**
     * Automatic tracking
     */
    fun trackPage(
        pageName: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String> = HashMap()
    ) {
        // Starts a session on demand. The page becomes a new view in the root stream, and its
        // lifecycle is watched by viewObserver.
        if (!dataCollection) return

        if (currentUserSession == null)
            startSession()

        // whether the page was already viewed in this stream
        val isNewView = currentUserSession!!.streams.streams[0].views.any { it.name == pageName }

        var pageAttributes = false

        // writing page attributes
        customAttrs.apply {
            if (customAttrs.size > 0) {
                // Filters the caller's own map in place, removing blank values and any value
                // containing the text "null". For {"a":"x","b":"","c":"nullable"} only "a" is
                // kept. The flag is set whenever the map was non-empty before filtering, so a map
                // that filters to nothing still yields an empty attributes list.
                values.removeIf { it.isBlank() || it.contains("null") }
                pageAttributes = true
            }
        }

        // isNewView is true when a view with this name already exists, so Start receives false for
        // a repeated page and true for its first visit.
        val start = Start(!isNewView).apply {
            if (pageAttributes) {
                attributes = arrayListOf()
                attributes!!.addAllKV(customAttrs)
            }
        }

        val view = View(pageName, state = State(start = start))
        currentUserSession!!.streams.streams[0].views.add(view)

        // One shared observer serves every page; the pageGuid key in activeLifeCycles is how it
        // tells pages apart.
        lifecycle.addObserver(viewObserver)
        activeLifeCycles[view.pageGuid] = lifecycle

        // A fresh pair means no paused time yet and no recorded pause timestamp.
        nonFocusDurationForViews[view.pageGuid] = MutablePair(0, 0L)

        // set current page index
        currentPageIdx = currentUserSession!!.streams.streams[0].views.lastIndex
    }

    /**
     * Adds a "Click" ViewEvent to the current root page. Unlike trackPage, this call never starts
     * a session; with no session it only logs an error.
     */
    fun trackPageEvent(eventName: String, customAttrs: HashMap<String, String> = HashMap()) {

        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }
        // add the event to the current page, or to the last page if none is set
        currentUserSession?.let {

            //update session info
            it.session.settings = sessionSettings

            if (currentPageIdx != null) {
                Logger.loge("Current User Session: $currentUserSession $currentPageIdx")
                // currentPageIdx always indexes the root stream's views, so events recorded here
                // go to the root stream only.
                val currentPage = it.streams.streams[0].views[currentPageIdx!!]
                if (currentPage.events == null) currentPage.events = arrayListOf()

                currentPage.events?.add(ViewEvent(eventName, type = "Click").apply {
                    if (actionAttributes) {
                        attributes = arrayListOf()
                        attributes!!.addAllKV(customAttrs)
                    }
                })

            } else {

                Logger.loge("Page Not Initialised")
                // Without a current page the event goes to the last root view. When the root
                // stream has no views, the event is dropped.
                val lastFrame = it.streams.streams[0].views.lastOrNull() ?: return@let
                if (lastFrame.events == null) lastFrame.events = arrayListOf()
                lastFrame.events?.add(ViewEvent(eventName, type = "Click").apply {
                    if (actionAttributes) {
                        attributes = arrayListOf()
                        attributes!!.addAllKV(customAttrs)
                    }
                })
            }
        } ?: kotlin.run {
            Logger.loge(AnalyticsException("Session Not Initialised"))
        }
    }

    /**
     * Manually track an application event
     */
    fun trackEvent(eventName: String, customAttrs: HashMap<String, String> = HashMap()) {

        // Adds an ApplicationEvent named after the host app to the root stream. Attributes are
        // filtered before the session is started on demand.
        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }

        if (currentUserSession == null)
            startSession()

        currentUserSession!!.streams.streams[0].applicationEvents.add(
            ApplicationEvent(
                eventName,
                clientConfig!!.appName
            ).apply {
                if (actionAttributes) {
                    attributes = arrayListOf()
                    attributes!!.addAllKV(customAttrs)
                }
            }
        )
    }

    /**
     * Adds a ViewItem (type defaults to "Page") to the current root page, or to the last root view
     * when no page is current. Like trackPageEvent, it never starts a session and does not refresh
     * the session settings.
     */
    fun trackPageItem(
        name: String,
        type: String = "Page",
        customAttrs: HashMap<String, String> = HashMap()
    ) {

        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }
        // add the item to the current page, or to the last page if none is set
        currentUserSession?.let {
            if (currentPageIdx != null) {
                val currentPage = it.streams.streams[0].views[currentPageIdx!!]
                if (currentPage.items == null) currentPage.items = arrayListOf()

                currentPage.items?.add(ViewItem(type, name).apply {
                    if (actionAttributes) {
                        attributes = arrayListOf()
                        attributes!!.addAllKV(customAttrs)
                    }
                })

            } else {

                Logger.loge("Page Not Initialised")
                val lastFrame = it.streams.streams[0].views.lastOrNull() ?: return@let
                if (lastFrame.items == null) lastFrame.items = arrayListOf()
                lastFrame.items?.add(ViewItem(type, name).apply {
                    if (actionAttributes) {
                        attributes = arrayListOf()
                        attributes!!.addAllKV(customAttrs)
                    }
                })
            }
        } ?: kotlin.run {
            Logger.loge(AnalyticsException("Session Not Initialised"))
        }
    }


    /**
     * Registers a content app once, by name, in DataStorage and adds a stream for it to the
     * current session. Later sessions recreate its stream from storage in startSession.
     */
    fun trackContentApp(
        contentAppName: String,
        appIdentifier: String,
        version: String,
        customAttrs: HashMap<String, String> = HashMap()
    ) {

        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }

        if (currentUserSession == null)
            startSession()

        if (dataStorage.getContentApps().size > 0) {
            // Matching is by name only, so the same name with a different identifier or version is
            // still treated as already registered and the call ends without changes.
            if (dataStorage.getContentApps().any { it.name == contentAppName }) return
            for (i in 0 until dataStorage.getContentApps().size) {
                val contentApp = dataStorage.getContentApps()[i]

                // A stored content app with this name ends the call; otherwise one Stream and one
                // storage entry are added and the loop stops.
                if (contentApp.name == contentAppName) return

                // Built inside the loop but used at most once, because the loop breaks after the
                // first append.
                val application = com.branerix.analytics.models.Application(
                    name = contentAppName,
                    identifier = appIdentifier,
                    version = version,
                    state = State(start = Start().apply {
                        if (actionAttributes) {
                            attributes = arrayListOf()
                            attributes!!.addAllKV(customAttrs)
                        }
                    })
                )

                // end content app
                if (application.state.end == null) {
                    // The end time is the elapsed whole seconds since this Start's timestamp,
                    // passed through makeOneIfNegative, so this app's stream is closed as soon as
                    // it is added.
                    val time =
                        (((System.currentTimeMillis() - application.state.start.timestamp) / 1000).toInt()).makeOneIfNegative()
                    application.state.end = End(time)
                }

                currentUserSession!!.streams.streams.add(
                    Stream(
                        application
                    )
                )

                dataStorage.addContentApp(application)
                break
            }
        } else {
            // First content app ever: its end state uses the current accumulated background
            // seconds instead of an elapsed time.
            val application = com.branerix.analytics.models.Application(
                name = contentAppName,
                identifier = appIdentifier,
                version = version,
                state = State(start = Start().apply {
                    if (actionAttributes) {
                        attributes = arrayListOf()
                        attributes!!.addAllKV(customAttrs)
                    }
                }, end = End(nonFocusDuration))
            )

            currentUserSession!!.streams.streams.add(
                Stream(
                    application
                )
            )

            dataStorage.addContentApp(application)
        }
    }


    /**
     * The view is appended to every stream whose application identifier equals appIdentifier,
     * including the root stream if the host app's identifier matches. If no stream matches, the
     * view is recorded nowhere, but its lifecycle observer and map entries are still registered.
     */
    fun trackContentAppPage(
        pageName: String,
        appIdentifier: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String> = HashMap()
    ) {

        if (!dataCollection) return

        if (currentUserSession == null)
            startSession()

        // whether the page was already viewed in the root stream
        val isNewView = currentUserSession!!.streams.streams[0].views.any { it.name == pageName }

        var pageAttributes = false

        // writing page attributes
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                pageAttributes = true
            }
        }

        val start = Start(!isNewView).apply {
            if (pageAttributes) {
                attributes = arrayListOf()
                attributes!!.addAllKV(customAttrs)
            }
        }

        val view = View(pageName, state = State(start = start))
        // The same View object is shared by every matching stream, so an end state set on it later
        // applies to each copy.
        if (currentUserSession!!.streams.streams.size > 0) {
            currentUserSession!!.streams.streams.forEach {
                if (appIdentifier == it.application.identifier) {
                    it.views.add(view)
                }
            }
        }

        lifecycle.addObserver(viewObserver)
        activeLifeCycles[view.pageGuid] = lifecycle

        nonFocusDurationForViews[view.pageGuid] = MutablePair(0, 0L)

        // set current page index
        val rootViewIdx = currentUserSession!!.streams.streams[0].views.indexOfFirst { it.pageGuid == view.pageGuid }
        // The current page moves only when the view landed in the root stream; otherwise the
        // previous index stays.
        if (rootViewIdx != -1) currentPageIdx = rootViewIdx
    }

    /**
     * Adds a "Click" ViewEvent to the last view of each stream whose identifier matches.
     * currentPageIdx only decides which branch and which log line run, since both branches target
     * the last view of each matching stream. It never starts a session.
     */
    fun trackContentAppPageEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String> = HashMap()
    ) {
        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }
        // add the event to the last page of the matching content app streams
        Logger.loge("Current User Content App Session: $currentUserSession $currentPageIdx")
        currentUserSession?.let {

            //update session info
            it.session.settings = sessionSettings

            if (currentPageIdx != null) {
                Logger.loge("Current User Content App Session: $currentUserSession $currentPageIdx")
                if (it.streams.streams.size > 0) {
                    it.streams.streams.forEach { data ->
                        if (data.application.identifier == appIdentifier) {
                            // A matching stream with no views gets no event. The event is
                            // added to every stream whose identifier matches.
                            val currentPage = data.views.lastOrNull() ?: return@forEach
                            if (currentPage.events == null) currentPage.events = arrayListOf()

                            currentPage.events?.add(ViewEvent(eventName, type = "Click").apply {
                                if (actionAttributes) {
                                    attributes = arrayListOf()
                                    attributes!!.addAllKV(customAttrs)
                                }
                            })
                        }
                    }
                }
            } else {

                Logger.loge("Page Not Initialised")

                if (it.streams.streams.size > 0) {
                    it.streams.streams.forEach { data ->
                        if (data.application.identifier == appIdentifier) {
                            val lastFrame = data.views.lastOrNull() ?: return@forEach
                            if (lastFrame.events == null) lastFrame.events = arrayListOf()
                            lastFrame.events?.add(ViewEvent(eventName, type = "Click").apply {
                                if (actionAttributes) {
                                    attributes = arrayListOf()
                                    attributes!!.addAllKV(customAttrs)
                                }
                            })
                        }
                    }
                }
            }
        } ?: kotlin.run {
            Logger.loge(AnalyticsException("Session Not Initialised"))
        }
    }

    /**
     * Manually track an application event for a content app
     */
    fun trackContentAppEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String> = HashMap()
    ) {

        // Starts a session on demand and adds an ApplicationEvent to every stream whose identifier
        // matches appIdentifier. The event carries the host app's name, and nothing is recorded
        // when no stream matches.
        if (!dataCollection) return

        // event actions attributes
        var actionAttributes = false
        customAttrs.apply {
            if (customAttrs.size > 0) {
                values.removeIf { it.isBlank() || it.contains("null") }
                actionAttributes = true
            }
        }

        if (currentUserSession == null)
            startSession()


        if (currentUserSession!!.streams.streams.size > 0) {
            currentUserSession!!.streams.streams.forEach {
                Logger.loge("Application Name 2: $appIdentifier  ${it.application.identifier}")
                if (it.application.identifier == appIdentifier) {
                    it.applicationEvents.add(
                        ApplicationEvent(eventName, clientConfig!!.appName).apply {
                            if (actionAttributes) {
                                attributes = arrayListOf()
                                attributes!!.addAllKV(customAttrs)
                            }
                        }
                    )
                }
            }
        }


    }
    //endregion

    /**
     * Lifecycle observers
     */

    private val appLifeCycleCallback = object : Application.ActivityLifecycleCallbacks {
        // Counts activities created since the callbacks were registered; only created and
        // destroyed change the count.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityCount += 1
        }

        // activityCount rises in onActivityCreated and falls here, so reaching zero means the last
        // created activity is gone unless it is being recreated for a configuration change; the
        // session is stored and an upload is queued at that point.
        override fun onActivityDestroyed(activity: Activity) {
            activityCount -= 1
            if (activityCount == 0 && !activity.isChangingConfigurations) {
                endSession()
            }
        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

    }

    /**
     * Shared between onActivityCreated and onActivityDestroyed; nothing else resets it, including
     * enableDataCollection.
     */
    private var activityCount = 0
    /**
     * Watches the whole process through ProcessLifecycleOwner. ON_STOP saves a snapshot of the
     * live session, and ON_RESUME adds the time spent in the background, replacing the session
     * once that total passes the limit.
     */
    private val processObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onPause() {
            Logger.logd("Process Stopped")
            currentUserSession?.let {
                // application on stop so adding it because its being closed or sent to background
                it.streams.streams[0].application.addEndState(nonFocusDuration)
                // The stop time is kept so the next resume can measure how long the app was away.
                appPausedTS = System.currentTimeMillis()

                // The session stays current after this save; only endSession or the
                // long-background branch clears it.
                dataStorage.addSession(it)
            }

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            Logger.logd("non focus duration")
            appPausedTS?.let {
                // Elapsed time is truncated to whole seconds: a stop at 1_000_000 ms and a resume
                // at 1_125_400 ms add 125.
                val diff = System.currentTimeMillis() - it
                nonFocusDuration += (diff / 1000).toInt()
                // nonFocusDuration is counted in seconds, so 600 here means ten minutes of
                // accumulated background time; the total also keeps growing
                // across every pause until it crosses this limit.
                if (nonFocusDuration > 600) {
                    // session paused longer than the allowed non-focus duration

                    currentUserSession?.let {
                        // The old session is closed with the total that crossed the limit and
                        // stored before the reference is dropped.
                        it.streams.streams[0].application.addEndState(nonFocusDuration)
                        dataStorage.addSession(it)
                        currentUserSession = null
                    }
                    // currentUserSession is cleared once the old session is stored, so
                    // startSession creates a new session here.
                    startSession()
                    // The counter is reset after startSession, so the new session starts with zero
                    // background seconds.
                    nonFocusDuration = 0
                }
            }
            // Cleared on every resume, so a resume without a preceding stop adds nothing.
            appPausedTS = null
        }

    }

    /**
     * Handles pause, resume and destroy for every tracked page, finding the page from the event's
     * lifecycle through activeLifeCycles. Lifecycles that are not in that map are ignored by pause
     * and yield no matching view on resume or destroy.
     */
    private val viewObserver: LifecycleEventObserver =
        LifecycleEventObserver { source, event ->
            when (event.name) {

                // Records the pause time, creating the pair if the page has none yet; the seconds
                // are added on the next resume.
                Lifecycle.Event.ON_PAUSE.name -> {
                    // set time what active time user spent
                    val pageGuid = activeLifeCycles.getKeyFor(source.lifecycle)
                    if (pageGuid != null) {
                        if (nonFocusDurationForViews.containsKey(pageGuid)) {
                            nonFocusDurationForViews[pageGuid]?.let { nfd ->
                                nfd.second = System.currentTimeMillis()
                            }
                        } else {
                            nonFocusDurationForViews[pageGuid] =
                                MutablePair(0, System.currentTimeMillis())
                        }
                    }
                }

                // Makes the resumed page current if it sits in the root stream, then adds the
                // seconds since its last pause. With no session, the !! throws, and the catch ends
                // the handler before the paused time is added.
                Lifecycle.Event.ON_RESUME.name -> {
                        try {
                            Logger.logd("Page on Resume")
                            val pageGuid = activeLifeCycles.getKeyFor(source.lifecycle)
                            val viewsList = currentUserSession!!.streams.streams[0].views
                            val viewIndex = viewsList.indexOfFirst { it.pageGuid == pageGuid }
                            if (viewIndex != -1) {
                                currentPageIdx = viewIndex
                            }

                            // set active time
                            nonFocusDurationForViews[pageGuid]?.let { nfd ->
                                if (nfd.second != 0L) {
                                    // second is not reset after this, so the next pause overwrites
                                    // it before any later resume reads it again.
                                    nfd.first += ((System.currentTimeMillis() - nfd.second) / 1000).toInt()
                                }
                            }
                        } catch (ignore: Exception) {

                        }
                }

                // Closes the page's root-stream view with its total paused seconds (0 if it has no
                // pair) and drops its map entries. Views found only in content-app streams are not
                // ended here, and their map entries remain.
                Lifecycle.Event.ON_DESTROY.name -> {
                        try {
                            Logger.logd("Page on Destroy")
                            val pageGuid = activeLifeCycles.getKeyFor(source.lifecycle)
                            val viewsList = currentUserSession!!.streams.streams[0].views
                            val viewIndex = viewsList.indexOfFirst { it.pageGuid == pageGuid }
                            if (viewIndex != -1) {
                                currentUserSession!!.streams.streams[0].views[viewIndex].addEndState(
                                    nonFocusDurationForViews[pageGuid]?.first
                                        ?: 0
                                )
                                activeLifeCycles.remove(pageGuid)
                                nonFocusDurationForViews.remove(pageGuid)

                                Logger.logd("On Destroy Activity: ${(Gson().toJson(currentUserSession))}")
                            }
                        } catch (ignore: Exception) {

                        }
                }

            }
        }


    /**
     * Writes to Logcat only after initWith has set a clientConfig whose debug flag is on; a null
     * message is skipped by the early return.
     */
    object Logger {
        fun logd(msg: String?) {
            try {
                clientConfig?.let {
                    if (it.debug) {
                        Log.d("infor_analytics", msg ?: return)
                    }
                }
            } catch (e: Exception) {

            }
        }

        /**
         * An exception without a message logs nothing.
         */
        fun loge(exception: Exception) {
            clientConfig?.let {
                if (it.debug) {
                    Log.e("infor_analytics", exception.message ?: return)
                }
            }
        }

        fun loge(error: String?) {
            clientConfig?.let {
                if (it.debug) {
                    Log.e("infor_analytics", error ?: return)
                }
            }
        }
    }


}
