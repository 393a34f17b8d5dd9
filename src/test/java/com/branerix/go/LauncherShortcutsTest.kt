package com.branerix.go

import android.app.Activity
import android.content.pm.ShortcutManager
import android.os.Looper
import androidx.startup.InitializationProvider
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.AppLockTest
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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

/** Job 23: going to the background publishes the most-opened apps as launcher shortcuts, most-opened first; a shortcut opens its app. */
@RunWith(HostRunner::class)
@Config(shadows = [DeviceShortcutManager::class])
class LauncherShortcutsTest {
    @get:Rule
    val backEnd = BackEnd()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun mostOpenedAppsBecomeShortcuts() {
        val app = RuntimeEnvironment.getApplication()
        Repository.sharedPrefManger.apply {
            accessToken = StandIn.tokens(backEnd.server).getString("access_token")
            userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"${AppLockTest.GUID}"}]},"responsestatus":"OK","errorlist":[]}"""
            inforGoUsePortalV2 = false
        }
        // the stand-in's apps, as the home screen holds them
        val apps: ArrayList<HomeModel> = Gson().fromJson(backEnd.server.state()["applications"], object : TypeToken<ArrayList<HomeModel>>() {}.type)
        Repository.appsList.value = apps
        // opened: Purchasing three times, Expenses twice, Warehouse once and last
        runBlocking {
            listOf(1, 1, 0, 1, 0, 2).forEach { Repository.updateMetric(apps[it].siteId!!, apps[it].productName!!) }
        }

        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        idleUntil { shortcuts.dynamicShortcuts.isNotEmpty() }
        assertEquals(listOf("Purchasing", "Expenses", "Warehouse"), shortcuts.dynamicShortcuts.map { it.shortLabel.toString() })

        Robolectric.buildActivity(MainActivity::class.java, shortcuts.dynamicShortcuts[0].intent).create().start().resume()
        idleUntil { EventRepo.contentAppArgs.value != null }
        assertEquals("102", EventRepo.contentAppArgs.value!!.getString("application_id"))
    }
}
