/*
 * Signs in, runs androidx startup and resumes the home screen. It records app opens through
 * Repository.updateMetric, then pauses the screen. The dynamic shortcuts are read from the
 * ShortcutManager that DeviceShortcutManager shadows. Last, it starts a new MainActivity with one
 * shortcut's intent and checks which application the app was asked to open.
 */
package com.branerix.go

import android.content.pm.ShortcutManager
import android.os.Looper
import androidx.startup.InitializationProvider
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.AppLockTest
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
import org.robolectric.annotation.Config
import stubs.host.DeviceShortcutManager
import stubs.host.HostRunner
import java.time.Duration

/** Going to the background publishes the most-opened apps as launcher shortcuts, most-opened first; a shortcut opens its app. */
@RunWith(HostRunner::class)
@Config(shadows = [DeviceShortcutManager::class])
class LauncherShortcutsTest {
    @get:Rule
    val backEnd = BackEnd()

    private fun idleUntil(done: () -> Boolean) {
        // Gives the condition twenty seconds and returns quietly at the deadline, so the following
        // assertion reports the failure.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Advances the looper clock by 100 ms, then sleeps 20 ms of real time so work on other
            // threads can post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun mostOpenedAppsBecomeShortcuts() {
        val app = RuntimeEnvironment.getApplication()
        backEnd.signInToProfile()
        // Set before MainActivity is built, so its start reads these values.
        Repository.sharedPrefManger.apply {
            userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"${AppLockTest.GUID}"}]},"responsestatus":"OK","errorlist":[]}"""
            inforGoUsePortalV2 = false
            setAnalyticsDisplayed(true)
            isWhatsNewShown = true
            isSecurityPromptEnabled = false
        }
        // Creates androidx startup's provider under the app's authority, so its initializers run
        // before the screen starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        // the home screen's apps, from the stand-in
        val home = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        idleUntil { !Repository.appsList.value.isNullOrEmpty() }
        val apps = Repository.appsList.value!!.associateBy { it.productName }
        // opened: Purchasing three times, Expenses twice, Warehouse once and last
        runBlocking {
            // Gives Purchasing three opens, Expenses two and Warehouse one; each app needs a
            // siteId, or the !! throws.
            listOf("Purchasing", "Purchasing", "Expenses", "Purchasing", "Expenses", "Warehouse")
                .forEach { Repository.updateMetric(apps.getValue(it).siteId!!, it) }
        }

        home.pause()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        // the user's Coleman and IDM roles come first
        idleUntil { shortcuts.dynamicShortcuts.size > 2 }
        // After the roles, the order follows the open counts 3, 2, 1.
        assertEquals(listOf("Coleman", "Documents", "Purchasing", "Expenses", "Warehouse"), shortcuts.dynamicShortcuts.map { it.shortLabel.toString() })

        // Index 2 is Purchasing. Its intent must end in content-app arguments naming application
        // 102.
        Robolectric.buildActivity(MainActivity::class.java, shortcuts.dynamicShortcuts[2].intent).create().start().resume()
        idleUntil { EventRepo.contentAppArgs.value != null }
        assertEquals("102", EventRepo.contentAppArgs.value!!.getString("application_id"))
    }
}
