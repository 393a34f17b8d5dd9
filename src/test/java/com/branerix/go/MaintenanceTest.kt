/*
 * Runs MainActivity against the BackEnd rule's server, whose JSON state holds maintenance windows,
 * and checks what the content app screens show. An ended window shows nothing and a future one
 * shows a notice. An ongoing one shows a banner without loading the page, until a re-check at its
 * end. signIn sets the admin setting, clears app-wide maintenance state an earlier test left, runs
 * androidx startup and resumes the screen. The push test feeds maintenance messages through the
 * server's push service; the last test reads IDM's state through MainViewModel.
 */
package com.branerix.go

import android.app.ActivityManager
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.branerix.go.activities.MainActivity
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.branerix.idm.repository.EventRepo as IdmEventRepo
import com.google.gson.JsonObject
import java.text.DateFormat
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** Maintenance windows of the stand-in (and a push message) on the content apps, and IDM's state from MainViewModel. */
@RunWith(HostRunner::class)
class MaintenanceTest {
    @get:Rule
    val backEnd = BackEnd()
    @get:Rule
    val name = TestName()
    private val app = RuntimeEnvironment.getApplication()
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }
    /**
     * Reads the lazily built controller's activity, so it may be used only after signIn has
     * created it.
     */
    private val main get() = controller.get()

    @Before
    fun signIn() {
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        // the tenant's admin settings turn the maintenance checks on (but for the push message's test)
        backEnd.server.state().getAsJsonObject("adminSettings").addProperty("EnableMaintenancePage", !name.methodName.startsWith("push"))
        // a new process's state: the app-wide maintenance state an earlier test's window left is not this one's
        EventRepo.underMaintenanceState.value = null
        EventRepo.preMaintenanceDate.value = null
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        controller.create().start().resume()
    }

    @After
    fun stop() {
        controller.pause().stop()
    }

    /** A window in the stand-in's state, from and to these seconds from now. */
    private fun window(application: String, from: Long, to: Long): Instant {
        // Both bounds are relative to now. For example, -60 and 3 give a window that began a
        // minute ago and ends three seconds from now. The returned end feeds the expected text.
        val now = Instant.now()
        backEnd.server.state().getAsJsonArray("maintenanceWindows").add(JsonObject().apply {
            addProperty("application", application)
            addProperty("start", now.plusSeconds(from).toString())
            addProperty("end", now.plusSeconds(to).toString())
        })
        return now.plusSeconds(to)
    }

    private fun ContentAppFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    private fun ContentAppFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * Null while the content web view does not exist or has loaded no URL.
     */
    private fun ContentAppFragment.loaded() = contentWebView?.let { shadowOf(it).lastLoadedUrl }
    /**
     * Formats with a long date and medium time in the default locale, as the expected notice and
     * banner texts do.
     */
    private fun readable(instant: Instant) = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(Date(instant.toEpochMilli()))

    @Test
    fun contentAppsShowTheirWindowAndAreCheckedAgainAtItsEnd() {
        // the seed's window of Purchasing is over: the app loads with no banner
        val purchasing = main.clickWebApp("Purchasing")
        until("the page") { purchasing.loaded() != null }
        assertFalse(purchasing.shown(R.id.under_maintenance_alert_container) || purchasing.shown(R.id.pre_maintenance_alert_container))

        // Expenses' window is yet to come: the app loads, with the notice of its start
        val expenses = main.clickWebApp("Expenses")
        until("the notice") { expenses.shown(R.id.pre_maintenance_alert_container) }
        assertEquals("Expenses maintenance starts at " + readable(Instant.parse("2099-06-06T22:00:00Z")), expenses.text(R.id.pre_maintenance_tv))
        until("the page") { expenses.loaded() != null }
        assertFalse(expenses.shown(R.id.under_maintenance_alert_container))

        // Warehouse is under maintenance until a few seconds from now: the banner, and no token exchange
        val end = window("lid://infor.warehouse", -60, 3)
        val warehouse = main.clickWebApp("Warehouse")
        until("the banner") { warehouse.shown(R.id.under_maintenance_alert_container) }
        assertEquals("Under maintenance until " + readable(end), warehouse.text(R.id.under_maintenance_description))
        assertFalse(warehouse.shown(R.id.pre_maintenance_alert_container))
        // No URL was loaded, showing the app under maintenance was not opened.
        assertNull(warehouse.loaded())

        // once the window is over, the check the view model scheduled for its end takes the banner away
        Thread.sleep(Duration.between(Instant.now(), end).toMillis() + 500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("the banner gone") { !warehouse.shown(R.id.under_maintenance_alert_container) }
    }

    @Test
    fun pushMessageOfAWindowShowsTheNoticeThenTheBanner() {
        // Reports the app's own process at foreground importance while the push message is
        // handled.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        val expenses = main.clickWebApp("Expenses")
        // UTC timestamps with milliseconds and a literal Z, the shape the messages carry.
        val utc = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        val start = Instant.now().plusSeconds(60)
        // the web-push service's message as the socket hands it on
        fun message(vararg applications: String) = applications.joinToString(",", "[", "]") {
            """{"eventtype": "MAINTENANCE", "application": "$it", "start_date": "${utc.format(start)}", "end_date": "${utc.format(start.plusSeconds(3600))}"}"""
        }.toByteArray()
        val path = "/inforos/${StandIn.TENANT}/portal/maintenancewindowmessage"
        // the push service the admin settings name; the socket opens when the screen resumes (or, left from an
        // earlier screen, retries on the looper's clock, which is advanced)
        val push = backEnd.server.push()
        // The push service's URL arrives with the admin settings; the socket cannot subscribe
        // before it is stored.
        until("the push service's URL") { Repository.sharedPrefManger.getWPNSVCUrl() == push.url() }
        controller.pause().resume()
        // Every poll advances the looper by 250 ms, so socket retries waiting on its clock get to
        // run.
        until("the subscription") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); path in push.subscriptions() }

        // a window of an app the user doesn't have is no news (no notice, no notification below)
        push.publish(path, String(message("lid://infor.payroll")))
        // Only this second message names apps the user has. The single notification below shows
        // the first message added none.
        push.publish(path, String(message("lid://infor.expense", "lid://infor.daf")))
        until("the notice") { expenses.shown(R.id.pre_maintenance_alert_container) }
        assertFalse(expenses.shown(R.id.under_maintenance_alert_container))
        // Takes the date exactly as the notice formatted it, so the notification text can be
        // compared in full.
        val date = expenses.text(R.id.pre_maintenance_tv).substringAfter("Expenses maintenance starts at ")
        // IDM's window is told in a notification as well
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Document Management maintenance starts at $date", notice.extras.getString("android.text"))

        // at its start the banner replaces the notice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(expenses.shown(R.id.under_maintenance_alert_container))
        assertFalse(expenses.shown(R.id.pre_maintenance_alert_container))
    }

    @Test
    fun idmWindowReachesIdmThroughMainViewModel() {
        // A window that began a minute ago and ends ten minutes from now.
        val end = window("lid://infor.daf", -60, 600)
        until("the admin settings") { Repository.sharedPrefManger.enableMaintenancePage }
        // the first call starts the check, a later one answers from it
        main.viewModel.isIDMAppUnderMaintenance()
        until("the IDM state") { IdmEventRepo.underMaintenanceData.value != null }
        assertEquals(readable(end), IdmEventRepo.underMaintenanceData.value)
        assertTrue(IdmEventRepo.maintenanceDataResponse.value!!.getBoolean("ActivelyUnderMaintenance"))
        assertTrue(main.viewModel.isIDMAppUnderMaintenance())
    }
}
