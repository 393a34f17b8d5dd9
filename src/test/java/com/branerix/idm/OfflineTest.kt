/*
 * Covers documents kept for offline use: downloading from the details menu writes files under the
 * app's external cache .IDM folder. OfflineActivity then lists and opens those files with the
 * server stopped and no active network, and removes them again. Another test checks that a newer
 * version on the server is fetched with a single thumbnail request. Two more check that the filter
 * menu lists a second user's offline database and switches to it. Robolectric does not draw
 * frames, so screens are measured and laid out with layOut before their rows are read.
 */
package com.branerix.idm

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.branerix.idm.activities.DocumentsDetailsActivity
import com.branerix.idm.activities.NetworkCheckActivity
import com.branerix.idm.activities.OfflineActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.CacheRequest
import java.net.CacheResponse
import java.net.ResponseCache
import java.net.URI
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date

/** A document downloaded for offline is listed and opened with the network and the stand-in gone, then removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * These are the names of the entries directly in the .IDM folder. listFiles() returns null
     * when the folder does not exist, and orEmpty turns that into an empty list.
     */
    private val idmFiles get() = File(app.externalCacheDir, ".IDM").listFiles()?.map { it.name }.orEmpty()

    /** The offline list's details of the document its row shows. */
    private fun offlineDetails(offline: OfflineActivity, filename: String): DocumentsDetailsActivity {
        // The screen is laid out on each try, because the ListView creates its row views only
        // during layout. The row chosen is the first one whose texts include the filename.
        val row = waitFor {
            layOut(offline)
            allViews(offline.window.decorView).filterIsInstance<ListView>()
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.firstOrNull { filename in texts(it) }
        }
        row.performClick()
        return details(shadowOf(offline).nextStartedActivity)
    }

    /** Downloads the document for offline from its details, as the signed-in user. */
    private fun keepOffline() {
        val details = openDetails(server, "Invoice-2-1-LATEST")
        shadowOf(details).clickMenuItem(R.id.menu_download)
        // isFinishing.takeIf { it } is null while the value is false. waitFor therefore waits
        // until the details screen has finished itself after the download.
        waitFor { details.isFinishing.takeIf { it } }
    }

    @Test
    fun aDocumentKeptOfflineOpensWithoutTheNetworkAndIsRemoved() {
        keepOffline()
        // One downloaded document gives three files: the prefixes user_, user_preview_ and
        // user_thumb_, each followed by the user GUID, "_2_" and the filename. Sorting both lists
        // removes any dependence on the order listFiles returns.
        assertEquals(listOf("user_", "user_preview_", "user_thumb_").map { it + StandIn.USER_GUID + "_2_invoice-1001.txt" }.sorted(),
            idmFiles.sorted())

        // The server and the network are both taken away, so anything shown from here on must come
        // from local files.
        server.stop()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        connectivity.setDefaultNetworkActive(false)
        // Without a network the gate shows an alert. Its positive button starts the screen whose
        // intent is reused below to build OfflineActivity, twice.
        val gate = Robolectric.buildActivity(NetworkCheckActivity::class.java).setup().get()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val offlineIntent = waitFor { shadowOf(gate).nextStartedActivity }
        val offline = Robolectric.buildActivity(OfflineActivity::class.java, offlineIntent).setup().get()

        val shown = offlineDetails(offline, "invoice-1001.txt")
        // The expected text formats the document's creation instant in the default time zone,
        // month first, the same way the list is expected to show it.
        val created = SimpleDateFormat("MM/dd/yyyy").format(Date.from(Instant.parse("2026-11-20T14:05:00Z")))
        assertTrue("Created: $created" in texts(offline.window.decorView))
        shadowOf(shown).clickMenuItem(R.id.menu_open_file)
        val viewer = waitFor { shadowOf(shown).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("text/plain", viewer.type)
        // The viewer receives a content URI. Reading it through the content resolver must give the
        // file's exact text, trailing newline included.
        assertEquals("Invoice 1001: 1250.00 EUR\n", app.contentResolver.openInputStream(viewer.data!!)!!.reader().readText())

        shadowOf(shown).clickMenuItem(R.id.menu_remove)
        // This confirms the removal alert. The details screen finishing marks the removal as done,
        // after which no entry remains in .IDM.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shown.isFinishing.takeIf { it } }
        assertTrue(idmFiles.isEmpty())
        // A fresh OfflineActivity built from the same intent, once laid out, must no longer list
        // the removed document.
        val emptied = Robolectric.buildActivity(OfflineActivity::class.java, offlineIntent).setup().get()
        layOut(emptied)
        assertFalse(texts(emptied.window.decorView).contains("invoice-1001.txt"))
    }

    @Test
    fun aNewerVersionOfAnOfflineDocumentIsDownloadedOnce() {
        keepOffline()
        // The version property on the server's copy is raised, so downloading again meets a newer
        // version than the one kept offline.
        server.document("Invoice-2-1-LATEST")!!.addProperty("version", "2")
        // the thumbnail requests the app sends (the JVM asks the response cache before each one)
        val thumbnails = mutableListOf<URI>()
        // Returning null from get and put means nothing is served from this cache, so every
        // request still reaches the server while its URI is recorded.
        ResponseCache.setDefault(object : ResponseCache() {
            override fun get(uri: URI, method: String, headers: Map<String, List<String>>): CacheResponse? {
                // The list is locked because requests can arrive from several threads at once, and
                // the test reads it afterwards.
                if (uri.path.endsWith("/resource/Thumbnail/stream")) synchronized(thumbnails) { thumbnails += uri }
                return null
            }

            override fun put(uri: URI, connection: URLConnection): CacheRequest? = null
        })
        try {
            val details = Idm(server, 1).tap("invoice-1001.txt")
            shadowOf(details).clickMenuItem(R.id.menu_download)
            waitFor { details.isFinishing.takeIf { it } }
        } finally {
            // The default is reset in finally, so the recording cache cannot outlive this test in
            // the shared JVM, even when the download fails.
            ResponseCache.setDefault(null)
        }
        // Exactly one thumbnail request means the newer version was fetched once, not repeatedly.
        assertEquals(1, thumbnails.size)
    }

    /** The offline list of the signed-in user's document, with the database of a user who signed in before. */
    private fun offlineWithTwoDatabases(): OfflineActivity {
        val tokens = StandIn.tokens(server)
        // user-2, with its own first and last name, is initialised before keepOffline. This gives
        // the offline store a second user's database besides the one the download lands in.
        InforIDM.initIDMApp(app, "user-2", tokens.getString("access_token"), tokens.getString("refresh_token"), StandIn.TENANT,
            server.self() + "/" + StandIn.TENANT + "/", StandIn.ENV, server.self(),
            JSONObject().put("UserGUID", "user-2").put("FirstName", "John").put("LastName", "Roe"), "person-2", true, false,
            StandIn.analytics, false, false, false, false, false)
        keepOffline()
        val offline = Robolectric.buildActivity(OfflineActivity::class.java).setup().get()
        layOut(offline)
        assertTrue("invoice-1001.txt" in texts(offline.window.decorView))
        return offline
    }

    @Test
    fun theFilterListsTheOfflineDatabases() {
        val offline = offlineWithTwoDatabases()
        assertTrue(offline.findViewById<Toolbar>(R.id.offlineToolbar).menu.findItem(R.id.action_filter)?.isVisible == true)
        shadowOf(offline).clickMenuItem(R.id.action_filter)
        // Each filter row reads the tenant, " - ", then the first and last name from user-2's
        // profile JSON.
        assertTrue("STUB_TNT - John Roe" in shown(latestAlert().listView))
    }

    @Test
    fun aDatabasePickedInTheFilterListsItsOwnDocuments() {
        val offline = offlineWithTwoDatabases()
        shadowOf(offline).clickMenuItem(R.id.action_filter)
        tap(latestAlert().listView, "STUB_TNT - John Roe")
        layOut(offline)
        // After the other database is picked, the screen shows its label and no longer lists the
        // document kept by the first user.
        assertTrue("STUB_TNT - John Roe" in texts(offline.window.decorView))
        assertFalse("invoice-1001.txt" in texts(offline.window.decorView))
    }
}

/** Measures and lays the screen out (Robolectric's clock does not run the frames that would). */
fun layOut(activity: Activity) = activity.window.decorView.run {
    // The EXACTLY specs force a 1080 by 1920 pixel size whatever the views ask for. The layout
    // that follows places every child, so lists create their rows.
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}
