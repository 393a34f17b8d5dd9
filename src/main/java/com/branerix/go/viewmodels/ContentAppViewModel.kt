/*
 * Acts as the state holder and message bridge behind a screen that hosts a web content app.
 * loadDataFromIntent reads the launch bundle, builds the content URL with device query parameters
 * and starts the favourite, attachment, token and maintenance checks. Page requests arrive as JSON
 * in pageInformation and are handled by the handle* methods. Replies go back to the page as
 * sendMobileMessage JavaScript strings posted to evaluationScript. Navigation history, favourite
 * state, sensor readings and notification or drill-back context are kept in fields, and the
 * prepare* methods read them when building those scripts.
 */
package com.branerix.go.viewmodels

import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.hardware.SensorEvent
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Base64
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.entities.Attachment
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.TokenExchangeResponse
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.FileService
import com.branerix.go.services.GoApiService
import com.branerix.go.services.InforTokenExchangeService
import com.branerix.go.utils.SensorUtil
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import java.io.File
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.CharEncoding
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Most work runs in serviceScope coroutines. Shared results go to EventRepo and Repository, and
 * each drill-back, navigation or favourite step ends by posting a script to evaluationScript.
 */
class ContentAppViewModel : ViewModel() {

    /**
     * A SupervisorJob lets one failing child coroutine fail without cancelling the other launches
     * in serviceScope.
     */
    private val viewModelJob: CompletableJob = SupervisorJob()
    /**
     * This scope runs on the main dispatcher, so launched blocks may set LiveData values directly.
     * Blocking work must switch dispatchers, as isUnderMaintenance does with Dispatchers.IO.
     */
    val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private var analyticsOptStatus = false
    /**
     * Stays null when no base URL is stored. It is passed to each Repository call as a nullable
     * value.
     */
    var apiService : GoApiService? = null

    /**
     * An empty stored base URL skips creating the service. Any other value builds it once for the
     * life of this view model.
     */
    init {
        if (Repository.sharedPrefManger.baseUrl != "") apiService =
            ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
    }

    /**
     * Receives the token-exchange redirect URL that initTokenExchange builds, or null when no
     * default server model is stored.
     */
    var openTokenRedirectEndPoint = MutableLiveData<String>()

    /**
     * Holds the JSON of the latest page request. Most handlers read its "data" object, so it must
     * be set before they are called.
     */
    var pageInformation: JSONObject? = null
    var uploadMediaType: String? = null


    /**
     * Back and forward availability, recomputed from navigationArrayList and currentContextPos
     * after each history change.
     */
    var backNavigationState = SingleLiveEvent<Boolean>()
    var forwardNavigationState = SingleLiveEvent<Boolean>()


    /**
     * The four sensor slots keep only the first reading since the last send.
     * prepareSensorDataContext emits a message once all four are filled and then clears them
     * through clearEvents.
     */
    var motionEvent: SensorEvent? = null
    var gyroEvent: SensorEvent? = null
    var heading: Float? = null
    var ypr: FloatArray? = null
    /**
     * Holds a file chooser callback between the pick request and its result.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun clearEvents() {
        motionEvent = null
        gyroEvent = null
        heading = null
        ypr = null
    }


    var isFromGetMedia = false

    /**
     * Posting false tells the observer to stop sensor updates. prepareSensorDataContext does this
     * when the page sets its "options" value to "0".
     */
    var registerSensors = SingleLiveEvent<Boolean>()

    /**
     * Each callback fills its slot only when the slot is empty, then tries to send. Example: two
     * motion events before any gyro event keep the first motion reading, and the second is
     * dropped.
     */
    val sensorsEvents = object : SensorUtil.SensorEvents
    {
        override fun onMotionEvent(event: SensorEvent) {
            if (motionEvent == null) motionEvent = event
            prepareSensorDataContext()
            Timber.d("Motion :" + event.values)
        }

        override fun onGyroEvent(event: SensorEvent) {
            if (gyroEvent == null) gyroEvent = event
            prepareSensorDataContext()
            Timber.d("Gyro : " + event.values)
        }
        override fun onAltitudeEvent(ypr: FloatArray) {
            if (this@ContentAppViewModel.ypr == null) this@ContentAppViewModel.ypr = ypr
            prepareSensorDataContext()
            Timber.d("Altitude : " + this@ContentAppViewModel.ypr)
        }
        override fun onHeadingEvent(degree: Int) {
            if (heading == null) heading = degree.toFloat()
            prepareSensorDataContext()
            Timber.d("Heading : " + degree)
        }
    }

    /**
     * UI signals. progressState drives the busy indicator, errorMessageResource carries a string
     * resource id, and tokenInit asks the screen to start initTokenExchange.
     */
    var progressState = SingleLiveEvent<Boolean>()
    var errorMessageResource = SingleLiveEvent<Int>()
    var tokenInit = SingleLiveEvent<Boolean>()

    var labelTitle = MutableLiveData<String>()
    var evaluationScript = MutableLiveData<String>()

    var isFavourite = MutableLiveData<Boolean>()
    var favouriteState = MutableLiveData<Boolean>()
    var hasAnyDownloads = MutableLiveData<Boolean>()

    var openFileUri = MutableLiveData<Uri>()

    var downloadedFileUri = MutableLiveData<Uri>()
    /**
     * MIME types used when opening files. They start as "*" and are replaced once a download
     * reports a real type.
     */
    var downloadedFileMime = "*"
    var openFileMime = "*"
    /**
     * Id of the DownloadManager request being awaited. handleDownloadedDoc ignores completions
     * with any other id, or any completion while this is null.
     */
    var downloadId: Long? = null

    var IsHomepages = false

    /**
     * URL of the last fully loaded page. addFavourite needs it to be non-null, and
     * loadDataFromIntent reloads the maintenance list only when it is set.
     */
    var pageCompletelyLoadedUrl: String? = null


    /**
     * Launch-bundle identity of the content app. In portal V2 mode LogicalId takes the
     * application_id value, and favourites are then matched on LogicalId rather than
     * ApplicationId.
     */
    var favoriteContext = ""
    var saveDocumentContext = ""
    var ApplicationTypeId = ""
    var ApplicationId = ""
    var LogicalId = ""
    var contentUrl: String? = ""
    var contentTitle = ""
    var IsAsboluteUrl = false
    var favoriteId = ""

    /**
     * shortCutContextInfo is the context the page last reported through handleSetShortCutContext.
     * It is compared against favourites and the navigation history.
     */
    var shortCutContextInfo = ""
    var showFavoriteName = ""

    var isFavDeleted = false
    /**
     * isFromNavigation is set by navigate and cleared by enableNavigation. It lets
     * enableNavigation move the position by one instead of recording a new entry.
     */
    var isFromNavigation = false
    /**
     * Ordered list of visited shortcut contexts, with currentContextPos pointing at the entry
     * being shown.
     */
    var navigationArrayList = ArrayList<String>()
    var currentContextPos: Int = 0
    var currentMediaPath: String = ""

    /**
     * While this is false, prepareInAppDrillBack does not record the last loaded context, and
     * loadFavouriteContext skips notification drill-backs.
     */
    var isAppInitDone = false

    var ignoreScrollBarState = MutableLiveData<Boolean>()

    var downloadParams = HashMap<String, String>()

