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

/** Job 18: the recent documents' own check of IDM's maintenance window at the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentsMaintenanceTest {
    @get:Rule
    val backEnd = BackEnd()

    @Test
    fun windowToComeShowsItsNoticeOverTheDocuments() {
        val start = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS)
        backEnd.server.state().getAsJsonArray("maintenanceWindows").add(JsonObject().apply {
            addProperty("application", "lid://infor.daf")
            addProperty("start", start.toString())
            addProperty("end", start.plus(2, ChronoUnit.HOURS).toString())
        })
        val main = openIdm(backEnd.server, 0).get()
        waitFor { main.findViewById<View>(R.id.pre_maintenance_alert_container).takeIf { it.visibility == View.VISIBLE } }
        val date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(Date(start.toEpochMilli()))
        assertEquals("Documents maintenance starts at $date", main.findViewById<TextView>(R.id.pre_maintenance_tv).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.under_maintenance_alert_container).visibility)
    }
}
