/*
 * Holds shared helpers for IDM screen tests, plus tests of a document's details screen. Idm either
 * wraps a built controller or grants storage permissions, calls initIDMApp with the server's
 * tokens and sets the navigation position before building MainIDMActivity; it then picks up
 * started screens and taps list rows. The top-level functions walk the view tree, open details
 * from an intent, read the server's document state and fetch the latest dialog. The tests cover
 * check-out, edit and check-in up to a second version and its history, then date display,
 * deletion, and refusal when another user holds the check-out.
 */
package com.branerix.idm

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.branerix.idm.activities.DocumentsDetailsActivity
import com.branerix.idm.activities.EditDocumentActivity
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.stubs.StubServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date

/** IDM's main screen, as the host app opens it (InforIDM.initIDMApp with the stand-in's tokens, then MainIDMActivity) or as given, and its ways on. */
class Idm {
    val main: ActivityController<MainIDMActivity>

    /**
     * Wraps a controller that was already built, without any setup of its own.
     */
    constructor(main: ActivityController<MainIDMActivity>) { this.main = main }

    constructor(server: StubServer, position: Int, extra: String? = null, value: String? = null) {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the activity exists, so the screens find storage access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tokens = StandIn.tokens(server)
        // Has to run before the activity is built. The tenant URL is the server address, then the
        // tenant, then a trailing slash.
        InforIDM.initIDMApp(app, StandIn.USER_GUID, tokens.getString("access_token"), tokens.getString("refresh_token"),
            StandIn.TENANT, server.self() + "/" + StandIn.TENANT + "/", StandIn.ENV, server.self(),
            JSONObject().put("UserGUID", StandIn.USER_GUID), "person-1", true, false, StandIn.analytics,
            false, false, false, false, false)
        // Kept on IDMApplication rather than on the intent, so the next MainIDMActivity built
        // picks it up.
        IDMApplication.navigationPosition = position
        val intent = Intent(app, MainIDMActivity::class.java)
        // An extra is added only when a name is given, for example DOCUMENT_PID with a pid, which
        // makes the main screen go straight on to another screen.
        if (extra != null) intent.putExtra(extra, value)
        main = Robolectric.buildActivity(MainIDMActivity::class.java, intent).setup()
    }

    /** The details screen the main one started, once its tabs are there. */
    fun details(): DocumentsDetailsActivity = details(waitFor { shadowOf(main.get()).nextStartedActivity })

