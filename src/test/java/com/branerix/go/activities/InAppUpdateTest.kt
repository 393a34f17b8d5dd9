/*
 * Drives MainActivity twice with the DevicePlayStore shadow in place. The first run has no update
 * offered, and the test checks that neither the GoApplication flag nor the immediate flow is set.
 * The second run has an update offered, and the test checks that both turn on and that a
 * DOWNLOADED install status broadcast clears the flag. Each start idles the main looper so the
 * store's answers reach the activity before anything is asserted.
 */
package com.branerix.go.activities

import android.os.Looper
import androidx.startup.InitializationProvider
import com.branerix.go.GoApplication
import com.branerix.go.signInToProfile
import com.branerix.idm.BackEnd
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.DevicePlayStore
import stubs.host.HostRunner

/** MainActivity asks the device's store for an update at its start, starts an offered one, and hears it downloaded. */
@RunWith(HostRunner::class)
@Config(shadows = [DevicePlayStore::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class InAppUpdateTest {
    @get:Rule
    val backEnd = BackEnd()
    private val store get() = DevicePlayStore.store(RuntimeEnvironment.getApplication())

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards lets the store's
     * posted callbacks run before the test reads the flags.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOfferedUpdateIsStartedAndItsDownloadClearsTheFlag() {
        backEnd.signInToProfile()
        // Runs the manifest's androidx-startup initializers by hand, once, before the first
        // activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        // no update in the store: nothing is started
        start().pause().stop().destroy()
        assertFalse(GoApplication.isAppUpdateAvailable)
        assertFalse(store.isImmediateFlowVisible)

        // From here on the store offers an IMMEDIATE update, so only the second start sees one.
        store.setUpdateAvailable(2000, AppUpdateType.IMMEDIATE)
        val main = start()
        assertTrue(GoApplication.isAppUpdateAvailable)
        assertTrue(store.isImmediateFlowVisible)
        DevicePlayStore.broadcastInstallStatus(main.get(), InstallStatus.DOWNLOADED)
        // The broadcast's handling is posted to the main looper, so the looper is idled before
        // checking that the flag cleared.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(GoApplication.isAppUpdateAvailable)
        main.pause().stop().destroy()
    }
}