    /**
     * Target context chosen by navigate. isAlreadyFavorite checks it when asked for a navigation
     * click.
     */
    var navigationFavContext = ""
    /**
     * Millisecond timestamp taken when this view model is created.
     */
    var sessionIdentifier = System.currentTimeMillis()
    private var notificationData: String? = null
    var showColemanGesture: Boolean = false
    /**
     * Drill-back details captured by handleLoadDrillBack. prepareArguments later passes
     * postFavoriteContext and postDrillBackType to the drill-back app's launch arguments.
     */
    var postDrillBackType: String? = null
    var postedDrillBackUrl: String? = null
    var shouldShowFavorite = false
    var postedApplicationID: String? = null
    var postLogicalId: String? = null
    var postFavoriteContext: String? = null
    /**
     * Cached token-exchange result. A non-null value stops loadDataFromIntent from asking for a
     * new exchange.
     */
    var tokenExchangeResponse: TokenExchangeResponse? = null

    /**
     * Used only for maintenance rechecks. clearMaintenanceState removes all of its pending
     * callbacks and messages.
     */
    var maintenanceHandler = Handler()

    /**
     * Sets labelTitle through setValue, so it must run on the main thread. A null bundle changes
     * nothing.
     */
    fun loadDataFromIntent(extras: Bundle?) {
        if (extras == null)
            return

        // The expired-session check uses the ApplicationId left from the previous load, because
        // this bundle is read only further down. A match drops the cached token so a new exchange
        // is requested.
        if ((EventRepo.expiredExchangeTokenSessions.value?.size ?: 0) > 0 && EventRepo.expiredExchangeTokenSessions.value?.contains(ApplicationId) == true) {
            tokenExchangeResponse = null
            EventRepo.expiredExchangeTokenSessions.value?.remove(ApplicationId)
        }

        var inforDeepDataInputBundle = Bundle()
        // When a stored task id exists, an applicationDrillback script for it is posted before the
        // rest of the bundle is read.
        if (Repository.sharedPrefManger.fedAlertTaskID != null) {
            var id = Repository.sharedPrefManger.fedAlertTaskID!!
            prepareFedSearchDrillBackContext(id)
        }
        // Absolute-URL launches set only the title and flags. The application ids, favourite
        // context and homepages flag keep their earlier values.
        if (extras.getBoolean("is_absolute_url")) {
            labelTitle.value = extras.getString("display_name") ?: ""
            if (extras.containsKey("is_absolute_url"))
                IsAsboluteUrl = extras.get("is_absolute_url") as Boolean


            if (inforDeepDataInputBundle.containsKey("favorite_id"))
                favoriteId = extras.get("favorite_id") as String
        } else {
            if (Repository.sharedPrefManger.fedAlertTaskID != null) {
                var id = Repository.sharedPrefManger.fedAlertTaskID!!
                prepareFedSearchDrillBackContext(id)
            }
            // The display name wins over content_title. When neither key is present, the title
            // becomes null.
            labelTitle.value = if (extras.containsKey("display_name")) {
                extras.getString("display_name")
            } else {
                extras.getString("content_title")
            }

            // This branch needs application_id in the bundle. A missing value makes the cast
            // throw.
            ApplicationId = extras.getString("application_id") as String

            if(Repository.sharedPrefManger.inforGoUsePortalV2)
                extras.getString("application_id")?.let {
                    LogicalId = it
                }
            else
                extras.getString("logical_id")?.let {
                    LogicalId = it
                }

            IsHomepages = extras.getBoolean("IsHomepages")

            extras.getString("application_type_id")?.let { ApplicationTypeId = it }
            extras.getString("favorite_context")?.let {
                Timber.e("Decode Link Favorite Context 223 $it")
                favoriteContext = it
            }

            IsAsboluteUrl = extras.getBoolean("is_absolute_url")

            extras.getString("favorite_id")?.let { favoriteId = it }
        }


        // Picks the separator for the extra parameters. A URL that already has a query gets "&",
        // and any other URL gets "?". With no content_url at all, the null result falls back to
        // "?".
        var inforStartCode = extras.getString("content_url")?.let {
            if (it.contains("?"))
                "&"
            else
                "?"
        }


        if (inforStartCode == null)
            inforStartCode = "?"

        //Append Current Language
        val currentLanguage = GoApplication.instance.resources.configuration.locale.toLanguageTag()
        // Example: with language tag en-US the string becomes "?inforCurrentLanguage=en-US", and
        // each later step appends an "&name=value" pair.
        inforStartCode += "inforCurrentLanguage=$currentLanguage"

        //Append Current Locale
        val currentLocale = Locale.getDefault().toLanguageTag()
        inforStartCode += "&inforCurrentLocale=${currentLocale}"

        //Append TimeZone
        val timeZoneOffSet = Calendar.getInstance().timeZone.rawOffset / 1000
        // rawOffset is in milliseconds and leaves out daylight saving. For UTC+05:30 it is
        // 19800000, so the value sent is 19800.
        inforStartCode += "&inforTimeZone=$timeZoneOffSet"

        //Append standard TimeZone
        val stdTimeZone = Calendar.getInstance().timeZone.id
        inforStartCode += "&inforStdTimeZone=$stdTimeZone"

        //Append Application Theme
        val inforThemeName = if (Helper.isDarkTheme(true)) "Dark" else "Light"
        inforStartCode += "&inforThemeName=$inforThemeName"
        //Append Application container
        inforStartCode += "&contentContainer=InforGo"

        //Append Application Analytics Opt In Status
        val analyticsOptInStatus = if (Repository.sharedPrefManger.isSharedWithDevelopers) "1" else "0"
        inforStartCode += "&inforGoAnalyticsOptInStatus=$analyticsOptInStatus"

        // Remembers the opt-in value sent in the URL. prepareChangeAnalyticsOptInStatus compares
        // against it to decide whether the page must be told of a change.
        analyticsOptStatus = Repository.sharedPrefManger.isSharedWithDevelopers

        // Both branches append inforStartMode, defaulting to 0. Homepages also replace the title
        // with the homepages label.
        if (IsHomepages) {
            labelTitle.value = GoApplication.instance.getString(R.string.title_homepages)
            val inforStartMode = extras.getInt("inforStartMode", 0)
            inforStartCode += "&inforStartMode=$inforStartMode"
        } else {
            val inforStartMode = extras.getInt("inforStartMode", 0)
            inforStartCode += "&inforStartMode=$inforStartMode"
        }

        // Application type "3" keeps the bundle URL unchanged. Every other type gets all the
        // appended parameters.
        extras.getString("content_url")?.let {
            contentUrl = if (ApplicationTypeId != "3") {
                it + inforStartCode
            } else {
                it
            }

        }
        extras.getString("content_title")?.let { contentTitle = it }

        extras.getString("notification_data")?.let {
            notificationData = it
        }

        postDrillBackType = extras.getString("drill_back_type") ?: ""

        extras.getBoolean("reload_home_page", false)

        // The homepages maintenance list is requested only after a page has already finished
        // loading once.
        if (IsHomepages && pageCompletelyLoadedUrl != null) {
            loadMaintenanceAppsList()
        }

        loadFavouriteContext()
        showHideFavorite()

        checkAttachments()

        // With SSO on, a token exchange is requested when there is no cached token and the type is
        // not "3". The maintenance check runs in both branches.
        if(Repository.sharedPrefManger.getSSOVersion() != 0) {
            if (tokenExchangeResponse == null && ApplicationTypeId.trim() != "3")
                tokenInit.postValue(true)
            serviceScope.launch { isUnderMaintenance() }
        } else {
            serviceScope.launch { isUnderMaintenance() }
        }
    }

