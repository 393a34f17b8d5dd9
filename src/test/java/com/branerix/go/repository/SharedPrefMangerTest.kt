package com.branerix.go.repository

import android.app.Application
import com.branerix.go.models.ServerSettingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The stored server profiles (jobs 2/3): the list, the one default profile and the base URL made
 * from it, kept across reads of the preference store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SharedPrefMangerTest {

    private fun profile(tenant: String) = ServerSettingModel().apply {
        tenantId = tenant
        ionHostUrl = "https://ion.example"
        environmentVar = "ev"
        clientId = "client"
        scopes = listOf("openid", "offline_access")
        ignoreRememberAuthProviderChoice = true
    }

    @Test
    fun serverProfilesAndDefaultProfileRoundTrip() {
        val prefs = SharedPrefManger.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(prefs.serverSettingsArray.isEmpty())
        assertEquals("", prefs.baseUrl)

        // the first profile is the default even when not asked to be
        prefs.addServerSettingsModel(profile("t1"), shouldCheck = false)
        prefs.addServerSettingsModel(profile("t2"), shouldCheck = false)
        assertEquals(listOf("t1", "t2"), prefs.serverSettingsArray.map { it.tenantId })
        assertEquals("t1", prefs.defaultServerModel!!.tenantId)
        assertEquals("https://ion.example/t1/", prefs.baseUrl)
        val stored = prefs.serverSettingsArray[1]
        assertEquals(listOf("openid", "offline_access"), stored.scopes)
        assertTrue(stored.ignoreRememberAuthProviderChoice)
        assertEquals("1.0", stored.authorizationVersion)

        prefs.unCheckAllModels()
        prefs.setDefaultServerModel(1)
        assertEquals("t2", prefs.defaultServerModel!!.tenantId)

        // a new checked profile becomes the only default
        prefs.addServerSettingsModel(profile("t3"))
        assertEquals(listOf(false, false, true), prefs.serverSettingsArray.map { it.isChecked })
        assertEquals("https://ion.example/t3/", prefs.baseUrl)

        // removing the default leaves none checked: the last profile is taken, but not stored as checked
        prefs.removeSettingsModel(2)
        prefs.removeSettingsModel(5)
        assertEquals(listOf("t1", "t2"), prefs.serverSettingsArray.map { it.tenantId })
        assertEquals("t2", prefs.defaultServerModel!!.tenantId)
        assertEquals(listOf(false, false), prefs.serverSettingsArray.map { it.isChecked })
    }
}
