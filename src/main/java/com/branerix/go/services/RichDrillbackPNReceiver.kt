/*
 * Handles a rich push notification action whose Actions and Requests objects arrive serialized in
 * the intent. onMAMReceive builds the API service, cancels the originating notification and hands
 * both objects to actionApiRequest. That method fills the action's first value into the request
 * body and posts it through Repository.postAction on a background coroutine. The callback records
 * two analytics events, then posts a result notification naming the action's label, on the same
 * channel and fixed id 5 as NotificationReceiver.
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
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.models.Actions
import com.branerix.go.models.Requests
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class RichDrillbackPNReceiver : MAMBroadcastReceiver() {
    /**
     * Assigned only in createNotificationChannel; the other methods read their own local managers.
     */
    lateinit var notificationManager: NotificationManager
    private val CHANNEL_ID = "Infor_Go_123"
    private val CHANNEL_NAME = "Infor_Go_App"
    private val CHANNEL_DESCRIPTION = "Infor_Go_Application"
    private var apiService: GoApiService? = null

    /**
     * The API service exists only once a base URL is stored. Otherwise null is passed to
     * Repository.postAction.
     * It is built when a broadcast arrives, after the application has started.
     */
    private fun initApiService() {
        if (Repository.sharedPrefManger.baseUrl != "") {
            apiService =
                ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
        }
    }

    override fun onMAMReceive(context: Context, intent: Intent) {
        initApiService()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Requires the intent to carry extras; a missing "notifyId" key inside them reads as 0.
        val notifyId = intent.extras!!.getInt("notifyId")
        notificationManager.cancel(notifyId)
        // Both extras must be present with these types; a missing or differently typed one makes
        // the cast throw before anything is sent.
        val action = intent.getSerializableExtra("EXTRA_DATA_ACTION") as Actions
        val request = intent.getSerializableExtra("EXTRA_DATA_REQUEST") as Requests
        actionApiRequest(request, action, context)
    }

    private fun actionApiRequest(
        requests: Requests,
        action: Actions,
        context: Context
    ) {
        // Runs after onMAMReceive returns, off the main thread.
        GlobalScope.launch {
            // only post when the action carries a value to fill into the body
            val bodyString = action.values?.get(0)?.let {
                requests.body.replace(
                    "{action}",
                    it.value
                )
            }
            // Example: body {"decision":"{action}"} with first value REJECT gives
            // {"decision":"REJECT"}. There is no drillback branch here: when the action has no
            // values, nothing is posted and no result notification is shown.
            if (bodyString != null) {
                // Removes the leading character of the url, e.g. "/approvals/3" becomes
                // "approvals/3".
                val uri = requests.url.drop(1)
                // Analytics are tracked in the callback whatever the outcome; any exception from
                // tracking is logged, so the result notification is still shown.
                Repository.postAction(apiService, bodyString, uri, { isSuccess, message ->
                    try {
                        InforAnalytics.trackEvent(Constants.Analytics.Event.CUSTOM_API_PN.value)
                        // A null label is recorded as the text "null" by toString.
                        InforAnalytics.trackEvent(Constants.Analytics.AppEvents.ACTION_TAP_ARRAY.value,
                            HashMap<String, String>().apply { put("ActionName", action.label.toString()) })
                    } catch (e: Exception) {
                        Timber.e("RichNotification Analytics $e")
                    }
                    // Success needs a non-null first argument with isSuccessful; for label Approve
                    // the text is "Approve Action performed Successfully", otherwise "Approve
                    // Action Error".
                    if (isSuccess != null && isSuccess.isSuccessful) {

                        showSmallNotification(
                            "Action",
                            action.label + " Action performed Successfully", context
                        )
                    } else {
                        showSmallNotification(
                            "Action",
                            "${action.label} Action Error", context
                        )
                    }
                })
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    internal fun showSmallNotification(title: String, message: String, context: Context) {
        val notificationIntent = Intent(context, MainActivity::class.java)
        // A timestamp action keeps each content intent distinct under the fixed request code 5.
        notificationIntent.action = System.currentTimeMillis().toString()
        val intent = MAMPendingIntent.getActivity(
            context, 5, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = createNotificationChannel(context)
        val inboxStyle = NotificationCompat.InboxStyle().addLine(message)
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
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_launcher
                )
            )
            .setContentText(message)
            .build()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 5 is shared with NotificationReceiver, so a new result replaces whichever result
        // notification either receiver last posted.
        MAMNotificationManagement.notify(
            notificationManager, 5, notification
        )
    }

    /**
     * Runs before every result notification and always returns CHANNEL_ID; an existing channel
     * with the same id is reused rather than duplicated.
     */
    private fun createNotificationChannel(context: Context): String? {
        val importance = NotificationManager.IMPORTANCE_HIGH // set importance

        // create notification channel
        val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        notificationChannel.description = CHANNEL_DESCRIPTION
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        return CHANNEL_ID
    }
}
