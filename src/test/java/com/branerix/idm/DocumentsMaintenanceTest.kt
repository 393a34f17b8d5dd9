/*
 * Adds a maintenance window for the documents application to the server state, opens IDM, and
 * checks the two notices: the pre-maintenance alert for a window still ahead, and the banner for
 * one already under way. Expected texts use the device's LONG date and MEDIUM time format, so they
 * follow the test machine's locale and zone.
 */
package com.branerix.idm

import android.app.Application
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import java.text.DateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The recent documents' own check of IDM's maintenance window at the stand-in, and IDM's banner while it is on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentsMaintenanceTest {
    @get:Rule
    val backEnd = BackEnd()

    /** A maintenance window of IDM's documents at the stand-in. */
    private fun window(start: Instant, end: Instant) = backEnd.server.state().getAsJsonArray("maintenanceWindows").add(JsonObject().apply {
        addProperty("application", "lid://infor.daf")
        addProperty("start", start.toString())
        addProperty("end", end.toString())
    })

    private fun readable(time: Instant) = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(Date(time.toEpochMilli()))

    @Test
    fun windowToComeShowsItsNoticeOverTheDocuments() {
        // Truncated to whole seconds, so the time the app reads back and formats matches the one
        // built here.
        val start = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS)
        window(start, start.plus(2, ChronoUnit.HOURS))
        val controller = openIdm(backEnd.server, 0)
        val main = controller.get()
        // The window is checked after the screen is up, so the test polls until the alert becomes
        // visible.
        waitFor { main.findViewById<View>(R.id.pre_maintenance_alert_container).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Documents maintenance starts at ${readable(start)}", main.findViewById<TextView>(R.id.pre_maintenance_tv).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.under_maintenance_alert_container).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.maintenanceWindowLayout).visibility)
        // closed, as the user leaves it: the maintenance state IDM posts is handed to one screen, the one open
        controller.pause().stop().destroy()
    }

    @Test
    fun windowUnderWayShowsTheBannerUntilItsEnd() {
        val end = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS)
        // The window started two hours ago and ends in one, so the present moment lies inside it.
        window(end.minus(2, ChronoUnit.HOURS), end)
        val main = openIdm(backEnd.server, 0).get()
        val banner = main.findViewById<View>(R.id.maintenanceWindowLayout)
        waitFor { banner.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Under maintenance until ${readable(end)}", banner.findViewById<TextView>(R.id.under_maintenance_description).text.toString())
    }
}
