/*
 * Signs in with a refresh token and runs the app's workers, then opens MainActivity and waits for
 * the admin settings to store the push service URL. Resuming the screen opens the socket. The test
 * checks that the app subscribes to three tenant topics and that publishing to the inbox and
 * notification center topics sets their preference flags. It also checks that after the server
 * drops the connection, the app reconnects, subscribes again and still receives pushes.
 */
package com.branerix.go.activities

import android.os.Looper
import com.branerix.go.repository.Repository
import com.branerix.go.runAppWorkers
import com.branerix.go.signInWithRefresh
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.branerix.pnservice.PNServiceManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** Live web push over the push service's STOMP socket, as MainActivity (BaseActivity) opens it. */
@RunWith(HostRunner::class)
class WebPushTest {
    @get:Rule
    val backEnd = BackEnd()
    private val prefs get() = Repository.sharedPrefManger
    private val push get() = backEnd.server.push()
    /**
     * The three topics the app must subscribe to; they are compared sorted, so order does not
     * matter.
     */
    private val topics = listOf("/inforos/${StandIn.TENANT}/portal/maintenancewindowmessage",
        "/user/inforos/${StandIn.TENANT}/osportal/ion_inbox", "/user/inforos/${StandIn.TENANT}/osportal/ion_nc")

    @Before
    fun signIn() {
        backEnd.signInWithRefresh()
        runAppWorkers()
    }

    @Test
    fun pushesReachTheAppOverTheSocket() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the admin settings name the push service; the socket opens when the screen resumes
        until("the push service's URL") { prefs.getWPNSVCUrl() == push.url() }
        // Pausing and resuming makes onResume run again now that the URL is stored, which opens
        // the socket.
        main.pause().resume()
        until("the subscriptions") { push.subscriptions().sorted() == topics.sorted() }

        assertEquals(1, push.publish(topics[1], """{"showNotification":true}"""))
        until("the inbox badge flag") { prefs.isInboxNotificationEnabled }

        // The flag is cleared first, so the check below can only pass if the push sets it.
        prefs.isNCAppNotificationEnabled = false
        push.publish(topics[2], """{"showNotification":true}""")
        until("the notification center flag") { prefs.isNCAppNotificationEnabled }

        // a dropped socket: PNServiceManager retries after a second on the main dispatcher (the looper's clock is
        // advanced, not waited for), connects anew and subscribes to the same topics again
        val connects = push.connects()
        push.drop()
        // A 90-second real-time limit. Each round advances the looper by 250 ms and sleeps 20 ms,
        // so the socket's own threads can run.
        val end = System.currentTimeMillis() + 90_000
        while (!(PNServiceManager.isConnected() && push.connects() > connects && push.subscriptions().sorted() == topics.sorted())) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the reconnection" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(20)
        }
        // Reset so that the next check can only pass from a push received after the reconnection.
        prefs.isInboxNotificationEnabled = false
        assertEquals(1, push.publish(topics[1], """{"showNotification":true}"""))
        until("the inbox badge flag after the reconnection") { prefs.isInboxNotificationEnabled }
        main.pause().stop().destroy()
    }
}
