package com.branerix.go.activities

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelProviders
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.EndPointHelper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNListener
import com.branerix.pnservice.PNServiceManager
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import timber.log.Timber

/**
 * Base activity that puts child screens inside a shared card container and acts as the PNListener
 * for the push service. On resume it may open a web socket. Messages arriving on that socket
 * become maintenance notices and notification toggles, which are published through EventRepo for
 * other screens.
 */
open class BaseActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity(), PNListener {
    /**
     * Card from tablet_layout that child content is added into; it is assigned in onMAMCreate, so
     * addContentLayout may only be called after that.
     */
    private var mContentLayout: CardView? = null
    /**
     * The same id is used to create the maintenance notification channel and to delete it again
     * once the maintenance window ends.
     */
    private val CHANNEL_ID = "Infor_Go_1234"
    private val CHANNEL_NAME = "Infor_Go_Application"
    private val CHANNEL_DESCRIPTION = "Infor_Go_Application"
    private var randomInt = 0
    private var pendingIntent: PendingIntent? = null
    /**
     * Passed as the notification id; nothing here changes it from 1, so each new local
     * notification replaces the previous one.
     */
    private var count = 1

    var config: PNConfiguration? = null
    private lateinit var apiService: GoApiService
    private lateinit var viewModel: MainViewModel


    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // The content view has to be set before findViewById so that mainContent resolves to the
        // container card.
        setContentView(R.layout.tablet_layout)
        mContentLayout = findViewById(R.id.mainContent)
        // The view model is scoped to this activity through ViewModelProviders.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    private fun addObservers() {
        // Each non-null maintenance message posted to EventRepo is shown as a local notification,
        // for as long as this activity's lifecycle allows observation.
        EventRepo.showMaintenanceNotification.observe(this) {
            it?.let {
                showLocalNotification(it)
            }
        }
    }

    fun addContentLayout(layoutResId: Int) {
        // Inflated without a parent and then added to the card, so the view ends up as the card's
        // child.
        val view = LayoutInflater.from(this).inflate(layoutResId, null)
        mContentLayout!!.addView(view)
    }

    fun addContentLayout(view: View) {
        mContentLayout!!.addView(view)
    }


    fun isTabletLayout(): Boolean {
        // Only the size bits of screenLayout are kept. Anything other than SMALL or NORMAL counts
        // as a tablet, which includes LARGE, XLARGE and an undefined size.
        val screenSize = resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL && screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL
    }

    fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }


    override fun onMAMResume() {
        super.onMAMResume()
        // Without a stored base URL, neither the API service nor the push socket is set up.
        if (Repository.sharedPrefManger.baseUrl.isNotEmpty()) {
            // Rebuilt on every resume from the stored URL, so that later JWT requests in
            // establishSocket and onReconnectionAttempt go to the current server.
            apiService = ApiServiceFactory.getGoApiService(
                Repository.sharedPrefManger.baseUrl, true
            )
            // The socket is opened only when web push is enabled and no connection is already
            // live, so repeated resumes do not start a second one.
            if (Repository.sharedPrefManger.enableWebPushNotifications && !PNServiceManager.isConnected()) {
                establishSocket()
            }
        }
    }

    private fun establishSocket() {
        // In the OP environment no push socket is opened.
        if (Repository.sharedPrefManger.isOPEnv){
            return
        }
        if (PNServiceManager.isConnected()){
            return
        }
        try {
            // Both the access token and the push-service URL must be present; getWebSocketUrl
            // depends on that URL with a non-null assertion.
            if (Repository.sharedPrefManger.accessToken != null
                && Repository.sharedPrefManger.getWPNSVCUrl() != null
            ) {
                PNServiceManager.init(GoApplication.instance)
                // Runs on a background coroutine because getJWTToken is a suspending call; the
                // connect step is switched back to the main thread below.
                GlobalScope.launch {
                    // Without the Mingle JWT setting, the stored access token authenticates the
                    // socket. With it, a JWT fetched through apiService is used and auto-connect
                    // is turned off. In either branch a missing tenant id ends the whole coroutine
                    // through return@launch.
                    if (!Repository.sharedPrefManger.useMingleJWTToken) {
                        Timber.e("PNS JWT token null")
                        PNServiceManager.initClient()
                        config =
                            PNConfiguration.Builder(
                                getWebSocketUrl(),
                                Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,
                                Repository.sharedPrefManger.accessToken!!
                            ).build()
                    } else {
                        val jwtToken = Repository.getJWTToken(apiService)
                        // When no JWT comes back, config keeps whatever value it already had, so a
                        // first attempt without a token makes no connection.
                        if (jwtToken != null) {
                            Timber.e("PNS JWT token not null")
                            PNServiceManager.initClient(true)
                            config =
                                PNConfiguration.Builder(
                                    getWebSocketUrl(),
                                    Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,
                                    jwtToken
                                ).build()
                            config!!.autoConnect = false
                        }
                    }

                    // Heartbeat is set to 25000 ms (25 s). The config is applied and this activity
                    // is registered as listener before connect, so onConnected can subscribe once
                    // the link is up.
                    if (config != null) {
                        withContext(Dispatchers.Main) {
                            config!!.heartBeat = 25000L
                            config!!.isDebug = false
                            PNServiceManager.setConfig(config)
                            PNServiceManager.setPNListener(this@BaseActivity)
                            PNServiceManager.connect()
                        }
                    }

                }
            }
        } catch (e: Exception) {
        }
    }

    private fun getWebSocketUrl(): String {
        val baseUrl = Repository.sharedPrefManger.getWPNSVCUrl()!!
        val wsUrl = baseUrl.replace("https", "wss")
        Timber.d("PNS URL : $wsUrl")
        return wsUrl
    }


    /**
     * set / unset  the notification for NC App
     */
    private fun getIonNCAppMessage(ncAppObj: JSONObject) {
        // optBoolean yields false when showNotification is absent, so a message without that field
        // turns NC app notifications off.
        val sharedPreference =
            ncAppObj.optBoolean("showNotification")
        Repository.sharedPrefManger.isNCAppNotificationEnabled = sharedPreference
        Timber.e("Message: shared Pref Value $sharedPreference ${Repository.sharedPrefManger.isNCAppNotificationEnabled}")

        // postValue can be called from whatever thread onMessage runs on; observers receive the
        // value on the main thread.
        EventRepo.actionNCAppNotificationEnable.postValue(sharedPreference)
    }

    /**
     * set / unset  the notification for Inbox
     */
    private fun getIonInboxAppMessage(inboxAppObj: JSONObject) {
        // Same rule as for NC app: a missing showNotification field disables inbox notifications.
        val sharedPreference =
            inboxAppObj.optBoolean("showNotification")
        Repository.sharedPrefManger.isInboxNotificationEnabled = sharedPreference
        Timber.e("Message: shared Pref Value $sharedPreference ${Repository.sharedPrefManger.isInboxNotificationEnabled}")

        EventRepo.actionInboxNotificationEnable.postValue(sharedPreference)
    }

    /**
     * get / store the maintenance notification for pre and under maintenance
     */
    private fun getMaintenanceAppMessage(maintenanceObj: JSONObject) {
        // optString yields an empty string rather than null for missing fields, so the application
        // and the dates are always strings.
        val getmaintenanceApp =
            maintenanceObj.optString("application")
        val sharedPrefString =
            maintenanceObj.optString("start_date")
        val endSharedPrefString =
            maintenanceObj.optString("end_date")
        // The readable start date goes into the notification text and is also posted as
        // preMaintenanceDate.
        val maintenanceDate = Utils.getMaintenanceAppReadableDate(sharedPrefString, 2)
        Timber.e(maintenanceDate)
        // Maintenance Logical ID
        Timber.e("Maintenance Logical ID1 $getmaintenanceApp")
        // Messages for applications not in the user's app list are dropped before any notification
        // or state change happens.
        if (!getMaintenanceApp(getmaintenanceApp)) {
            return
        }
        var notificationMessage: String? = null
        // The application is matched by substring and checked in order: inbox, then homepages,
        // then daf or idm. Any other application gets no notification text, but still updates the
        // maintenance state below.
        if (getmaintenanceApp.toString().contains("inbox")) {
            val msgInbox = getString(com.branerix.idm.R.string.msg_title_pre_maintenance_alert_v2)
            notificationMessage = String.format(msgInbox, "Inbox", maintenanceDate)
        } else if (getmaintenanceApp.toString().contains("homepages")) {
            val msgInbox = getString(com.branerix.idm.R.string.msg_title_pre_maintenance_alert_v2)
            notificationMessage = String.format(msgInbox, "Homepages", maintenanceDate)
        } else if (getmaintenanceApp.toString().contains("daf") || getmaintenanceApp.toString()
                .contains("idm")
        ) {
            val msgInbox = getString(com.branerix.idm.R.string.msg_title_pre_maintenance_alert_v2)
            notificationMessage = String.format(msgInbox, "Document Management", maintenanceDate)
        }
        // The notification appears only while this app's process is in the foreground.
        if (isAppOnForeground() && notificationMessage != null) {
            showLocalNotification(notificationMessage)
        }
        // The logical id and the readable end date are kept on EventRepo for screens that show
        // maintenance details.
        EventRepo.maintenanceAppLogicalID = getmaintenanceApp.toString().toLowerCase()
        EventRepo.underMaintenanceData = Utils.getReadableDate(endSharedPrefString, 2)
        //Send start date in readable form that  need to  show on UI
        EventRepo.preMaintenanceDate.postValue(maintenanceDate)
        // Both the switch into maintenance (at start) and out of it (at end) are scheduled from
        // the same message.
        checkUnderMaintenanceState(sharedPrefString, endSharedPrefString)
        clearMaintenanceState(endSharedPrefString)
    }

    /**
     * Returns true when any app's trimmed logicalId contains the given id; for example "x_inbox"
     * matches "inbox". It also returns true while the app list is null, so messages that arrive
     * before the list loads are still handled. A loaded list with no match, including an empty
     * list, gives false.
     */
    private fun getMaintenanceApp(getmaintenanceApp: String): Boolean {
        if (Repository.appsList.value != null) {
            for (i in Repository.appsList.value!!.indices) {
                if (!Repository.appsList.value!![i].logicalId.trim()
                        .contains(getmaintenanceApp)
                ) {
                    continue
                }
                return true
            }
        } else {
            return true
        }
        return false
    }

    /**
     * check currently app is in under maintenance state and implement the launch delayed runnable to manage maintenance state
     */
    private fun checkUnderMaintenanceState(
        sharedPrefString: String,
        endSharedPrefString: String
    ) {
        // A Handler built with no Looper argument binds to the calling thread's looper, and the
        // posted runnable runs on that thread.
        val handler = Handler()
        val t1 = Utils.getTimeMillis(sharedPrefString)
        t1?.let { time ->
            val diff = time - System.currentTimeMillis()
            Timber.d("Difference time : $diff")
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                EventRepo.underMaintenanceState.postValue(true)
            }, diff)

        }
    }

    /**
     * launch delayed runnable to manage maintenance state to false
     */
    private fun clearMaintenanceState(
        endSharedPrefString: String
    ) {
        val handler = Handler()
        Repository.sharedPrefManger.inforGoUsePortalV2
        val t1 = Utils.getTimeMillis(endSharedPrefString)
        t1?.let { time ->
            val diff = time - System.currentTimeMillis()
            Timber.d("Difference time : $diff")
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                // At the end time both maintenance flags are reset, and the channel is deleted;
                // showLocalNotification creates it again before the next notification.
                EventRepo.underMaintenanceState.postValue(false)
                EventRepo.preMaintenanceState.postValue(false)
                Timber.d("maintenance notification cleared")
                val mNotificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.deleteNotificationChannel(CHANNEL_ID)
            }, diff)
        }

    }

    private fun showLocalNotification(message: String) {
        // Empty messages are ignored. Otherwise the channel is ensured first so the builder has a
        // valid channel id, and the app name is used as the title.
        if (TextUtils.isEmpty(message)) {
            return
        }
        val mNotificationChannelId = createNotificationChannel()
        val builder = NotificationCompat.Builder(
            applicationContext, mNotificationChannelId
        )
        val title = getString(R.string.app_name)
        showSmallNotification(builder, title, message)
    }

    private fun createNotificationChannel(): String {
        // Creating a channel with an id that already exists is allowed, so this runs before every
        // notification.
        val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
        val mChannel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        mChannel.description = CHANNEL_DESCRIPTION
        val notificationManager = applicationContext.getSystemService(
            NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
        return CHANNEL_ID
    }

    private fun showSmallNotification(
        mBuilder: NotificationCompat.Builder,
        title: String, message: String
    ) {
         val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(message)

        // The big-text style lets long maintenance messages expand past a single line.
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(message)

        val notification: Notification = mBuilder.setTicker(title).setAutoCancel(true).setContentTitle(title)
            .setStyle(bigTextStyle).setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_notification_icon).setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(Notification.PRIORITY_HIGH)
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_launcher))
            .setContentText(message)
            .build()

        val mNotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posted through Intune's MAMNotificationManagement instead of directly on the manager,
        // always using the id held in count.
        MAMNotificationManagement.notify(mNotificationManager,
            count /* ID of notification */,
            notification
        )

    }

    /**
     * @return if app is in forground
     */
    private fun isAppOnForeground(): Boolean {
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list counts as background. Otherwise the result is true only when a
        // process named after this package has IMPORTANCE_FOREGROUND.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = application.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName == packageName
            ) {
                return true
            }
        }
        return false
    }

    override fun onConnected() {
        // Once connected, the socket subscribes to the maintenance, ION notification and
        // notification-center endpoints; their messages arrive in onMessage.
        PNServiceManager.subscribe(EndPointHelper.getMaintenanceWindowMessagesEndPointUrl())
        PNServiceManager.subscribe(EndPointHelper.getIonNotificationsEndPointUrl())
        PNServiceManager.subscribe(EndPointHelper.getNotificationCenterEndPointUrl())
    }

    override fun onReconnectionAttempt() {
        // Fetches a fresh JWT in the background. With a token and an existing config, it updates
        // the token and URL and reconnects. Otherwise it rebuilds config from the stored access
        // token without connecting.
        GlobalScope.launch {
            val jwtToken = Repository.getJWTToken(apiService)
            if (jwtToken != null && config != null) {
                config!!.accessToken = jwtToken
                config!!.webSocketConfigUrl = getWebSocketUrl()
                PNServiceManager.setConfig(config)
                PNServiceManager.reConnect(true)
            } else {
                PNServiceManager.initClient()
                config =
                    PNConfiguration.Builder(
                        getWebSocketUrl(),
                        Repository.sharedPrefManger.defaultServerModel?.tenantId!!,
                        Repository.sharedPrefManger.accessToken!!
                    ).build()
            }
        }
    }

    override fun onReconnected() {
    }

    /**
     * Nothing beyond logging happens when retries run out.
     */
    override fun onMaxRetryReached() {
        // fallback to synchronous api
        Timber.d("Fallback to synchronous API")
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onDisConnected(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * The payload is decoded as UTF-8 and parsed once. A JSON array is treated as a list of
     * events, and only entries whose eventtype is MAINTENANCE are processed. A single object is
     * read as both the inbox and the NC app toggle, from the same showNotification field. Other
     * JSON values are ignored.
     */
    override fun onMessage(destinationPath: String, message: ByteArray) {
        if (message != null) {
            Timber.e("Maintenance Message: %s", String(message, Charsets.UTF_8))
            val response = String(message, Charsets.UTF_8)
            val obj = JSONTokener(response).nextValue()

            if (obj is JSONArray) {                   //If Object is instance of JSONArray then execute the maintenance msg
                val json_array = obj as JSONArray

                for (i in 0 until json_array.length()) {
                    val currentObj = json_array.optJSONObject(i)
                    if (currentObj.optString("eventtype") == "MAINTENANCE") {
                        getMaintenanceAppMessage(currentObj)
                    }
                }

            } else if (obj is JSONObject) {     //If Object is instance of JSONObject then execute  NC and inbox msg
                Timber.e("Inbox Message: $obj")
                val currentObj = obj
                //Inbox
                getIonInboxAppMessage(currentObj)
                //NC App
                getIonNCAppMessage(currentObj)
            }
        }
    }


}
