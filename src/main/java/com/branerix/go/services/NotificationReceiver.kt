/*
 * Handles taps on notification action buttons. It cancels the tapped notification, picks the
 * action whose label equals the intent's action from up to three serialized action and request
 * extras, and sends it on a background coroutine. onMAMReceive builds the API service first;
 * actionApiRequest then reads it and calls Repository.postAction when a request was found, or
 * Repository.postActionDrillback when none was. Each result callback reports through
 * showSmallNotification, which recreates the channel and posts under a fixed id.
 */
package com.branerix.go.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.models.Actions
import com.branerix.go.models.DataConverter
import com.branerix.go.models.ExtraData
import com.branerix.go.models.Requests
import com.branerix.go.repository.Repository
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationReceiver: MAMBroadcastReceiver() {
    /**
     * Assigned only inside createNotificationChannel; onMAMReceive and showSmallNotification use
     * local managers of their own.
     */
    lateinit var notificationManager: NotificationManager
    private val CHANNEL_ID = "Infor_Go_123"
    private val CHANNEL_NAME = "Infor_Go_App"
    private val CHANNEL_DESCRIPTION = "Infor_Go_Application"
    private var apiService : GoApiService? = null
    /**
     * The API service is built only when a base URL has been stored. With an empty base URL it
     * stays null, and that null is what the Repository calls receive.
     * It is built when a broadcast arrives, after the application has started.
     */
    private fun initApiService() {
        if (Repository.sharedPrefManger.baseUrl!="") {
            apiService = ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
        }
    }
    override fun onMAMReceive (context: Context, intent: Intent) {
        initApiService()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A missing "notifyId" key, as on the notification's own tap, reads as 0.
        val notifyId = intent.getIntExtra("notifyId", 0)
        notificationManager.cancel(notifyId)
        // The tapped button's action and request are the extras whose action label is the intent
        // action.
        for (i in 0..2) {
            // Indices 0, 1 and 2 are checked in order and the first matching label wins, so a
            // duplicate label resolves to the lowest index; with no match nothing is sent. A
            // missing request extra at the matched index passes null, which routes to the
            // drillback branch.
            val action = intent.getStringExtra("EXTRA_ACTION_$i")?.let { DataConverter.fromStringToActionObj(it) }
            if (action != null && action.label == intent.action) {
                actionApiRequest(intent.getStringExtra("EXTRA_REQUEST_$i")?.let { DataConverter.fromStringToRequestObj(it) }, action, context)
                return
            }
        }
    }

    /**
     * Linear scan returning the first index whose label equals the given one; returns -1 when data
     * or its action list is null or nothing matches.
     */
    private fun getActionIndexFromLabel( label: String, data: ExtraData?) : Int {
        if (data?.actions != null) {
            for (i in 0 until data.actions!!.size ) {
                if (data.actions?.get(i)?.label == label) {
                    return i
                }
            }
        }
        return -1
    }

    private fun actionApiRequest(requests: Requests?, action: Actions?,context: Context) {
        // The work runs on Dispatchers.Default after onMAMReceive has already returned, so the
        // request and the result notification happen off the main thread.
        GlobalScope.launch {
            if (requests!=null) {
                // only post when the action carries a value to fill into the body
                val bodyString  = action?.values?.get(0)?.let { requests.body.replace("{action}", it.value) }
                // With body {"state":"{action}"} and first value APPROVE, bodyString is
                // {"state":"APPROVE"}; every {action} occurrence is replaced. When the action or
                // its values are null, nothing is posted and no notification appears.
                if (bodyString != null) {
                    // Drops only the first character, e.g. "/tasks/7" becomes "tasks/7".
                    val uri = requests.url.drop(1)
                    // The callback counts as success only when its first argument is non-null and
                    // isSuccessful; the message is not used, and the text says Accept whatever the
                    // action's label is.
                    Repository.postAction(apiService, bodyString, uri, {
                            isSuccess, message  ->
                        if (isSuccess != null && isSuccess.isSuccessful) {

                            showSmallNotification("Action",
                                "Accept Action performed Successfully", context)
                        } else {
                            showSmallNotification("Action", "Accept Action Error", context)
                        }
                    } )
                }
            } else {
                // Reached only when no request was given; onMAMReceive always passes a non-null
                // action, which the assertion relies on.
                val url = action!!.url
                Repository.postActionDrillback(apiService, url , {
                        isSuccess, message  ->
                    if (isSuccess != null && isSuccess.isSuccessful) {

                        showSmallNotification("Action",
                            "Accept Action performed Successfully", context)
                    } else {
                        showSmallNotification("Action", "Accept Action Error", context)
                    }
                } )
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    internal fun showSmallNotification(title: String, message: String, context: Context) {
        val notificationIntent = Intent(context, MainActivity::class.java)
        // A timestamp action makes each content intent distinct, so with the fixed request code 5
        // a new PendingIntent is produced instead of an earlier one being matched.
        notificationIntent.action = System.currentTimeMillis().toString()
        val intent = MAMPendingIntent.getActivity(
                context, 5, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = createNotificationChannel(context)
        val inboxStyle = NotificationCompat.InboxStyle().addLine(message)
        // createNotificationChannel always returns CHANNEL_ID, so the empty-string fallback is not
        // taken.
        val notificationBuilder = NotificationCompat.Builder(context, channelId ?: "")
        val notification = notificationBuilder
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(intent)
                .setStyle(inboxStyle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
                .setContentText(message)
                .build()
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 5 is also used by RichDrillbackPNReceiver, so each new result notification
        // replaces the last one from either receiver.
        MAMNotificationManagement.notify(
                notificationManager, 5, notification
        )
    }
    /**
     * Called before every result notification; creating a channel whose id already exists does not
     * add a second one, and the high importance applies from its first creation.
     */
    private fun createNotificationChannel(context: Context): String? {
        val importance = NotificationManager.IMPORTANCE_HIGH // set importance

        // create notification channel
        val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        notificationChannel.description = CHANNEL_DESCRIPTION
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        return CHANNEL_ID
    }

}
