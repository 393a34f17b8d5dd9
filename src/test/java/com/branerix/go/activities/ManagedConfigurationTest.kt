/*
 * Sets application restrictions on the RestrictionsManager shadow, starts SplashActivity once, and
 * checks what it wrote to Repository.sharedPrefManger. The expected result is a single profile
 * from the ManagedServer JSON, with the camera and location block flags on and the others off. The
 * test then builds the profile list screen's options menu and checks that adding a profile by hand
 * is hidden while auto-config stays visible.
 */
package com.branerix.go.activities

import android.content.RestrictionsManager
import android.os.Bundle
import androidx.appcompat.view.menu.MenuBuilder
import com.branerix.go.R
import com.branerix.go.activities.serversettings.ServerSettingsListActivity
import com.branerix.go.repository.Repository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.host.HostRunner
import java.io.File

/** The managed configuration a device's admin sets gives the profile and the block flags when the app starts. */
@RunWith(HostRunner::class)
class ManagedConfigurationTest {
    @Test
    fun managedConfigurationSetsProfileAndBlockFlags() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Repository.sharedPrefManger
        // The store outlives each test's application, so profiles left by other tests are emptied
        // first.
        prefs.setServerSettingsArray("")
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle().apply {
            // The whole sample.ionapi text is the ManagedServer value.
            putString("ManagedServer", File(System.getProperty("stubs.dir", "stubs"), "sample.ionapi").readText())
            putBoolean("AllowCustomServersList", false)
            putBoolean("BLOCK_CAMERA_ACCESS", true)
            putBoolean("BLOCK_LOCATION_ACCESS", true)
        })

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("Profile Added Successfully", ShadowToast.getTextOfLatestToast())
        val profile = prefs.defaultServerModel!!
        // Only one profile is present, so the managed one is both the list and the default.
        assertEquals(listOf("STUB_TNT"), prefs.serverSettingsArray.map { it.tenantId })
        assertEquals("http://127.0.0.1:8089/STUB_TNT/as/", profile.authHostUrl)
        // The order is camera, microphone, photo library, location; only the two flags put in the
        // bundle come out true.
        assertEquals(listOf(true, false, false, true),
            listOf(prefs.blockCameraAccess, prefs.blockMicroPhoneAccess, prefs.blockPhotoLibAccess, prefs.blockLocationAccess))

        // the profile list offers no hand-made profile
        val list = Robolectric.buildActivity(ServerSettingsListActivity::class.java).setup().get()
        // The menu is built directly and passed to onCreateOptionsMenu, so item visibility can be
        // read without an action bar.
        val menu = MenuBuilder(list).also { list.onCreateOptionsMenu(it) }
        assertFalse(menu.findItem(R.id.action_add_profile).isVisible)
        assertTrue(menu.findItem(R.id.action_auto_config).isVisible)
    }
}
