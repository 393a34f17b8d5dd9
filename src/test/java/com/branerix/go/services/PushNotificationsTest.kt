/*
 * Checks push handling against the BackEnd rule: device registration on the v2 and classic
 * channels when MainActivity starts, notifications that FirebaseMessagingService builds from
 * incoming messages, and NotificationReceiver acting on rich-push buttons by calling the test
 * server. That server's state holds pushDevices and pushTasks. Each test starts signed in with a
 * refresh token and with the app's workers run. State is read while holding the server's monitor,
 * and task entries are copied before they are returned. push builds a rich message whose Accept
 * and Decline requests name that order's own task.
 */
package com.branerix.go.services

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.branerix.go.activities.MainActivity
import com.branerix.go.repository.Repository
import com.branerix.go.runAppWorkers
import com.branerix.go.signInWithRefresh
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** The device's push registration at the stand-in, pushes shown as the app builds them, and their action buttons. */
@RunWith(HostRunner::class)
class PushNotificationsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = Repository.sharedPrefManger
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Keyed by channel, so a second registration on the same channel replaces its entry instead of
     * adding one.
     */
    private fun devices(): Map<String, JsonObject> = synchronized(backEnd.server) {
        backEnd.server.state().getAsJsonArray("pushDevices").associate { it.asJsonObject["channel"].asString to it.asJsonObject }
    }

    @Before
    fun signIn() {
        backEnd.signInWithRefresh()
        runAppWorkers()
    }

    @Test
    fun theDeviceRegistersOnBothChannelsAtStart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both channels and the stored registered flag must be in place before the token is read.
        until("both registrations") { devices().keys == setOf("v2", "classic") && prefs.isDeviceRegistered }
        val token = prefs.getFireBaseToken()!!
        val user = backEnd.server.state().getAsJsonArray("users")[0].asJsonObject
        devices().getValue("v2").let {
            assertEquals(token, it["identifier1"].asString)
            assertEquals(user["ifsPersonId"].asString, it["identity"].asString)
        }
        devices().getValue("classic").let {
            // Classic takes the part of the token before the first ':' as identifier1 and the
            // whole token as identifier2; for example, a:b gives a and a:b.
            assertEquals(token.substringBefore(":"), it["identifier1"].asString)
            assertEquals(token, it["identifier2"].asString)
            // v2's identity is the user's ifsPersonId, and classic's identity is the user's id.
            assertEquals(user["id"].asString, it["identity"].asString)
        }
        main.pause().stop().destroy()
    }

    @Test
    fun aNotificationWithATitleButNoBodyIsTakenWithoutACrash() {
        // The service is built by Robolectric and called directly, with no FCM connection.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // as FCM hands over a notification message sent with a title only
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.example")
            .setData(mapOf("gcm.n.e" to "1", "gcm.n.title" to "Maintenance tonight")).build())
        // A title-only notification message produces no posted notification, so the list of titles
        // is empty.
        assertEquals(emptyList<String>(), notifications.map { it.extras.getString("android.title") })
    }

    @Test
    fun aNewPushTokenReplacesTheStoredOneAndIsRegistered() {
        prefs.setFireBaseToken("stale:token") // stored before the push service gave this device a new token
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("both registrations") { devices().keys == setOf("v2", "classic") && prefs.isDeviceRegistered }
        // The token the library now reports for this instance replaces the stale one in prefs and
        // is registered on v2.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        assertEquals(token, prefs.getFireBaseToken())
        assertEquals(token, devices().getValue("v2")["identifier1"].asString)
        main.pause().stop().destroy()
    }

    /** A rich push about a purchase order: Accept and Decline act on its task at the stand-in, Review drills back. */
    private fun push(order: Int): RemoteMessage {
        // Requests a0 and a1 keep the {action} placeholder in their body, and the task later reads
        // approved, so the pressed button's value fills it.
        val requests = listOf("approved", "declined").mapIndexed { i, _ ->
            """{"actionId":"a$i","url":"/procurement/v1/act","method":"POST","headers":[],"errorMapping":[],
               "body":"{\"taskId\":\"PO-$order\",\"action\":\"{action}\"}"}"""
        }
        // Accept and Decline are linked to their requests by actionId; Review is a drill-back and
        // has no request.
        return RemoteMessage.Builder("sender@fcm.example").setData(mapOf(
            "category" to "GO_RICH_PN",
            "alert" to """{"title":"Purchase order $order","body":"80.50 EUR for office chairs"}""",
            "drillbackURL" to "?LogicalId=lid://infor.inbox&ViewId=MessageSearch&ID=42",
            "actions" to """[{"url":"","label":"Accept","type":"API","actionId":"a0","values":[{"value":"approved"}]},
                {"url":"","label":"Decline","type":"API","actionId":"a1","values":[{"value":"declined"}]},
                {"url":"?LogicalId=lid://infor.inbox&ID=42","label":"Review","type":"DRILLBACK","actionId":"a2"}]""",
            "requests" to requests.joinToString(",", "[", "]"),
        )).build()
    }

    private fun tasks(): Map<String, JsonObject> = synchronized(backEnd.server) {
        // deepCopy keeps a returned entry from changing when the server later updates the same
        // object.
        backEnd.server.state().getAsJsonArray("pushTasks").associate { it.asJsonObject["id"].asString to it.asJsonObject.deepCopy() }
    }

    @Test
    fun pushesAreShownAndEachOnesActionsActOnItsOwnTask() {
        synchronized(backEnd.server) {
            // Only PO-4712 is added here; PO-4711 is read as open later, so it is already in the
            // server's starting state.
            backEnd.server.state().getAsJsonArray("pushTasks").add(JsonObject().apply { addProperty("id", "PO-4712"); addProperty("status", "open") })
        }
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push(4711))
        service.onMessageReceived(push(4712))

        // Keyed by title, so two pushes with the same title would fold into one entry.
        val shown = notifications.associateBy { it.extras.getString("android.title") }
        assertEquals(setOf("Purchase order 4711", "Purchase order 4712"), shown.keys)
        val first = shown.getValue("Purchase order 4711")
        assertEquals(listOf("Accept", "Decline", "Review"), first.actions.map { it.title.toString() })
        // The tap's intent carries a LogicalId extra taken from a drill-back link.
        assertTrue(shadowOf(first.contentIntent).savedIntent.getStringExtra("LogicalId")!!.startsWith("lid://infor."))

        // each Accept acts on its own push's task, and takes that push out of the shade
        shown.getValue("Purchase order 4712").actions[0].actionIntent.send()
        // The second push's Accept is sent first, so a mix-up between tasks would show up as
        // PO-4711 approved.
        until("the second task approved") { tasks()["PO-4712"]!!["status"].asString == "approved" }
        // PO-4711 still being open shows that the second push's Accept did not touch it.
        assertEquals("open", tasks()["PO-4711"]!!["status"].asString)
        first.actions[0].actionIntent.send()
        until("the first task approved") { tasks()["PO-4711"]!!["status"].asString == "approved" }
        // actedBy records the signed-in user's login.
        assertEquals("jane.doe", tasks()["PO-4711"]!!["actedBy"].asString)
        // A result notification with this text follows the successful action.
        until("the action's result") { notifications.any { it.extras.getString("android.text") == "Accept Action performed Successfully" } }
        // No purchase-order notification is left, and mapNotNull skips notifications without a
        // title.
        assertEquals(emptyList<String>(), notifications.mapNotNull { it.extras.getString("android.title") }.filter { it.startsWith("Purchase order") })
    }

    /** A button of the three-button push: its broadcast carries the action and its request as JSON under the button's index. */
    @Test
    fun aThreeButtonPushsDeclineActsOnItsTask() {
        // The 1 in the extra names is Decline's index among the buttons, and the intent's action
        // is the button's label.
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).setAction("Decline")
            .putExtra("EXTRA_ACTION_1", """{"url":"","label":"Decline","type":"API","actionId":"a1","values":[{"value":"declined"}]}""")
            .putExtra("EXTRA_REQUEST_1", """{"actionId":"a1","url":"/procurement/v1/act","method":"POST","headers":[],"errorMapping":[],
               "body":"{\"taskId\":\"PO-4711\",\"action\":\"{action}\"}"}"""))
        until("the task declined") { tasks()["PO-4711"]!!["status"].asString == "declined" }
    }

    @Test
    fun aTapOnAThreeButtonPushItselfIsTakenWithoutACrash() {
        // the notification's own tap broadcasts with no extras
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java))
        // Idles the main looper so the broadcast is handled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // The task keeps its status, so a tap without extras acts on nothing.
        assertEquals("open", tasks()["PO-4711"]!!["status"].asString)
    }
}
