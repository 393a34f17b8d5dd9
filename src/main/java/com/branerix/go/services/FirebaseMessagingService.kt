/*
 * Turns Firebase Cloud Messaging pushes and token refreshes into system notifications.
 * onMessageReceived sends data payloads to handleDataMessage, which saves the raw JSON and routes
 * on its "category" field. The rich route goes through richPNManager to handleRichPN or
 * handleRichPNWithDynamicButtons, and every other category goes through handleRegularDataPN,
 * showNotificationMessage and showSmallNotification. Each route registers the same high-importance
 * channel before it builds a notification, and taps either open MainActivity or broadcast to a
 * receiver with the payload in extras. The context field is set at the start of onMessageReceived
 * and read by the rich builders, and count serves as both notification id and PendingIntent
 * request code.
 */
package com.branerix.go.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.models.Data
import com.branerix.go.models.DataConverter
import com.branerix.go.models.FirebaseToken
import com.branerix.go.models.Requests
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import java.io.IOException
import java.io.Serializable
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    lateinit var notificationManager: NotificationManager

    /**
     * Assigned from applicationContext at the start of each onMessageReceived and read by the rich
     * builders and getResourceId. Being lateinit, any read before the first message throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Holds the broadcast PendingIntent built for an "API" action in handleRichPN, and each such
     * action overwrites it.
     */
    private var pendingIntent: PendingIntent? = null


    /**
     * Request code for the dynamic-button and three-button notifications. Only
     * show3buttonNotificationsNotifications assigns it (0..999), so until then it stays 0.
     */
    private var randomInt = 0


    /**
     * All notifications share this one channel id, and the name and description are shown in
     * system settings.
     */
    private val CHANNEL_ID = "Infor_Go_123"
    private val CHANNEL_NAME = "Infor_Go_App"
    private val CHANNEL_DESCRIPTION = "Infor_Go_Application"
    private val GROUP_KEY_WORK_EMAIL = "com.branerix.go.NOTIFICATIONS_PUSH"
    /**
     * Incremented before each data message is handled, so the first data push is posted under id
     * 2. A notification-only message does not increment it and so reuses the current id, replacing
     * the notification last posted under it.
     */
    private var count = 1


    /**
     * A data payload takes precedence: a message that carries both data and a notification block
     * goes only through the data route.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // Must run before any handler, because the rich builders read context rather than
        // applicationContext.
        context = applicationContext

        if (remoteMessage.data.isNotEmpty()) {
            try {
                // Incremented before analytics and parsing, so a payload that later throws still
                // uses up an id.
                count += 1
                // Analytics has its own try so that a tracking failure cannot stop the
                // notification from being shown.
                try {
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.EVENT_RECEIVED_PN.value)
                } catch (e: Exception) {
                    Timber.e("Notification Analytics $e")
                }
                // The data map holds only String values, so each member of the resulting
                // JSONObject is a string. Any exception from here down is logged and swallowed, so
                // a bad payload posts nothing.
                handleDataMessage(JSONObject(remoteMessage.data as Map<*, *>))
            } catch (e: Exception) {
                Timber.e(e)
            }
        } else if (remoteMessage.notification != null) {
            // Plain notification messages are handled only when the data payload is empty. A null
            // body becomes an empty string, so no notification is shown for it.
            handleRegularPN(
                remoteMessage.notification!!.title,
                remoteMessage.notification!!.body ?: ""

            )
        }
    }

    /**
     * Stores the payload and then picks a builder by category. Both ION categories and any unknown
     * category take the same regular route.
     */
    private fun handleDataMessage(json: JSONObject) {
        try {
            Timber.e("FCM Notification JSON $json")

            // Saved before any display step, so the payload is kept even when building the
            // notification throws.
            SharedPrefManger.getInstance(applicationContext).saveNotificationData(json.toString())

            Timber.tag("FCM_Data").d("Push Data : $json")

            // optString returns "" for a missing key, which falls to the else branch.
            when (json.optString("category")) {
                "GO_RICH_PN" -> {
                    richPNManager(json)
                }
                "ION_CATEGORY", "ION_CATEGORY_NOTIFICATION" -> {
                    handleRegularDataPN(json)
                }

                else -> {

                    handleRegularDataPN(json)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Used only for notification-only messages. The Intent carries no extras, and a null title
     * falls back to the app name.
     */
    private fun handleRegularPN(title: String?, message: String) {

        val resultIntent = Intent(applicationContext, MainActivity::class.java)
        // A PendingIntent is matched by request code plus Intent.filterEquals, which ignores
        // extras. The timestamp action makes this Intent distinct, so a fresh PendingIntent is
        // created instead of an existing one being returned.
        resultIntent.action = System.currentTimeMillis().toString()
        showNotificationMessage(title ?: getString(R.string.app_name), message, resultIntent)
    }

    /**
     * Builds a tap Intent for MainActivity and always titles the notification with the app name. A
     * missing "message" becomes "", and showNotificationMessage then posts nothing.
     */
    private fun handleRegularDataPN(json: JSONObject) {

        // Reads the notification-center preference anew on each call.
        fun modeEnabled(): Boolean {
            return Repository.sharedPrefManger.isNotificationCenterEnabled()
        }

        // A missing key gives "", which matches neither substring below and is passed through
        // unchanged.
        var logicalId = json.optString("LogicalId")

        if (modeEnabled()) {
            // The check uses contains, not equality, so any id holding the inbox substring is
            // replaced whole by the notification-center id, and any extra text is dropped. The
            // else branch swaps the other way when the mode is off.
            if (logicalId.contains("lid://infor.inbox")) {
                logicalId = "lid://infor.notificationcenter.iondesk"
            }
        } else {
            if (logicalId.contains("lid://infor.notificationcenter.iondesk")) {
                logicalId = "lid://infor.inbox"
            }
        }


        val message = json.optString("message")
        val appName = getString(R.string.app_name)


        // MainActivity receives the message, the possibly swapped LogicalId and the full payload
        // JSON as notification_data.
        var resultIntent = Intent(applicationContext, MainActivity::class.java)
        resultIntent.putExtra("message", message)
        resultIntent.putExtra("LogicalId", logicalId)
        resultIntent.putExtra("notification_data", json.toString())
        resultIntent.action = System.currentTimeMillis().toString()



        showNotificationMessage(appName, message, resultIntent)
    }

    /**
     * Runs when Firebase issues a new token. The token is stored before the event is posted, so a
     * subscriber that reacts to the event finds it already saved.
     */
    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        Timber.tag("FCM_TOKEN").d(refreshedToken)
        storeRegIdInPref(refreshedToken)
        // A sticky post keeps the last FirebaseToken in EventBus, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(FirebaseToken(refreshedToken))
    }

    /**
     * The registration flag is set to false before the new token is saved.
     */
    private fun storeRegIdInPref(token: String) {
        SharedPrefManger.getInstance(applicationContext).setDeviceRegistration(false)
        SharedPrefManger.getInstance(applicationContext).setFireBaseToken(token)
    }

    /**
     * Posts a text notification that opens the given Intent. A null or empty message returns
     * early, so nothing is shown.
     */
    private fun showNotificationMessage(title: String, message: String, intent: Intent) {
        if (TextUtils.isEmpty(message)) {
            return

        }
        // Uses count as the request code. The unique action on each incoming Intent still keeps
        // each PendingIntent distinct.
        val resultPendingIntent =
            MAMPendingIntent.getActivity(applicationContext, count, intent, PendingIntent.FLAG_IMMUTABLE)


        // Registering the channel on every post is harmless: once a channel exists, the app cannot
        // change its importance, and re-creating it only updates name and description.
        val channelId = createNotificationChannel()

        val mBuilder = NotificationCompat.Builder(applicationContext, channelId)

        showSmallNotification(mBuilder, title, message, resultPendingIntent)
    }


    /**
     * Registers the shared channel with IMPORTANCE_HIGH and returns its id for the builder.
     */
    private fun createNotificationChannel(): String {
        val notificationChannel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = CHANNEL_DESCRIPTION
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            notificationChannel
        )
        return CHANNEL_ID
    }

    /**
     * Showing notification with text only
     */
    private fun showSmallNotification(
        mBuilder: NotificationCompat.Builder,
        title: String,
        message: String,
        resultPendingIntent: PendingIntent
    ) {


        // The expanded view shows the message as one inbox line.
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(message)

        val notification: Notification
        // On Android 8 and above, the channel importance governs sound and priority, and
        // setDefaults and setPriority only take effect on older versions.
        notification = mBuilder.setTicker(title).setAutoCancel(true)
            .setContentTitle(title)
            .setContentIntent(resultPendingIntent)
            .setStyle(inboxStyle)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(Notification.PRIORITY_HIGH)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.drawable.ic_launcher
                )
            )
            .setContentText(message)
            .build()


        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Posted under id count, so it replaces any notification already shown with that id.
        MAMNotificationManagement.notify(notificationManager,count, notification!!)
    }


    /**
     * Reads the asset "actual.json" into a buffer sized by available() and decodes it as UTF-8. If
     * opening or reading throws, it returns null.
     */
    fun loadJSONFromAsset(context: Context): String? {
        var json: String? = null
        try {
            val `is` = context.assets.open("actual.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, charset("UTF-8"))

            Timber.e("loadJason $json")
        } catch (ex: IOException) {
            ex.printStackTrace()

            return json
        }
        return json
    }

    /**
     * Pulls the LogicalId query value out of a drill-back URL, then applies the same inbox and
     * notification-center swap as handleRegularDataPN. The URL must be non-null, because a null
     * throws.
     */
    private fun extractLogicalId(drillbackURL: String?): String? {

        fun modeEnabled(): Boolean {
            return Repository.sharedPrefManger.isNotificationCenterEnabled()
        }

        val logicalIdRegex = Regex("LogicalId=([^&]+)")
        val matchResult = logicalIdRegex.find(drillbackURL!!)
        var logiCalId = matchResult?.groupValues?.get(1)

        if (modeEnabled()) {
            if (logiCalId?.contains("lid://infor.inbox") == true) {
                logiCalId = "lid://infor.notificationcenter.iondesk"
            }
        } else {
            if (logiCalId?.contains("lid://infor.notificationcenter.iondesk") == true) {
                logiCalId = "lid://infor.inbox"
            }
        }


        return logiCalId
    }

    /**
     * Chooses the layout by the number of actions. Null actions or 0 to 3 actions go to
     * handleRichPN, and 4 or more go to handleRichPNWithDynamicButtons.
     */
    private fun richPNManager(json: JSONObject) {

        val data = Gson().fromJson(json.toString(), Data::class.java)

        val actions = data.actions

        // More than three actions need the custom layout with extra buttons
        when (actions) {
            null -> {
                handleRichPN(json)
            }
            else -> {
                when (actions.size) {
                    in 4..Int.MAX_VALUE -> {

                        if (actions.isNotEmpty()) {
                            handleRichPNWithDynamicButtons(json)

                        } else {
                            handleRichPN(json)
                        }
                    }
                    else -> {
                        handleRichPN(json)
                    }
                }
            }
        }

    }

    /**
     * Parses the payload into Data, sets title and text from alert when present or from the
     * top-level fields, adds a content intent only when drillbackURL exists, and adds one action
     * button per action. Standard notifications show at most three action buttons, which is why
     * richPNManager sends only lists of three or fewer here.
     */
    private fun handleRichPN(json: JSONObject) {
        val data = Gson().fromJson(json.toString(), Data::class.java)
        var actions = data.actions

        val alert = data.alert

        val notificationManager =
            (applicationContext.getSystemService(NOTIFICATION_SERVICE)) as NotificationManager


        val channelId = createNotificationChannel()
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        // When alert is null, bigText receives null, and the expanded text then comes from the
        // content text set below.
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(data.alert?.body))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(Notification.PRIORITY_HIGH)


        if (alert != null) {
            notificationBuilder.setContentTitle(data.alert.title ?: getString(R.string.app_name))
                .setContentText(data.alert.body ?: data.message)
        } else {
            notificationBuilder.setContentTitle(data.title ?: getString(R.string.app_name))
                .setContentText(data.message)
        }


        // Without a drillbackURL no content intent is set, so tapping the body opens nothing.
        if (data.drillbackURL != null) {
            val drillbackURL = data.drillbackURL
            val drillbackIntent = Intent(applicationContext, MainActivity::class.java)

            drillbackIntent.putExtra("LogicalId", extractLogicalId(drillbackURL = drillbackURL))
            drillbackIntent.putExtra("drillbackURL", drillbackURL)
            drillbackIntent.putExtra("notification_data", json.toString())


            drillbackIntent.action = System.currentTimeMillis().toString()
            // The body and every button share request code count, so only their differing actions
            // keep the PendingIntents apart.
            val pendingIntent =
                MAMPendingIntent.getActivity(applicationContext, count, drillbackIntent, PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentIntent(pendingIntent)
        }

        if (actions != null) {
            if (actions.isNotEmpty()) {
                for (i in actions) {
                    // This log line reads actions[0] and is inside the loop, so it only runs when
                    // the list is non-empty.
                    Timber.e("FCM $actions ${actions[0]} ${actions.size}")

                    when (i.type) {
                        "DRILLBACK" -> {
                            val drillbackIntent = Intent(applicationContext, MainActivity::class.java)


                            drillbackIntent.putExtra("LogicalId", extractLogicalId(drillbackURL = i.url))
                            drillbackIntent.putExtra("drillbackURL", i.url)
                            drillbackIntent.putExtra("notification_data", json.toString())
                            // The "-index" suffix keeps each button's Intent distinct from the
                            // body's timestamp-only action and from the other buttons created in
                            // the same millisecond.
                            drillbackIntent.action = "${System.currentTimeMillis()}-${actions.indexOf(i)}"


                            val pendingIntent2 = MAMPendingIntent.getActivity(
                                applicationContext,
                                count,
                                drillbackIntent,
                                PendingIntent.FLAG_IMMUTABLE
                            )
                            val action = NotificationCompat.Action.Builder(
                                0, i.label,
                                pendingIntent2
                            ).build()


                            notificationBuilder.addAction(action)
                        }
                        "API" -> {


                            // An API action broadcasts to RichDrillbackPNReceiver instead of
                            // opening an activity. The Intent carries the action, its matching
                            // request (null if none matches) and notifyId, the id this
                            // notification is posted under.
                            val drillbackIntent = Intent(context, RichDrillbackPNReceiver::class.java)

                            drillbackIntent.putExtra("EXTRA_DATA_ACTION", i   as Serializable)
                            // The casts throw ClassCastException unless the action and request
                            // types implement Serializable. The Intent action is the label, so two
                            // API actions that share a label resolve to the same PendingIntent.
                            drillbackIntent.putExtra("EXTRA_DATA_REQUEST", getRequestByActionId(data, i.actionId)   as Serializable?).setAction(i.label)
                            drillbackIntent.putExtra("notifyId", count)


                            pendingIntent = MAMPendingIntent.getBroadcast(
                                context,
                                count,
                                drillbackIntent,
                                PendingIntent.FLAG_IMMUTABLE
                            )

                            val action = NotificationCompat.Action.Builder(
                                0, i.label,
                                pendingIntent
                            ).build()


                            notificationBuilder.addAction(action)
                        }
                        else -> {

                            val drillbackIntent = Intent(applicationContext, MainActivity::class.java)


                            drillbackIntent.putExtra("LogicalId", extractLogicalId(drillbackURL = i.url))
                            drillbackIntent.putExtra("drillbackURL", i.url)
                            drillbackIntent.putExtra("notification_data", json.toString())
                            drillbackIntent.action = "${System.currentTimeMillis()}-${actions.indexOf(i)}"


                            val pendingIntent2 = MAMPendingIntent.getActivity(
                                applicationContext,
                                count,
                                drillbackIntent,
                                PendingIntent.FLAG_IMMUTABLE
                            )
                            val action = NotificationCompat.Action.Builder(
                                0, i.label,
                                pendingIntent2
                            ).build()


                            notificationBuilder.addAction(action)
                        }
                    }


                }
            } else {
                val notification = notificationBuilder.build()
                MAMNotificationManagement.notify(notificationManager,count, notification)
            }

            // Posted under id count, replacing any earlier notification shown with that id.
            val notification = notificationBuilder.build()
            MAMNotificationManagement.notify(notificationManager,count, notification)
        } else {
            val notification = notificationBuilder.build()
            MAMNotificationManagement.notify(notificationManager,count, notification)
        }

    }

    /**
     * Used for four or more actions. It shows up to eight buttons in the custom_notification
     * layout, binding button1 to button8 by name. With 10 actions, indices 0 to 7 fill button1 to
     * button8, and indices 8 and 9 are ignored.
     */
    private fun handleRichPNWithDynamicButtons(json: JSONObject) {
        val data = Gson().fromJson(json.toString(), Data::class.java)

        // A missing actions list becomes an empty list, and an empty list means no button is set
        // up.
        val actions = data.actions ?: emptyList()

        val alert = data.alert


        // The custom layout is built from context, so this path depends on onMessageReceived
        // having set it.
        val packName = context.packageName
        val layoutId: Int = R.layout.custom_notification
        val remoteViews = RemoteViews(packName, layoutId)

        val notificationManager =
            (applicationContext.getSystemService(NOTIFICATION_SERVICE)) as NotificationManager


        // The custom view's title and message follow the same choice between alert and top-level
        // fields as the standard content set below.
        if (alert != null) {
            remoteViews.setTextViewText(
                R.id.textViewMessage,
                data.alert.body ?: data.message
            )
            remoteViews.setTextViewText(
                R.id.textViewTitle,
                data.alert.title ?: getString(R.string.app_name)
            )
        } else {
            remoteViews.setTextViewText(R.id.textViewTitle, data.title ?: getString(R.string.app_name))
            remoteViews.setTextViewText(R.id.textViewMessage, data.message)


        }


        actions.forEachIndexed { index, action ->
            if (index < 8) {
                // getIdentifier returns 0 when the package has no id of that name.
                val buttonId = getResourceId("button${index + 1}", "id")
                Timber.e(buttonId.toString())

                // Only the buttons in use are made visible here, and the others keep whatever
                // visibility the layout gives them.
                remoteViews.setViewVisibility(buttonId, View.VISIBLE)
                remoteViews.setTextViewText(buttonId, action.label)

                if (action.type == "DRILLBACK") {
                    val drillbackIntent = Intent(applicationContext, MainActivity::class.java)


                    drillbackIntent.putExtra("LogicalId", extractLogicalId(drillbackURL = action.url))
                    drillbackIntent.putExtra("drillbackURL", action.url)
                    drillbackIntent.putExtra("notification_data", json.toString())
                    drillbackIntent.action = "${System.currentTimeMillis()}-$index"
                    // All buttons use randomInt as the request code, and the timestamp-and-index
                    // action keeps them apart.
                    val pendingIntent = MAMPendingIntent.getActivity(
                        applicationContext,
                        randomInt,
                        drillbackIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    remoteViews.setOnClickPendingIntent(buttonId, pendingIntent)
                } else if (action.type == "API") {


                    val drillbackIntent = Intent(context, RichDrillbackPNReceiver::class.java)

                    drillbackIntent.putExtra("EXTRA_DATA_ACTION", action   as Serializable)
                    // The casts throw ClassCastException unless both types implement Serializable.
                    // Unlike the API branch of handleRichPN, no notifyId extra is added.
                    drillbackIntent.putExtra("EXTRA_DATA_REQUEST", getRequestByActionId(data, action.actionId)   as Serializable?)

                    // The label is the only action, so two API buttons with the same label resolve
                    // to the same PendingIntent.
                    drillbackIntent.action = action.label

                    val pendingIntent = MAMPendingIntent.getBroadcast(
                        context,
                        randomInt,
                        drillbackIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    remoteViews.setOnClickPendingIntent(buttonId, pendingIntent)
                } else {
                    val drillbackIntent = Intent(applicationContext, MainActivity::class.java)


                    drillbackIntent.putExtra("LogicalId", extractLogicalId(drillbackURL = action.url))
                    drillbackIntent.putExtra("drillbackURL", action.url)
                    drillbackIntent.putExtra("notification_data", json.toString())
                    drillbackIntent.action = "${System.currentTimeMillis()}-$index"
                    val pendingIntent = MAMPendingIntent.getActivity(
                        applicationContext,
                        randomInt,
                        drillbackIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    remoteViews.setOnClickPendingIntent(buttonId, pendingIntent)
                }


            }
        }
            // The custom view serves as the expanded layout, and the title and text set below fill
            // the collapsed view.
            val channelId = createNotificationChannel()
            val notificationBuilder = NotificationCompat.Builder(context, channelId)

            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(data.alert?.body))
                .setCustomBigContentView(remoteViews)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_HIGH)

            if (alert != null) {
                notificationBuilder.setContentTitle(data.alert.title ?: getString(R.string.app_name))
                    .setContentText(data.alert.body ?: data.message)
            } else {
                notificationBuilder.setContentTitle(data.title ?: getString(R.string.app_name))
                    .setContentText(data.message)
            }

            val notification = notificationBuilder.build()
            // Posted under id count, so it replaces a notification already shown with that id.
            MAMNotificationManagement.notify(notificationManager,count, notification)
    }

    /**
     * Looks up a resource id by name and type in this package. It returns 0 when none exists, and
     * it reads context, so it must run after onMessageReceived.
     */
    private fun getResourceId(name: String, type: String): Int {
        val resources = context.resources
        return resources.getIdentifier(name, type, context.packageName)
    }


    /**
     * Returns the first request whose actionId equals the given one, or null when requests is null
     * or nothing matches. A null actionId matches a request whose actionId is null.
     */
    private fun getRequestByActionId(data: Data, actionId: String?): Requests? {
        return data.requests?.find { it.actionId == actionId }
    }


    private fun launchDrillBack(drillbackURL: String, data: Data, notificationBuilder: NotificationCompat.Builder) {

    }

    /**
     * Builds a notification with fixed accept, decline and review buttons that broadcast actions
     * 0, 1 and 2 with their requests to NotificationReceiver. It requires at least three actions
     * and a matching request for each, because get and filter().get(0) throw
     * IndexOutOfBoundsException otherwise.
     */
    private fun show3buttonNotificationsNotifications(
        data: Data,

        ) {
        randomInt = Random().nextInt(1000)


        val intent = Intent(applicationContext, NotificationReceiver::class.java)
        // The body tap uses request code 0 and an Intent without an action or extras.
        val pendingIntent5 = MAMPendingIntent.getBroadcast(
            applicationContext,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val acceptIntent = Intent(context, NotificationReceiver::class.java)
        acceptIntent.action = data.actions?.get(0)?.label

        val actionID0 = data.actions?.get(0)?.actionId

        // Unlike getRequestByActionId, a missing match here throws IndexOutOfBoundsException
        // instead of giving null.
        val request0 = data.requests?.filter { request -> request.actionId == actionID0 }?.get(0)

        // Only the accept Intent carries notifyId, set to the same random value used as the
        // request code.
        acceptIntent.putExtra("notifyId", randomInt)
        acceptIntent.putExtra("EXTRA_ACTION_0", data.actions?.get(0)?.let { DataConverter.fromActionObjToString(it) })
        acceptIntent.putExtra("EXTRA_REQUEST_0", request0?.let { DataConverter.fromRequestObjToString(it) })
        // All three buttons share request code randomInt, so their distinct labels, used as Intent
        // actions, are what keep them separate PendingIntents.
        val acceptPendingIntent = MAMPendingIntent.getBroadcast(
            context, randomInt, acceptIntent, PendingIntent.FLAG_IMMUTABLE
        )


        val declineIntent = Intent(context, NotificationReceiver::class.java)


        declineIntent.action = data.actions?.get(1)?.label

        val actionID1 = data.actions?.get(1)?.actionId
        val request1 = data.requests?.filter { request -> request.actionId == actionID1 }?.get(0)

        declineIntent.putExtra("EXTRA_ACTION_1", data.actions?.get(1)?.let { DataConverter.fromActionObjToString(it) })
        declineIntent.putExtra("EXTRA_REQUEST_1", request1?.let { DataConverter.fromRequestObjToString(it) })

        val declinePendingIntent = MAMPendingIntent.getBroadcast(
            context, randomInt, declineIntent, PendingIntent.FLAG_IMMUTABLE
        )


        val reviewIntent = Intent(context, NotificationReceiver::class.java)


        reviewIntent.action = data.actions?.get(2)?.label

        val actionID2 = data.actions?.get(2)?.actionId
        val request2 = data.requests?.filter { request -> request.actionId == actionID2 }?.get(0)

        reviewIntent.putExtra("EXTRA_ACTION_2", data.actions?.get(2)?.let { DataConverter.fromActionObjToString(it) })
        reviewIntent.putExtra("EXTRA_REQUEST_2", request2?.let { DataConverter.fromRequestObjToString(it) })

        val reviewPendingIntent = MAMPendingIntent.getBroadcast(
            context, randomInt, reviewIntent, PendingIntent.FLAG_IMMUTABLE
        )


        val channelId = createNotificationChannel()
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setLargeIcon(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_launcher
            )
        )
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(data.body)
            .setSmallIcon(R.drawable.ic_launcher)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentIntent(pendingIntent5)
            .setAutoCancel(true)
               .setStyle(NotificationCompat.BigTextStyle().bigText(data.body))
            .addAction(
                com.branerix.idm.R.drawable.infor_logo_new,
                context.getString(R.string.accept),
                acceptPendingIntent
            )
            .addAction(
                R.drawable.ic_action_cancel,
                context.getString(R.string.decline),
                declinePendingIntent
            )
            .addAction(
                com.branerix.idm.R.drawable.ic_action_remove,
                context.getString(R.string.review),
                reviewPendingIntent
            )


        val notification = notificationBuilder.build()
        MAMNotificationManagement.notify(notificationManager,count, notification)


    }
}
