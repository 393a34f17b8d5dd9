/*
 * Checks that the guided help's start-up screen appears once and is then recorded. The test stores
 * a signed-in profile and a legacy user record with guided help enabled by the admin, grants
 * notification permission, and starts MainActivity until a dialog with a tooltip title shows.
 * Pausing and stopping that screen must store a single HelpPopUp row for screen 0, step 0. A
 * second start, with the pending step reset, must add no start-up dialog.
 */
package com.branerix.go.activities

import android.Manifest
import android.os.Looper
import android.widget.TextView
import com.branerix.go.R
import com.branerix.go.activities.authentication.AppLockTest
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner
import java.time.Duration

/** The guided help's start-up screen shows on the main screen once; leaving it is recorded in Room's HelpPopUp, and the next start shows it no more. */
@RunWith(HostRunner::class)
class GuidedHelpTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Loops until done holds or the wall-clock deadline passes, advancing the looper 100 ms each
     * round. Unlike until it never fails, so callers assert afterward; with the default done it
     * always runs the full time.
     */
    private fun idleFor(seconds: Long, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so this list spans both starts.
     */
    private fun startupScreens() = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.tooltip_title_text) }

    @Test
    fun startupHelpShowsOnceAndIsRecorded() {
        Repository.sharedPrefManger.apply {
            setServerSettingsArray("")
            addServerSettingsModel(ServerSettingModel().apply {
                tenantId = StandIn.TENANT; profileName = "Office"; ionHostUrl = backEnd.server.self()
                clientId = StandIn.CLIENT; environmentVar = StandIn.ENV
            })
            setDefaultServerModel(0)
            accessToken = StandIn.tokens(backEnd.server).getString("access_token")
            userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"${AppLockTest.GUID}"}]},"responsestatus":"OK","errorlist":[]}"""
            isWhatsNewShown = true
            isAdminEnabledGuidedHelp = true
        }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(20) { startupScreens().isNotEmpty() }
        assertEquals(app.getString(R.string.help_startup_page_text), startupScreens().single().text.toString())

        // the user leaves the app with the start-up screen open (its fragments pause and stop)
        first.pause().stop()
        // A lambda, so each call reads Room again; runBlocking is needed because getHelpPopUps
        // suspends.
        val recorded = { runBlocking { Repository.getHelpPopUps(StandIn.TENANT) } }
        idleFor(20) { recorded().isNotEmpty() }
        // Compared as a set of pairs: exactly one distinct record, for screen 0 and step 0.
        assertEquals(setOf(0 to 0), recorded().map { it.screenId to it.helpPopUpStepId }.toSet())

        // a later start (a new process: no help step pending)
        EventRepo.guidedHelpPopupPosition.value = -1
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(5)
        // Still one dialog in total, so the second start showed none.
        assertEquals(1, startupScreens().size)
    }
}
