/*
 * Checks PNServiceManager's bookkeeping without opening a socket. configure gives it the
 * application, a listener that records each callback as a string in events, and a configuration
 * with auto-connect off and the given retry limit. PNServiceManager is reached statically, so each
 * test calls configure first rather than relying on earlier state.
 */
package com.branerix.pnservice

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The push-socket rules that hold without a socket: subscriptions, retries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PNServiceManagerTest {
    private val events = mutableListOf<String>()
    private val listener = object : PNListener {
        override fun onReconnectionAttempt() { events += "attempt" }
        override fun onConnected() { events += "connected" }
        override fun onReconnected() { events += "reconnected" }
        override fun onDisConnected(e: Throwable?) { events += "disconnected" }
        override fun onError(e: Throwable) { events += "error:" + e.message }
        override fun onMessage(destinationPath: String, message: ByteArray) { events += "message" }
        override fun onMaxRetryReached() { events += "max" }
    }

    private fun configure(retries: Int) {
        PNServiceManager.init(RuntimeEnvironment.getApplication())
        PNServiceManager.setPNListener(listener)
        PNServiceManager.setConfig(
            PNConfiguration.Builder("https://gateway.example/TNT/", "TNT", "token-1")
                .setRetryMaxCount(retries).setAutoConnect(false).build()
        )
    }

    @Test
    fun subscribingWithoutASessionStoresNothingAndReportsIt() {
        configure(retries = 2)
        PNServiceManager.subscribe("/topic/alerts")
        // Idles the main looper so that callbacks posted to it, such as the error, have run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PNServiceManager.getAllSubscriptions().isEmpty())
        // Uses the recorded events as the failure message, so a failed assertion shows which
        // callbacks did arrive.
        assertTrue(events.toString(), "error:No Active Session found" in events)
    }

    @Test
    fun reconnectingPastTheMaximumTellsTheListener() {
        configure(retries = 1)
        // With a limit of 1, the first attempt stays within the limit and must not report "max".
        // The second goes past it and must end the events with "max".
        PNServiceManager.reConnect(noDelay = true)
        assertTrue("max" !in events)
        PNServiceManager.reConnect(noDelay = true)
        assertEquals("max", events.last())
    }
}
