/*
 * Handles Tencent XG push callbacks, where only onTextMessage does any work and every other
 * callback is empty. The message's custom content is parsed as JSON and saved through
 * SharedPrefManger. It is then turned into a MainActivity intent carrying "message", "LogicalId"
 * and the full JSON, and posted as a high-priority notification through Intune's
 * MAMNotificationManagement. The count field is shared state: it serves as both the PendingIntent
 * request code and the notification id.
 */
package com.branerix.go.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.repository.SharedPrefManger
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import org.json.JSONObject
import timber.log.Timber

class MessageReceiver : XGPushBaseReceiver() {

    /**
     * A channel is registered under this id on each notification; creating a channel whose id
     * already exists does not add a second one.
     */
    private val CHANNEL_ID = "Infor_Go_Main_Channel"
    private val CHANNEL_NAME = "General Notifications"
    private val CHANNEL_DESCRIPTION = "All Infor Go Apps Notifications"

    /**
     * Math.random() is in [0, 1), so this starts in 1..1000; a Badge value later overwrites it,
     * and a repeated id replaces the earlier notification.
     */
    private var count: Int = (Math.random() * 1000).toInt() + 1

    override fun onRegisterResult(context: Context?, p1: Int, p2: XGPushRegisterResult?) { }

    override fun onNotificationShowedResult(context: Context?, p1: XGPushShowedResult?) { }

    override fun onSetTagResult(context: Context?, p1: Int, p2: String?) { }

    override fun onNotificationClickedResult(context: Context?, p1: XGPushClickedResult?) { }

    override fun onDeleteTagResult(context: Context?, p1: Int, p2: String?) { }

    override fun onUnregisterResult(context: Context?, p1: Int) { }

    override fun onDeleteAttributeResult(context: Context?, p1: Int, p2: String?) { }

    /**
     * A null message gives a null customContent, which handleDataMessage ignores.
     */
    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        Timber.tag("TPUSH_RECIEVE").d(message.toString())
        handleDataMessage(context, message?.customContent)
    }

    override fun onSetAttributeResult(context: Context?, p1: Int, p2: String?) { }

    override fun onSetAccountResult(context: Context?, p1: Int, p2: String?) { }

    override fun onQueryTagsResult(context: Context?, p1: Int, p2: String?, p3: String?) { }

    override fun onDeleteAccountResult(context: Context?, p1: Int, p2: String?) { }

    private fun handleDataMessage(context: Context?, customContent: String?) {
        // With no context or no custom content, nothing is saved or shown.
        if (context != null && customContent != null) {
            try {
                Timber.tag("TPUSH_RECIEVE").d("Notification Content $customContent")
                // Content that is not valid JSON throws here and is caught by the outer catch, so
                // no data is saved and no notification is posted.
                val notificationContent = JSONObject(customContent)
                SharedPrefManger.getInstance(context!!).saveNotificationData(notificationContent.toString())
                // optString returns an empty string for a missing key, so both values are
                // non-null.
                val link = notificationContent.optString("LogicalId")
                val message = notificationContent.optString("message")
                val title = context.resources.getString(R.string.app_name)
                // For example, "Badge":"5" sets count to 5, while "0" keeps the current count. A
                // missing Badge yields an empty string, whose toInt throws; the exception is
                // swallowed and count stays unchanged.
                if (notificationContent.optString("Badge") != "0") {
                    try {
                        count = notificationContent.optString("Badge").toInt()
                    } catch (e: Exception) {
                    }
                }
                val intent: Intent
                intent = Intent(context, MainActivity::class.java)
                // A timestamp action makes each intent differ under Intent.filterEquals, so
                // PendingIntents built from different messages are not treated as the same.
                intent.action = System.currentTimeMillis().toString()
                intent.putExtra("message", message)
                intent.putExtra("LogicalId", link)
                intent.putExtra("notification_data", notificationContent.toString())
                prepareAndDispatchNotification(context, title, message.orEmpty(), intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * From Android O onward, the channel is created or refreshed with high importance on every
     * call. Earlier versions get an empty id, which NotificationCompat does not use there.
     */
    private fun getNotificationChannelID(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //notification channels are required from Android Oreo on
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            notificationChannel.description = CHANNEL_DESCRIPTION
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            return CHANNEL_ID
        } else{
            //no channel before Oreo
            return ""
        }
    }

    private fun prepareAndDispatchNotification(context: Context, title: String, message: String, intent: Intent) {
        // An empty message posts nothing, although the notification data has already been saved by
        // handleDataMessage.
        if (TextUtils.isEmpty(message)) {
            return
        }
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, and count serves as its request
        // code.
        val pendingIntent = MAMPendingIntent.getActivity(context, count, intent, PendingIntent.FLAG_ONE_SHOT)
        val channelID = getNotificationChannelID(context)
        val notificationObjectBuilder = NotificationCompat.Builder(context!!, channelID)
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(message)
        // setPriority affects devices before Android O; from O onward the channel's importance
        // decides.
        val notification = notificationObjectBuilder.setTicker(title).setAutoCancel(true).setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(inboxStyle)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(context?.resources, R.drawable.ic_launcher))
                .setContentText(message)
                .build()
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under id count replaces any showing notification that has the same id.
        MAMNotificationManagement.notify(mNotificationManager, count, notification)
    }

}
