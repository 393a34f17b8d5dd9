package com.branerix.go.services

import android.app.NotificationManager
import com.branerix.go.activities.MainActivity
import com.branerix.go.repository.Repository
import com.branerix.go.runAppWorkers
import com.branerix.go.signInWithRefresh
import com.branerix.go.until
import com.branerix.idm.BackEnd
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

/** Job 16: the device's push registration at the stand-in, a push shown as the app builds it, and its action buttons. */
@RunWith(HostRunner::class)
class PushNotificationsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = Repository.sharedPrefManger
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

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
        until("both registrations") { devices().keys == setOf("v2", "classic") && prefs.isDeviceRegistered }
        val token = prefs.getFireBaseToken()!!
        val user = backEnd.server.state().getAsJsonArray("users")[0].asJsonObject
        devices().getValue("v2").let {
            assertEquals(token, it["identifier1"].asString)
            assertEquals(user["ifsPersonId"].asString, it["identity"].asString)
        }
        devices().getValue("classic").let {
            assertEquals(token.substringBefore(":"), it["identifier1"].asString)
            assertEquals(token, it["identifier2"].asString)
            assertEquals(user["id"].asString, it["identity"].asString)
        }
        main.pause().stop().destroy()
    }

    @Test
    fun aPushIsShownAndItsActionsReachTheActionService() {
        val requests = listOf("approved", "declined").mapIndexed { i, _ ->
            """{"actionId":"a$i","url":"/procurement/v1/act","method":"POST","headers":[],"errorMapping":[],
               "body":"{\"taskId\":\"PO-4711\",\"action\":\"{action}\"}"}"""
        }
        val message = RemoteMessage.Builder("sender@fcm.example").setData(mapOf(
            "category" to "GO_RICH_PN",
            "alert" to """{"title":"Purchase order 4711","body":"80.50 EUR for office chairs"}""",
            "drillbackURL" to "?LogicalId=lid://infor.inbox&ViewId=MessageSearch&ID=42",
            "actions" to """[{"url":"","label":"Accept","type":"API","actionId":"a0","values":[{"value":"approved"}]},
                {"url":"","label":"Decline","type":"API","actionId":"a1","values":[{"value":"declined"}]},
                {"url":"?LogicalId=lid://infor.inbox&ID=42","label":"Review","type":"DRILLBACK","actionId":"a2"}]""",
            "requests" to requests.joinToString(",", "[", "]"),
        )).build()
        Robolectric.buildService(FirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        val shown = notifications.single()
        assertEquals("Purchase order 4711", shown.extras.getString("android.title"))
        assertEquals(listOf("Accept", "Decline", "Review"), shown.actions.map { it.title.toString() })
        assertTrue(shadowOf(shown.contentIntent).savedIntent.getStringExtra("LogicalId")!!.startsWith("lid://infor."))

        shown.actions[1].actionIntent.send()
        until("the action's result") { notifications.any { it.extras.getString("android.text") == "Decline Action performed Successfully" } }
        val task = backEnd.server.state().getAsJsonArray("pushTasks")[0].asJsonObject
        assertEquals("declined", task["status"].asString)
        assertEquals("jane.doe", task["actedBy"].asString)
    }
}