    /**
     * Flow: show progress, then stop if maintenance is active. Otherwise exchange the content URL
     * for a token and post the redirect endpoint that the screen opens next.
     */
    fun initTokenExchange() {
        serviceScope.launch {

            Timber.d(contentUrl.toString())

            progressState.postValue(true)

            val isUnderMaintenance = isUnderMaintenance()

            Timber.e("content App is UnderMaintenance: $isUnderMaintenance")

            if(isUnderMaintenance)
                return@launch

            // contentUrl must be set, normally by loadDataFromIntent, or the non-null assertion
            // throws inside the coroutine.
            val response = InforTokenExchangeService.getAppToken(contentUrl!!)
            // The session timeout is stored even when the exchange fails.
            Repository.sharedPrefManger.contentAppWebToken = response.getSessionTimeOutForLocalTimeZone()
            // Success needs both no error and an access token. Only then is the response cached,
            // so loadDataFromIntent stops asking for another exchange.
            if (response.error == null && response.accessToken != null) {
                tokenExchangeResponse = response
                val defaultServerModel = Repository.sharedPrefManger.defaultServerModel
                var redirectEndPoint: String? = null
                defaultServerModel?.let {

                    // When a federation host is configured it forms the base. Otherwise the base
                    // is authHostUrl cut before its own path. Both end with the upper-cased tenant
                    // id and the exchange code.
                    redirectEndPoint = if (Repository.sharedPrefManger.pingFederateHostURL != null) {
                        Repository.sharedPrefManger.pingFederateHostURL + "/inforsts/" + it.tenantId?.uppercase(
                            Locale.ENGLISH
                        ) + "/tokenexchange/SSO?code=" + response.accessToken
                    } else {
                        // substringBefore with the parsed path keeps only the scheme and host part
                        // of authHostUrl. When the path is null, the empty delimiter gives an
                        // empty prefix.
                        it.authHostUrl?.substringBefore(
                            Uri.parse(
                                defaultServerModel.authHostUrl
                            ).path ?: ""
                        ) + "/inforsts/" + it.tenantId?.uppercase(
                            Locale.ENGLISH
                        ) + "/tokenexchange/SSO?code=" + response.accessToken
                    }
                }
                // The exchange code is kept out of the logs
                Timber.d("Content App redirect : ${redirectEndPoint?.substringBefore("?code=")}")
                Timber.e("Content App token redirect endpoint called : ${redirectEndPoint?.substringBefore("?code=")}")
                openTokenRedirectEndPoint.postValue(redirectEndPoint)
            } else {
                // A time-out error that equals the retry message starts a fresh exchange in a new
                // coroutine and shows the retry message. Progress stays on meanwhile.
                if (response.error != null && response.error == GoApplication.instance
                        .getString(R.string.msg_err_login_conn_time_out_retrying)
                ) {
                    initTokenExchange()
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_login_conn_time_out_retrying)
                } else {
                    progressState.postValue(false)
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                }
            }
        }
    }
    /**
     * Returns true only while the server reports active maintenance. A scheduled window posts its
     * start date, no maintenance clears the state, and any failure or null response returns false.
     */
    private suspend fun isUnderMaintenance(): Boolean {

        return withContext(Dispatchers.IO) {
            // The excluded logical id prefix, or the maintenance page setting being off, skips the
            // server call.
            if (LogicalId.lowercase(Locale.ROOT).startsWith("lid://infor.osportal") ||
                !Repository.sharedPrefManger.enableMaintenancePage
            ) {
                return@withContext false
            }

            val isV2Mode = Repository.sharedPrefManger.inforGoUsePortalV2

            try {
                val response = Repository.getMaintenanceState(apiService, LogicalId)
                    ?: return@withContext false

                val maintenance = JSONObject(response.toString())

                // Active maintenance takes precedence over a scheduled window in the same
                // response.
                if (maintenance.optBoolean("ActivelyUnderMaintenance", false)) {
                    handleActiveMaintenance(maintenance, isV2Mode)
                    return@withContext true // Set to true when actively under maintenance
                }

                // Either the HasMaintenance or the MaintenanceScheduled flag counts as scheduled.
                if (isMaintenanceScheduled(maintenance)) {
                    handleScheduledMaintenance(maintenance, isV2Mode)
                } else {
                    clearMaintenanceState()
                }
                // Default to false if none of the above conditions are met
                return@withContext false
            } catch (e: Exception) {
                Timber.e(e, "Error checking maintenance state")
                false
            }
        }
    }

    /**
     * Publishes the readable end time and the active flag, clears any pre-maintenance date, and
     * arms a recheck at the end time.
     */
    private suspend fun handleActiveMaintenance(maintenance: JSONObject, isV2Mode: Boolean) {
        val endTime = maintenance.optString("EndTime", "")
        EventRepo.underMaintenanceData = Utils.getReadableDate(
            endTime,
            2,
            isV2Mode
        )
        EventRepo.underMaintenanceState.postValue(true)
        EventRepo.preMaintenanceDate.postValue(null)

        scheduleNextCheck(endTime, isV2Mode)
    }

    /**
     * An empty StartTime posts nothing and arms no recheck.
     */
    private suspend fun handleScheduledMaintenance(maintenance: JSONObject, isV2Mode: Boolean) {
        val startTime = maintenance.optString("StartTime", "")
        if (startTime.isNotEmpty()) {
            val formattedStartTime = Utils.getReadableDate(
                startTime,
                2,
                isV2Mode
            )
            EventRepo.preMaintenanceDate.postValue(formattedStartTime)
            scheduleNextCheck(startTime, isV2Mode)
        }
    }

    private fun isMaintenanceScheduled(maintenance: JSONObject): Boolean {
        return maintenance.optBoolean("HasMaintenance", false) ||
                maintenance.optBoolean("MaintenanceScheduled", false)
    }

    /**
     * scheduleNextCheckWork runs on the main dispatcher, while the caller stays on IO.
     */
    private suspend fun scheduleNextCheck(timeString: String, isV2Mode: Boolean) {
        withContext(Dispatchers.Main) {
            this@ContentAppViewModel.scheduleNextCheckWork(timeString, isV2Mode)
        }
    }

    /**
     * Removing every pending callback stops any armed recheck before both maintenance signals are
     * reset.
     */
    private fun clearMaintenanceState() {
        Timber.d("Maintenance not scheduled")
        maintenanceHandler.removeCallbacksAndMessages(null)
        EventRepo.underMaintenanceState.postValue(false)
        EventRepo.preMaintenanceDate.postValue(null)
    }

    /**
     * Needs pageCompletelyLoadedUrl to be set and ApplicationTypeId to be numeric; otherwise the
     * non-null assertion or toInt throws. The id sent follows the same V2 rule as
     * getGroupedFavourite.
     */
    fun addFavourite(name: String) {
        serviceScope.launch {
            progressState.postValue(true)
            EventRepo.isFavReload.value = true

            Repository.addFavourite(
                apiService,
                name,
                pageCompletelyLoadedUrl!!, shortCutContextInfo, contentTitle,
                if (Repository.sharedPrefManger.inforGoUsePortalV2) LogicalId else ApplicationId,
                ApplicationTypeId.toInt(),
                AddFavouriteHandler(this@ContentAppViewModel)
            )
        }
    }

    /**
     * The favourite is found by the current shortcut context, so the page must already be a
     * favourite for the non-null assertion to hold. The list is fetched again after the delete.
     */
    fun deleteFavourite() {
        serviceScope.launch {
            progressState.postValue(true)
            EventRepo.isFavReload.value = true
            val favId = Helper.getFavouriteId(Repository.favouriteList.value as ArrayList<FavoriteModel>, shortCutContextInfo)
            Timber.d(favId)
            Repository.deleteFavourites(apiService, favId!!, DeleteFavouriteHandler(this@ContentAppViewModel))
            Repository.getFavourites(apiService)
        }
    }

    /**
     * Returns null for an empty or missing list. Otherwise it returns a new list filtered on
     * logicalid in V2 mode or on applicationId otherwise.
     */
    fun getGroupedFavourite(applicationId: String): ArrayList<FavoriteModel>? {
        val favList = Repository.favouriteList.value as ArrayList<FavoriteModel>?
        return if (!favList.isNullOrEmpty()) {
            if (Repository.sharedPrefManger.inforGoUsePortalV2)
                ArrayList(favList.filter { applicationId == it.logicalid })
            else
                ArrayList(favList.filter { applicationId == it.applicationId })
        } else null
    }

    /**
     * Empties the history and disables both navigation buttons.
     */
    fun clearNavigations() {
        navigationArrayList.clear()
        currentContextPos = 0
        backNavigationState.postValue(false)
        forwardNavigationState.postValue(false)
    }

    /**
     * Called when the page reports a context. A context reached through navigate moves the
     * position one step back or forward. A new context drops any forward entries and is appended,
     * like browser history.
     */
    private fun enableNavigation() {
        // The step is backward when the previous entry matches the reported context, and forward
        // otherwise when the next entry matches.
        if (isFromNavigation && Helper.isSameContext(navigationFavContext, shortCutContextInfo)) {
            if (currentContextPos > 0 && Helper.isSameContext(
                    shortCutContextInfo,
                    navigationArrayList[currentContextPos - 1]
                )
            ) {
                currentContextPos--
            } else if (Helper.isSameContext(
                    shortCutContextInfo,
                    navigationArrayList[currentContextPos + 1]
                )
            ) {
                currentContextPos++
            }
            isFromNavigation = false
        } else if (navigationArrayList.size == 0 || !Helper.isSameContext(navigationArrayList[currentContextPos], shortCutContextInfo)) {
            // Example: history [A, B, C] at position 0 and new context D. The sublist from 1 to 3
            // is cleared, D is appended, and the history becomes [A, D] at position 1.
            if (navigationArrayList.size > 0 && currentContextPos != navigationArrayList.size - 1) {
                if (currentContextPos + 1 == navigationArrayList.size - 1) {
                    navigationArrayList.removeAt(navigationArrayList.size - 1)
                } else {
                    navigationArrayList.subList(
                        currentContextPos + 1,
                        navigationArrayList.size
                    ).clear()
                }
            }
            navigationArrayList.add(shortCutContextInfo)
            currentContextPos = navigationArrayList.size - 1
        }
        // Back is enabled past the first entry. Forward is enabled whenever entries follow the
        // current position.
        backNavigationState.postValue(currentContextPos > 0)
        forwardNavigationState.postValue(currentContextPos >= 0 && currentContextPos < navigationArrayList.size - 1)
    }

    /**
     * Only computes the target entry and asks the page to show it. The position itself moves
     * later, when the page reports the context and enableNavigation sees isFromNavigation.
     */
    fun navigate(navigateBack: Boolean) {
        try {
            var tempPos = currentContextPos
            if (navigationArrayList.size > 0) {
                if (navigateBack) {
                    if (--tempPos < 0)
                        tempPos = 0
                } else {
                    if (++tempPos > navigationArrayList.size)
                        tempPos = navigationArrayList.size
                }
                // The flag and target tell enableNavigation and isAlreadyFavorite that the next
                // reported context came from this navigation.
                isFromNavigation = true
                navigationFavContext = navigationArrayList[tempPos]
                prepareNavigationContext()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Several values are posted in turn. Because postValue delivers only the latest pending value,
     * an already favourited context ends with isFavourite true.
     */
    private fun showHideFavorite() {

        if (favoriteContext.isNotEmpty()
            && Helper.isSameContext(favoriteContext, shortCutContextInfo)
            && isAlreadyFavorite()
        )
            isFavourite.postValue(true)
        else
            isFavourite.postValue(false)

        if (shouldShowFavorite)
            isFavourite.postValue(false)
        else
            favouriteState.postValue(false)

        if(isAlreadyFavorite())
            isFavourite.postValue(true)
    }

    /**
     * Checks shortCutContextInfo, or navigationFavContext for a navigation click. An empty context
     * or a missing list gives false.
     */
    private fun isAlreadyFavorite(isNavigationClick: Boolean = false): Boolean {
        var isAlreadyFavorite = false
        var favoriteContext = shortCutContextInfo

        if (isNavigationClick) {
            favoriteContext = navigationFavContext
        }

        if (favoriteContext.isNotEmpty()) {
            val favList =
                Repository.favouriteList.value as ArrayList<FavoriteModel>? ?: return false
            val favId = Helper.getFavouriteId(favList, favoriteContext)
            isAlreadyFavorite = favId != null
        }
        return isAlreadyFavorite
    }

    fun updateSession(bitMap: Bitmap?) {
        serviceScope.launch {
            this@ContentAppViewModel.updateSessionWork(bitMap)
        }
    }

    /**
     * Both overloads open the document through a helper object run in serviceScope.
     */
    private fun openDocument(fileName: String) {
        serviceScope.launch {
           OpenDocumentFromFileName(fileName, this@ContentAppViewModel)()
        }
    }

    private fun openDocument(attachment: Attachment) {
        serviceScope.launch {
            OpenDocumentFromAttachment(attachment, this@ContentAppViewModel)()
        }
    }

    /**
     * Runs when a download finishes. It copies the fixed temporary download into a new temp file
     * whose extension comes from the MIME type, then exposes it through the FileProvider as
     * openFileUri.
     */
    fun handleDownloadedDoc(downloadId: Long) {

        serviceScope.launch {
            progressState.postValue(true)
            try {
                // Both guards drop completions that do not belong to this view model's request.
                if (this@ContentAppViewModel.downloadId == null)
                    return@launch
                if (downloadId != this@ContentAppViewModel.downloadId)
                    return@launch
                Timber.d("Download completed ${this@ContentAppViewModel.downloadId}")
                val dm =
                    GoApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                val q = DownloadManager.Query()
                q.setFilterById(downloadId)
                val c = dm?.query(q)
                // No matching row in the download query leaves the flow without an error message.
                // The finally block still hides progress.
                if (c?.moveToFirst() == true) {
                    val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    val mediaType =
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        mediaType ?: return@launch

                        openFileMime = mediaType
                        val sourceLocation =
                            File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                ".inforgo_temp_doc"
                            )
                        // text/csv is mapped to text/comma-separated-values before the extension
                        // lookup. A type with no known extension falls back to "txt".
                        val downloadedMime =
                            if (mediaType == "text/csv") "text/comma-separated-values" else mediaType

                        val targetLocation =
                            FileService.createTempFile(
                                MimeTypeMap.getSingleton()
                                    .getExtensionFromMimeType(downloadedMime)
                                    ?: "txt"
                            )
                        // The copy overwrites any existing target before the source is deleted.
                        sourceLocation.copyTo(targetLocation, true)
                        sourceLocation.delete()
                        openFileUri.postValue(
                            FileProvider.getUriForFile(
                                GoApplication.instance,
                                "com.branerix.go.fileprovider",
                                targetLocation
                            )
                        )
                        progressState.postValue(false)
                    } else {
                        errorMessageResource.postValue(R.string.msg_err_file_download_failed)
                    }
                }
                c?.close()

            } catch (e: Exception) {
                e.printStackTrace()
                errorMessageResource.postValue(R.string.msg_err_file_download_failed)

            } finally {
                progressState.postValue(false)
            }
        }
    }


    /**
     * The scroll-bar state is ignored unless the page sends state "1". A missing state counts as
     * not "1".
     */
    fun handleBottomBarState() {
        val fileInfo = pageInformation?.optJSONObject("data")
        fileInfo?.let {
            ignoreScrollBarState.postValue(it.optString("state") != "1")
        }
    }

    /**
     * With a favourite context and a non-absolute URL, a drill-back type other than
     * prepareFavoriteContext goes to FavouriteContextDelay. Any other type sends the context
     * directly. Without a favourite context, an in-app drill-back with a null link is attempted.
     */
    fun loadFavouriteContext() {
        Timber.e("Decode Link load FavoriteContext")
        if (favoriteContext.isNotEmpty() && !IsAsboluteUrl) {
            Timber.e("Decode Link load FavoriteContext $postDrillBackType")
            if (postDrillBackType != "" && postDrillBackType != "prepareFavoriteContext") {
                serviceScope.launch {
                    FavouriteContextDelay(this@ContentAppViewModel)()
                }
            } else {
                val prepareContextToBeLoaded = JSONObject()

                // Drops a leading "?favoriteContext=" so the link built below does not repeat the
                // key.
                if (postDrillBackType == "prepareFavoriteContext"  && favoriteContext.startsWith("?favoriteContext", true) ) {
                       favoriteContext = favoriteContext.replace("?favoriteContext=","",ignoreCase = true)
                }

                prepareContextToBeLoaded.put("favoriteContext", favoriteContext)
                // Example: context X with LogicalId L gives "?favoriteContext=X&LogicalId=L". An
                // empty LogicalId gives "?favoriteContext=X".
                val link = if (LogicalId.isEmpty())
                                   "?favoriteContext=$favoriteContext"
                            else{
                                    "?favoriteContext=${favoriteContext}&LogicalId=$LogicalId"

                            }
                prepareContextToBeLoaded.put("link", link)
                // Waits one second, then sets the script directly; the scope runs on the main
                // dispatcher.
                serviceScope.launch {
                    delay(1000)
                    Timber.e("Decode Link Prepare Favorite Context pass")
                    evaluationScript.setValue("javascript:infor.companyon.client.sendMobileMessage('showFavoriteContext',$prepareContextToBeLoaded);")
                }
            }
        } else {
            serviceScope.launch {
                delay(1000)
                Timber.e("Decode Link Prepare Favorite Context fail outer ${"else"}")
                prepareInAppDrillBack(favoriteContext, null)
            }
        }

        // Notification drill-backs run only after app init. A message with a drillbackURL string
        // takes the rich path, and any other message uses the Id and ViewId path.
        if (notificationData != null && isAppInitDone) {
            val messageObject = JSONObject(notificationData!!)
            try {
                val drillbackURL = messageObject.get("drillbackURL") as String
                Timber.d("Starting rich PN drill back")
                serviceScope.launch {
                    delay(1000)
                    prepareRichPNDrillback()
                }
            } catch (e: Exception) {
                Timber.d("Starting drill back")
                serviceScope.launch {
                    delay(1000)
                    prepareNotificationDrillBackContext()
                }
            }
        }

    }

    /**
     * Resets the last loaded context so a later drill-back is not suppressed as a repeat. It
     * records the new shortcut context in the history when the page sends absoluteURL "false".
     */
    fun handleSetShortCutContext() {

        Timber.d("SetShortCutContext called")
        val fileInfo = pageInformation?.optJSONObject("data")

        EventRepo.lastLoadedAppContext.postValue(null)
        fileInfo?.let {
            val absoluteUrl = it.optString("absoluteURL")
            showFavoriteName = it.optString("name")
            shouldShowFavorite = true
            if (absoluteUrl.isNotEmpty()) {
                Timber.d("absoluteUrl: $absoluteUrl")
                if (absoluteUrl.equals("false", true)) {
                    shortCutContextInfo = it.optString("shortcutContext")?.toString()!!
                    Timber.d("SetShortCutContext Set: $shortCutContextInfo")
                    try {
                        enableNavigation()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
        showHideFavorite()

    }

    /**
     * Reads the document fields from the page data and hands the name, data and MIME type to
     * handleOpenDocumentWork in serviceScope.
     */
    fun handleOpenDocument() {
        val fileInfo = pageInformation?.optJSONObject("data") ?: return
        val fileName = fileInfo.optString("fileName")
        val rawFileData: String = fileInfo.optString("fileData")
        val mime = fileInfo.optString("fileType")
        var fileData: String? = null

        try {
            val parts = rawFileData.split(";", limit = 1)
            if (parts.size > 1) {
                if (parts[1].split(",", limit = 1).size > 1)
                    fileData = rawFileData
            } else {
                fileData = rawFileData
            }
        } catch (e: Exception) {
            fileData = rawFileData
        }

        serviceScope.launch {
            this@ContentAppViewModel.handleOpenDocumentWork(fileData, fileName, mime)
        }
    }

    /**
     * Writes the page's Base64 file data into the app files directory, then opens it and records
     * the attachment. A file that already exists is opened without decoding again.
     */
    fun handleSaveDocument(context: Context) {
        progressState.postValue(true)
        try {
            val fileInfo = pageInformation?.optJSONObject("data") ?: return

            val fileName = fileInfo.optString("fileName")
            var fileData: String = fileInfo.optString("fileData")
            val mime = fileInfo.optString("fileType")
            val fileID = fileInfo.optLong("fileID")
            // The stored user GUID must be present, or the non-null assertion throws. The
            // attachment is keyed by user, application, file id and name.
            val attachment =
                Attachment(Repository.sharedPrefManger.userGuid!!, ApplicationId, "$fileID", fileName)


            when (mime) {
                "text/plain" -> {
                }
                "image/jpeg",
                "image/gif",
                "image/png",
                "application/pdf" -> {
                }
            }
            val filesDir = GoApplication.instance.filesDir
            val file = File(
                filesDir,
                fileName.toString()
            )

            // Canonical paths reject names that resolve outside the files directory. Example:
            // "../x" resolves to the parent directory and is refused with the download-failed
            // message.
            if (!file.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
                errorMessageResource.postValue(R.string.msg_err_file_download_failed)
                progressState.postValue(false)
                return
            }

            // An existing file with the same name is reused as it is.
            if (file.exists()) {
                openDocument(fileName!!)
                progressState.postValue(false)
                return
            }
            try {
                progressState.postValue(true)
                // Base64.DEFAULT accepts the data with or without line breaks. Invalid input
                // throws and is reported as a failed download.
                val decodedFile = Base64.decode(fileData, Base64.DEFAULT)

                val outputStream = FileOutputStream(file)
                outputStream.write(decodedFile)
                outputStream.close()
                openDocument(fileName!!)
                // The attachment is recorded only after the write succeeds. The return inside try
                // still runs the finally block, which hides progress.
                serviceScope.launch {
                    this@ContentAppViewModel.handleSaveDocumentWork(attachment)
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
                errorMessageResource.postValue(R.string.msg_err_file_download_failed)
            } finally {
                progressState.postValue(false)
            }
        } catch (e: Exception) {
            Timber.e(e)
            progressState.postValue(false)
        }
    }


    /**
     * Decodes the page's drill-back link into query parameters. It sends the drill-back inside the
     * current app when LogicalId matches, hands another app's link to handleLoadDrillBackWork when
     * it has no ViewId, and resolves it through the API otherwise.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun handleLoadDrillBack(type: String?) {

        type ?: return
        val drillBackData = pageInformation?.optJSONObject("data")
        Timber.e("DEBUG: handleLoadDrillBack - Entered with drillBackType: $type")
        drillBackData?.let {
            val link = it.optString("link")
            Timber.e("DEBUG: handleLoadDrillBack - DrillBackLink: $link")

            if (link.isEmpty()) {
                EventRepo.errorMessageResource.postValue(R.string.msg_invalid_drillback)
                Timber.e("DEBUG: handleLoadDrillBack - Invalid drill back link: empty")
                return
            }

            val decodeLink = URLDecoder.decode(link, CharEncoding.UTF_8)
            Timber.e("DEBUG: handleLoadDrillBack - Decoded Link: $decodeLink")

            // An empty parameter map is reported as an invalid drill-back.
            val queryMap = Utils.getTheRequestParams(decodeLink)

            if (queryMap.isNotEmpty()) {
                val requestJson = JSONObject(queryMap)
                postLogicalId = requestJson.optString("LogicalId")
                requestJson.optString("drillbackURL")
                postFavoriteContext = requestJson.optString("favoriteContext")
                Timber.e("DEBUG: handleLoadDrillBack - Request JSON: $requestJson")
                // With no favoriteContext but a page value P, the context becomes
                // {"drillBackType":"page","id":"P"}.
                if (postFavoriteContext == null || postFavoriteContext?.length == 0) {
                    val page = requestJson.optString("page")
                    if (page.isNotEmpty()) {
                        val jsonObject = JSONObject()
                        jsonObject.put("drillBackType", "page")
                        jsonObject.put("id", page)
                        postFavoriteContext = jsonObject.toString()
                        Timber.e("DEBUG: handleLoadDrillBack - Created Favorite Context: $postFavoriteContext")
                    }
                }

                if (postLogicalId != null) {

                    postDrillBackType = type
                    Timber.e("DEBUG: handleLoadDrillBack - Post DrillBackType: $postDrillBackType")

                    // The application drill-back type sends the raw link alone. Other types pair
                    // it with the request's favoriteContext.
                    if (LogicalId == postLogicalId) {
                        if (type == "prepareApplicationDrillback") {
                            prepareInAppDrillBack(link, null)
                        } else
                            prepareInAppDrillBack(link, requestJson.optString("favoriteContext"))
                    } else { // Different application
                        val viewId = requestJson.optString("ViewId")
                        Timber.e("DEBUG: handleLoadDrillBack - View ID: $viewId, Request JSON: $requestJson")

                        // Without a ViewId, the decoded link goes straight to
                        // handleLoadDrillBackWork on the main dispatcher.
                        if (viewId.isEmpty()) {
                            serviceScope.launch {
                                withContext(Dispatchers.Main) {
                                   this@ContentAppViewModel.handleLoadDrillBackWork(decodeLink)
                                }
                            }
                        } else {
                            loadDrillBackLinkFromApi(link, requestJson)
                            Timber.e("DEBUG: handleLoadDrillBack - Loading DrillBackLink from API: $link")
                        }
                    }
                } else {
                    Timber.e("DEBUG: handleLoadDrillBack - Post LogicalId is null")
                }
            } else {
                EventRepo.errorMessageResource.postValue(R.string.msg_invalid_drillback)
                Timber.e("DEBUG: handleLoadDrillBack - Invalid drill back: empty query map")
            }
        }
            ?: run {
                EventRepo.errorMessageResource.postValue(R.string.msg_invalid_drillback)
                Timber.e("DEBUG: handleLoadDrillBack - Page data is null")
            }
    }

    /**
     * Downloads the attachment the page names. Repository returns -1 on failure, and only other
     * results refresh the downloads flag and open the file.
     */
    fun handleDownloadDocument() {

        progressState.postValue(true)
        try {
            val fileInfo = pageInformation?.optJSONObject("data") ?: return
            val fileName = fileInfo.optString("fileName")
            val fileID = fileInfo.optString("fileID")
            val attachment =
                Attachment(Repository.sharedPrefManger.userGuid!!, ApplicationId, fileID, fileName)
            serviceScope.launch {
                val awaitDownloadDocument = Repository.downloadDocument(apiService, attachment)
                progressState.postValue(false)
                if (awaitDownloadDocument != -1L) {
                    checkAttachments()
                    openDocument(attachment)
                }

            }
        } catch (e: Exception) {
            Timber.e(e)
            progressState.postValue(false)
        }
    }

    /**
     * Restores the favourite name to the content title, waits 300 ms, asks the page to load its
     * home view, then runs ReloadHomeContextClearer on the main dispatcher.
     */
    fun prepareReloadHomeContext() {
        showFavoriteName = contentTitle
        showHideFavorite()
        serviceScope.launch {
            delay(300)
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('loadHomeView','');")
            withContext(Dispatchers.Main) {
                ReloadHomeContextClearer(this@ContentAppViewModel)()
            }
        }
    }

    /**
     * Sends the history entry chosen by navigate as a showFavoriteContext message, with the same
     * link format as loadFavouriteContext.
     */
    @Throws(JSONException::class)
    private fun prepareNavigationContext() {
        Timber.d(navigationFavContext)
        val prepareContextToBeLoaded = JSONObject()
        prepareContextToBeLoaded.put("favoriteContext", navigationFavContext)
        val link = if (LogicalId.isEmpty())
            "?favoriteContext=$navigationFavContext"
        else
            "?favoriteContext=${navigationFavContext}&LogicalId=${LogicalId}"
        prepareContextToBeLoaded.put("link", link)
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('showFavoriteContext',$prepareContextToBeLoaded);")
    }

    /**
     * Status is "0" only for connection type "0" and "1" for every other type. With no page data,
     * the null source is dropped from the JSON by org.json.
     */
    fun prepareNetworkInfoContext(connectionType: String) {
        val status = if (connectionType == "0") "0" else "1"
        val fileInfo = pageInformation?.optJSONObject("data")
        val mainObj = JSONObject()
        val dataItems = JSONObject()
        try {
            dataItems.put("status", status)
            dataItems.put("connectionType", connectionType)
            mainObj.put("source", fileInfo?.optString("source"))
            mainObj.put("data", dataItems)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        val jsonObject = mainObj.toString()
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_shareNetworkInfo',$jsonObject);")

    }

    fun prepareLocationContext(location: Location) {
        Timber.d(location.latitude.toString() + "," + location.longitude)
        // Five decimals with ROOT symbols always use a dot. Example: 52.3702157 becomes
        // "52.37022".
        val format = DecimalFormat("#.#####", DecimalFormatSymbols(Locale.ROOT))
        val resultLatitude = format.format(location.latitude).toString()
        val resultLongitude = format.format(location.longitude).toString()
        val fileInfo = pageInformation?.optJSONObject("data")
        val mainObj = JSONObject()
        try {
            val dataItems = JSONObject()
            dataItems.put("lat", resultLatitude)
            dataItems.put("long", resultLongitude)
            mainObj.put("source", fileInfo?.optString("source"))
            mainObj.put("data", dataItems)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        val jsonString = mainObj.toString()
        // Unlike the other messages, this payload is wrapped in quotes, so the page receives it as
        // a string.
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_shareGeoLocation','$jsonString');")

    }

    /**
     * Needs both scan data and page data; either missing sends nothing.
     */
    fun prepareQrCodeContext(data: String?) {
        data ?: return
        val fileInfo = pageInformation?.optJSONObject("data") ?: return
        val mainObj = JSONObject()
        try {
            mainObj.put("source", fileInfo.optString("source"))
            mainObj.put("data", data)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        val jsonObject = mainObj.toString()
        Timber.d(jsonObject)
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_shareQRCodeData',$jsonObject);")
    }

    /**
     * setValue makes progress visible at once and needs the main thread. The media is then loaded
     * by PrepareMediaContextLoader.
     */
    fun prepareMediaContext(uri: Uri?) {
        uri ?: return
        progressState.value = true

        serviceScope.launch {
            PrepareMediaContextLoader(uri, this@ContentAppViewModel)()
        }
    }

    /**
     * Shows progress and hands the recorded audio path to prepareUploadAudioContextWork.
     */
    fun prepareUploadAudioContext(file: String) {
        progressState.postValue(true)

        serviceScope.launch {
            this@ContentAppViewModel.prepareUploadAudioContextWork(file)
        }

    }

    /**
     * Sends one combined reading only after all four sensor slots are filled, then clears them so
     * the next message uses fresh first readings.
     */
    @Throws(JSONException::class)
    fun prepareSensorDataContext() {
        if (motionEvent != null && gyroEvent != null && heading != null && ypr != null) {
            val fileInfo = pageInformation?.optJSONObject("data") ?: return
            // A page "options" value of "0" stops sensor updates and discards the collected
            // readings.
            if (fileInfo.optString("options") != "" && fileInfo.getString("options") == "0") {
                registerSensors.postValue(false)
                clearEvents()
                return
            }
            // Each reading is read at indices 0 to 2. The attitude array's entries are labelled
            // pitch, roll and yaw in that order, and heading is truncated to an int.
            val mainObj = JSONObject()
            val dataObj = JSONObject()

            //Acceleration
            val accObj = JSONObject()
            accObj.put("x", motionEvent?.values?.get(0))
            accObj.put("y", motionEvent?.values?.get(1))
            accObj.put("z", motionEvent?.values?.get(2))
            dataObj.put("acceleration", accObj)

            //Gyro
            val gyroObj = JSONObject()
            gyroObj.put("x", gyroEvent?.values?.get(0))
            gyroObj.put("y", gyroEvent?.values?.get(1))
            gyroObj.put("z", gyroEvent?.values?.get(2))
            dataObj.put("gyro", gyroObj)

            //Attitude
            val attiObj = JSONObject()
            attiObj.put("pitch", ypr?.get(0))
            attiObj.put("roll", ypr?.get(1))
            attiObj.put("yaw", ypr?.get(2))
            dataObj.put("attitude", attiObj)

            //Heading
            dataObj.put("heading", heading?.toInt())

            try {
                mainObj.put("source", fileInfo.optString("source"))
                mainObj.put("data", dataObj)
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
            val jsonString = mainObj.toString()
            Timber.d(jsonString)
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_shareDeviceMotionInfo',$jsonString);")
            clearEvents()
        }
    }

    /**
     * Builds a drill-back query from the stored notification. ViewId defaults to MessageSearch,
     * and the message id is read from "Id" or, failing that, "ID".
     */
    internal fun prepareNotificationDrillBackContext() {
        try {
            val messageObject = JSONObject(notificationData!!)
            val logicalId = messageObject.optString("LogicalId")
            var viewId = messageObject.optString("ViewId")
            // Example: LogicalId L with no ViewId and ID 7 gives
            // "?LogicalId=L&ViewId=MessageSearch&ID=7".
            if (viewId.isEmpty()) viewId = "MessageSearch"
            var messageID = messageObject.optString("Id")
            if (messageID.isEmpty()) messageID = messageObject.optString("ID")
            val prepareContextToBeLoaded = JSONObject()

            prepareContextToBeLoaded.put(
                "applicationDrillback",
                "?LogicalId=$logicalId&ViewId=$viewId&ID=$messageID"
            )
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('applicationDrillback',$prepareContextToBeLoaded);")
            Timber.d("Drill back triggered")

            // Clearing both the field and the saved copy makes each notification drill back once.
            notificationData = null
            Repository.sharedPrefManger.saveOpenedNotificationData("")

        } catch (e: Exception) {
        }
    }

    /**
     * Passes the notification's drillbackURL through unchanged, then clears the notification like
     * the plain path does.
     */
    private fun prepareRichPNDrillback() {

        try {
            val messageObject = JSONObject(notificationData!!)
            val drillbackURL = messageObject.optString("drillbackURL")
            val prepareContextToBeLoaded = JSONObject()
            prepareContextToBeLoaded.put("applicationDrillback", drillbackURL)
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('applicationDrillback',$prepareContextToBeLoaded);")
            Timber.d("Drill back triggered")

            notificationData = null
            Repository.sharedPrefManger.saveOpenedNotificationData("")
        } catch (e: Exception) {

            Timber.e("Issue with RichPNDrillback $e")

        }
    }

    /**
     * Opens the message search view for the given feed id.
     */
    private fun prepareFedSearchDrillBackContext(feedID: String) {
        try {
            Timber.e("NotificationData $notificationData")
            val prepareContextToBeLoaded = JSONObject()
            prepareContextToBeLoaded.put(
                "applicationDrillback",
                "?LogicalId=lid://infor.inbox.iondesk&ViewId=MessageSearch&ID=" + feedID
            )
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('applicationDrillback',$prepareContextToBeLoaded);")

        } catch (e: Exception) {
            Timber.e("Issue with FedSearchDrillback $e")
        }
    }

    /**
     * A null favoriteContext sends an applicationDrillback message. A non-null one sends
     * showFavoriteContext with the link and context.
     */
    private fun prepareInAppDrillBack(drillBackLink: String?, favoriteContext: String?) {
        Timber.e("Decode link $drillBackLink")

        if (favoriteContext == null) {
            val prepareContextToBeLoaded = JSONObject()
            prepareContextToBeLoaded.put("applicationDrillback", drillBackLink)
            val changeAppContextScript =
                "javascript:infor.companyon.client.sendMobileMessage('applicationDrillback','$prepareContextToBeLoaded');"
            // The script paired with LogicalId identifies a load. A pair equal to the last
            // recorded one is not sent again.
            val isAlreadyLoadedScript = Pair(changeAppContextScript, LogicalId)

            Timber.e("is ${isAlreadyLoadedScript == EventRepo.lastLoadedAppContext.value} , \nScript value $isAlreadyLoadedScript , \nEvent Repo value ${EventRepo.lastLoadedAppContext.value} ")
            if (drillBackLink.isNullOrEmpty())
                return

            if (EventRepo.lastLoadedAppContext.value != null && EventRepo.lastLoadedAppContext.value == isAlreadyLoadedScript)
                return

            evaluationScript.postValue(changeAppContextScript)



            // The pair is recorded only after app init, so drill-backs sent during startup never
            // count as already loaded.
            if (isAppInitDone) {
                EventRepo.lastLoadedAppContext.value = Pair(changeAppContextScript, LogicalId)
            }
        } else {
            val requestJson = JSONObject()
            requestJson.put("favoriteContext", favoriteContext)
            requestJson.put("link", drillBackLink)
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('showFavoriteContext',$requestJson);")
        }
    }

    /**
     * Echoes the page's own data object back under the given message type. Missing data is written
     * as null.
     */
    fun prepareDefaultTypeContextApp(type: String) {

        Timber.d("default type context Called")
        try {
            val fileInfo = pageInformation?.optJSONObject("data")
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('$type',$fileInfo);")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the current theme using the same Dark and Light names as the launch URL.
     */
    @Throws(JSONException::class)
    fun prepareChangeContentAppTheme() {

        Timber.d("Theme change context Called")
        val themeName = JSONObject()
        if (Helper.isDarkTheme(true))
            themeName.put("inforThemeName", "Dark")
        else
            themeName.put("inforThemeName", "Light")
        Timber.d(themeName.toString())
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_didThemeChanged',$themeName);")
    }

    /**
     * Sends a message only when the opt-in setting differs from the value captured in
     * loadDataFromIntent.
     */
    fun prepareChangeAnalyticsOptInStatus() {
        if(analyticsOptStatus !=  Repository.sharedPrefManger.isSharedWithDevelopers ) {
            Timber.d("Analytics OptIn change context Called")
            val analyticsOptInStatus = JSONObject()
            analyticsOptInStatus.put(
                "inforGoAnalyticsOptInStatus",
                if (Repository.sharedPrefManger.isSharedWithDevelopers) "1" else "0"
            )

            Timber.d(analyticsOptInStatus.toString())
            evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_didAnalytiscOptInStatusChanged',$analyticsOptInStatus);")
        }
    }

    /**
     * Coordinates default to 0.0. Missing address fields are sent as empty strings, and a missing
     * feature name drops the "name" key.
     */
    fun preparePickLocationContext(extras: Bundle) {
        val mainObj = JSONObject()
        val dataItems = JSONObject()
        val coordinates = JSONObject()
        coordinates.put("lat", extras.getDouble("latitude", 0.0))
        coordinates.put("long", extras.getDouble("longitude", 0.0))
        val address: Address? = extras.getParcelable("address")
        val addr = JSONObject()
        addr.put("name", address?.featureName)
        addr.put("street_name", address?.subLocality ?: "")
        addr.put("street_name_sub", "")
        addr.put("city", address?.locality ?: "")
        addr.put("neighborhood", "")
        addr.put("county", address?.subAdminArea ?: "")
        addr.put("state", address?.adminArea ?: "")
        addr.put("country", address?.countryName ?: "")
        addr.put("ISOcountryCode", address?.countryCode ?: "")
        addr.put("zip_code", address?.postalCode ?: "")
        dataItems.put("coordinates", coordinates)
        dataItems.put("addr", addr)
        mainObj.put("data", dataItems)
        Timber.d(mainObj.toString())
        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_sharePickedLocation',$mainObj);")
    }

    /**
     * Sets the launch arguments for the drill-back target app from the context and type saved by
     * handleLoadDrillBack.
     */
    internal fun prepareArguments(forDrillBackApp: HomeModel) {
        EventRepo.contentAppArgs.value =
            Helper.getContentAppArgs(forDrillBackApp, postFavoriteContext, postDrillBackType)
    }

    /**
     * Passes both the raw and the decoded link to DrillBackLinkResponseHandler, which handles the
     * API's answer.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun loadDrillBackLinkFromApi(drillBackLink: String, requestJson: JSONObject) {
        Timber.e("Decode Link load drillback link form api ")
        val decodeLink = URLDecoder.decode(drillBackLink, CharEncoding.UTF_8)
        postLogicalId = requestJson.optString("LogicalId")
        serviceScope.launch {
            progressState.postValue(true)
            Repository.getDrillBackLink(
                apiService,
                requestJson,
                DrillBackLinkResponseHandler(this@ContentAppViewModel, drillBackLink, decodeLink)
            )
        }
    }

    /**
     * The downloads flag is true when at least one attachment is stored for ApplicationId.
     */
    fun checkAttachments() {
        serviceScope.launch {
            hasAnyDownloads.postValue(Repository.getAllAttachments(ApplicationId).isNotEmpty())
        }
    }

    /**
     * Returns the page's "options" value, or "0" when it is missing or empty.
     */
    fun getLocationUpdateStatus(): String {
        val options = pageInformation?.optJSONObject("data")?.optString("options")
        return if (options.isNullOrEmpty()) "0" else options
    }

    /**
     * Keeps the new file's absolute path in currentMediaPath so later capture handling can find
     * it.
     */
    @Throws(Exception::class)
    fun createImageFile(): File {
        val imageFile = FileService.createTempFile()
        currentMediaPath = imageFile.absolutePath
        return imageFile
    }

    /**
     * Reopens the second entry in the active session list with start mode 0. It needs more than
     * one session.
     */
    fun openLastActiveSession() {
        try {
            if (SessionManager.activeSessions.size > 1) {
                val params = EventRepo.contentAppArgs
                params.value =
                    Helper.getContentAppArgs(SessionManager.activeSessions[1]).apply {
                        putInt("inforStartMode", 0)
                    }
            }
        } catch (e: Exception) {
            Timber.e("Last active session long press issue $e ${SessionManager.activeSessions}")
        }
    }

    /**
     * Homepages only. Each maintenance entry becomes an item with the application prefix, title,
     * readable end date and event type, sent as the active list with an empty completed list.
     */
    fun loadMaintenanceAppsList() {
        if (!IsHomepages)
            return
        serviceScope.launch {
            val response = Repository.getMaintenanceApps(apiService)
            response?.let {
                try {
                    if (it.length() != 0) {
                        val maintenanceItems = JSONArray()
                        // A missing "application" or "eventtype" throws, is logged, and stops the
                        // whole list from being sent.
                        for (i in 0 until it.length()) {
                            val message = GoApplication.instance.getString(
                                R.string.label_maintenance_window_content_subtitle,
                                Utils.getReadableDate(
                                    it.getJSONObject(i).optString("endDate"),
                                    2
                                )
                            )
                            val title =
                                GoApplication.instance.getString(R.string.label_maintenance_title_to_homepages)
                            val item = JSONObject()
                            item.put(
                                "logical_id_prefix",
                                it.getJSONObject(i).getString("application")
                            )
                            item.put("message", message)
                            item.put("title", title)
                            item.put("type", it.getJSONObject(i).getString("eventtype"))
                            maintenanceItems.put(item)
                        }

                        val obj = JSONObject()
                        val appMaintenanceInfo = JSONObject()
                        appMaintenanceInfo.put("completed", JSONArray())
                        appMaintenanceInfo.put("active", maintenanceItems)
                        obj.put("app_maintenance_info", appMaintenanceInfo)

                        evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('GetMaintenanceApps', $obj);")
                    }
                } catch (e: Exception) {
                    Timber.e("load maintenance apps list issue $e")
                }
            }
        }
    }

    /**
     * Fetches help messages and passes the result to GetHelpMessagesResponseHandler.
     */
    fun getHelpMessages() {
        serviceScope.launch {
            Repository.getHelpMsgs(apiService, GetHelpMessagesResponseHandler)
        }
    }

    /**
     * Stores one help pop-up step through insertHelpPopUpStepWork in serviceScope.
     */
    fun insertHelpPopUpStep(contentScreenHelpId: Int, contentScreenTooltipId: Int, helpStep: Int) {
        serviceScope.launch {
            this@ContentAppViewModel.insertHelpPopUpStepWork(contentScreenHelpId, contentScreenTooltipId, helpStep)
        }
    }

    /**
     * Cancelling the scope also stops any coroutines still waiting, such as those delaying
     * scripts.
     */
    override fun onCleared() {
        super.onCleared()
        serviceScope.cancel()
    }
}