    /** Back to the list from a screen that closed: the list comes to the front again and reloads. */
    fun back() {
        // Runs the lifecycle from pause through restart back to resume, as when a screen returns
        // to the front, and the idle then runs the work the restart posted.
        main.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the list's row that shows the text (and what else it must), once it shows it: the details of its document. */
    fun tap(text: String, row: (List<String>) -> Boolean = { true }): DocumentsDetailsActivity {
        // Lays the screen out on every poll because list rows only exist after layout. Only rows
        // that are shown count, and row() receives the row's texts, so rows with the same file
        // name can be told apart by a status line.
        val shown = waitFor {
            layOut(main.get())
            allViews(main.get().window.decorView).filterIsInstance<ListView>().flatMap { list ->
                (0 until list.childCount).map { list.getChildAt(it) }
            }.firstOrNull { it.isShown && text in texts(it) && row(texts(it)) }
        }
        shown.performClick()
        return details()
    }
}

/** The details screen an intent opens, once its tabs are there. */
fun details(intent: Intent): DocumentsDetailsActivity {
    // The History tab label shows up only once the tabs are built, so the test waits for it.
    val shown = Robolectric.buildActivity(DocumentsDetailsActivity::class.java, intent).setup().get()
    waitFor { texts(shown.window.decorView).takeIf { "History" in it } }
    return shown
}

/** The view and every view under it. */
fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

/** Shows the details' History tabs (the document's versions). */
fun showHistory(details: Activity) {
    // Tab 4 is selected in every TabLayout because the pager holds pages for other documents too,
    // and getTabAt(4)!! throws for a layout with fewer than five tabs.
    allViews(details.window.decorView).filterIsInstance<TabLayout>().forEach { it.getTabAt(4)!!.select() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The details of the document with that pid, as IDM opens them from the host. */
fun openDetails(server: StubServer, pid: String): DocumentsDetailsActivity = Idm(server, 0, "DOCUMENT_PID", pid).details()

/**
 * Reads the server's live state, so it reflects changes at once and returns null after a document
 * is deleted.
 */
fun StubServer.document(pid: String): JsonObject? =
    state().getAsJsonArray("documents").map { it.asJsonObject }.firstOrNull { it.get("pid").asString == pid }

/**
 * first throws NoSuchElementException when no attribute has that name.
 */
fun JsonObject.attribute(name: String): String =
    getAsJsonObject("attrs").getAsJsonArray("attr").map { it.asJsonObject }.first { it.get("name").asString == name }.get("value").asString

/**
 * findItem returns null for an id that is not in the toolbar's menu, and isVisible then throws.
 */
fun Activity.menuItemVisible(id: Int): Boolean = findViewById<Toolbar>(R.id.toolbar).menu.findItem(id).isVisible

/**
 * The cast fails when the latest dialog is not an appcompat AlertDialog.
 */
fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/** A document's details, its check-out, the edit of its attributes, its check-in, its versions and its deletion. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentDetailsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private val pid = "Invoice-2-1-LATEST"

    @Before
    fun setUp() {
        // Reset before each test because the value lives on IDMApplication itself, not on an
        // instance, and would otherwise carry over between tests.
        IDMApplication.currentFragment = 0
    }

    @Test
    fun checkingOutEditingAndCheckingInMakesTheNextVersion() {
        val idm = Idm(server, 0, "DOCUMENT_PID", pid)
        val details = idm.details()
        assertTrue("invoice-1001.txt" in texts(details.window.decorView))
        assertTrue(details.menuItemVisible(R.id.menu_checkout))
        assertFalse(details.menuItemVisible(R.id.menu_checkin))

        shadowOf(details).clickMenuItem(R.id.menu_checkout)
        // Waits until the check-out dialog is showing; by then the server already records the
        // check-out, as the next line asserts.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(StandIn.USER_GUID, server.document(pid)!!.get("checkedOutBy").asString)
        // Confirming the dialog is what starts the edit screen.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val editIntent = waitFor { shadowOf(details).nextStartedActivity }
        assertEquals(EditDocumentActivity::class.java.name, editIntent.component!!.className)

        val edit = Robolectric.buildActivity(EditDocumentActivity::class.java, editIntent).setup().get()
        // The field starts from the server's attribute, and 1250.00 is the first version's amount,
        // which the history check at the end expects again.
        assertEquals("1250.00", edit.amount().text.toString())
        edit.amount().setText("1300.00")
        shadowOf(edit).clickMenuItem(R.id.action_save)
        // Saving finishes the edit screen, so isFinishing marks the save as done before the server
        // state is read.
        waitFor { edit.isFinishing.takeIf { it } }
        assertEquals("1300.00", server.document(pid)!!.attribute("Amount"))

        idm.back()
        // The status line tells this row apart from other rows with the same file name.
        val checkedOut = idm.tap("invoice-1001.txt") { "Checked out: Jane Doe" in it }
        assertTrue(checkedOut.menuItemVisible(R.id.menu_checkin))
        assertFalse(checkedOut.menuItemVisible(R.id.menu_checkout))
        // edited from the details: the edit's result reloads them with the attributes saved
        shadowOf(checkedOut).clickMenuItem(R.id.menu_edit_document)
        // The edit screen is started for a result, and the result is passed back by hand with
        // receiveResult because the two activities are built separately.
        val editing = shadowOf(checkedOut).nextStartedActivityForResult
        val again = Robolectric.buildActivity(EditDocumentActivity::class.java, editing.intent).setup().get()
        again.amount().setText("1350.00")
        shadowOf(again).clickMenuItem(R.id.action_save)
        waitFor { again.isFinishing.takeIf { it } }
        shadowOf(checkedOut).receiveResult(editing.intent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        // Waiting for both the new amount and the History tab makes sure the reload has finished.
        waitFor { texts(checkedOut.window.decorView).takeIf { "1350.00" in it && "History" in it } }
        shadowOf(checkedOut).clickMenuItem(R.id.menu_checkin)
        waitFor { checkedOut.isFinishing.takeIf { it } }
        // Check-in clears checkedOutBy and raises the version from 1 to 2.
        assertNull(server.document(pid)!!.get("checkedOutBy"))
        assertEquals("2", server.document(pid)!!.get("version").asString)

        idm.back()
        // The row without the checked-out line is now the checked-in document.
        val next = idm.tap("invoice-1001.txt") { "Checked out: Jane Doe" !in it }
        assertTrue("1350.00" in texts(next.window.decorView))
        showHistory(next)
        assertTrue(listOf("Version: 1", "Version: 2").all { it in texts(next.window.decorView) })

        // the first version, as it was
        val row = allViews(next.window.decorView).first { it.id == R.id.tvVersion && (it as TextView).text == "Version: 1" }.parent as View
        row.findViewById<View>(R.id.imgViewVersion).performClick()
        val version = shadowOf(next).nextStartedActivity
        assertEquals("history_version_view", version.getStringExtra("history_version_view"))
        // The first version still shows 1250.00, although the document itself now holds 1350.00.
        assertTrue("1250.00" in texts(details(version).window.decorView))
    }

    /** The edit screen's field of the amount. */
    private fun EditDocumentActivity.amount(): EditText = findViewById<ViewGroup>(R.id.llDocItems).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Amount" in texts(it) }.findViewById(R.id.etValue)
    }

    @Test
    fun theDetailsShowTheDocumentsDates() {
        val details = openDetails(server, pid)
        // each page's Properties rows, name to value (the pager holds the list's other documents too)
        val pages = all<ListView>(details.window.decorView).map { list ->
            rows(list).filter { it.findViewById<TextView>(R.id.tvName) != null }
                .associate { it.findViewById<TextView>(R.id.tvName).text.toString() to it.findViewById<TextView>(R.id.tvValue).text.toString() }
        }
        // Passes when any single page has both rows matching, and shown() formats in the device's
        // zone, so the check holds whatever the zone is.
        assertTrue(pages.any { it["Created"] == shown("2026-11-20T14:05:00Z") && it["Modified date"] == shown("2026-11-21T08:15:00Z") })
    }

    /** A service time as the details show it, in the device's zone. */
    private fun shown(utc: String) = SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa").format(Date.from(Instant.parse(utc)))

    @Test
    fun deletingTheDocumentRemovesItFromTheService() {
        val details = openDetails(server, pid)
        shadowOf(details).clickMenuItem(R.id.menu_delete)
        // Delete asks first, and only confirming the dialog removes the document from the server,
        // which makes document(pid) return null.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { details.isFinishing.takeIf { it } }
        assertNull(server.document(pid))
    }

    @Test
    fun aDocumentCheckedOutByAnotherUserCannotBeCheckedOutAgain() {
        val details = openDetails(server, pid)
        // Changed on the server after the details have loaded, so only the server's answer to the
        // check-out can refuse it.
        server.document(pid)!!.apply { addProperty("checkedOutBy", "someone-else"); addProperty("checkedOutByName", "John Roe") }
        shadowOf(details).clickMenuItem(R.id.menu_checkout)
        // The refusal shows up as a toast, and the asserts then confirm that the holder is
        // unchanged, the screen stays open and no edit screen started.
        waitFor { ShadowToast.getLatestToast() }
        assertEquals("someone-else", server.document(pid)!!.get("checkedOutBy").asString)
        assertFalse(details.isFinishing)
        assertNull(shadowOf(details).nextStartedActivity)
    }
}
