/*
 * Tests saved search shortcuts, which live in the ShortCut table reached through DatabaseUtil,
 * across the shortcuts section of MainIDMActivity and its create, edit and picker screens.
 * invoiceCondition fills in one condition through the ShortcutsDetailsActivity pickers.
 * editAStoredShortcut writes a row straight into the table before opening its Edit entry, so the
 * edit tests start from a known shortcut. After a child screen saves, the main activity's
 * controller goes through pause, stop, restart, start and resume before the shortcut list is read,
 * as a return from that screen would.
 */
package com.branerix.idm

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.branerix.idm.activities.EditShortcutsActivity
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.ShortcutsActivity
import com.branerix.idm.activities.ShortcutsDetailsActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.utils.DatabaseUtil
import org.json.JSONArray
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

/** A saved search shortcut created, run, made the start page, edited and deleted; its store, the IDM database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortcutsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** Picks an invoice condition on a shortcut screen, its attribute and operator through the pickers, and types its value. */
    private fun invoiceCondition(screen: Activity, attribute: String, operator: Int, value: String) {
        // Each button opens a picker for a result, answered by the row with the given text. The
        // document type is always Invoice, and the operator text is looked up from its string
        // resource.
        for ((button, row) in listOf(R.id.btnDocType to "Invoice", R.id.btnAttribute to attribute, R.id.btnOperation to screen.getString(operator))) {
            screen.findViewById<View>(button).performClick()
            pick(screen, ShortcutsDetailsActivity::class.java, row)
        }
        // The value is typed, not picked.
        screen.findViewById<EditText>(R.id.editValue).setText(value)
    }

    @Test
    fun aShortcutIsCreatedRunAndMadeTheStartPage() {
        val controller = openIdm(backEnd.server, 0)
        val main = controller.get()
        waitFor { shown(main.window.decorView).takeIf { "site-plan.png" in it } }
        section(main, 2)
        // The add button starts the create screen as a plain activity, whose intent is taken from
        // the main screen's queue.
        main.findViewById<View>(R.id.fabAdd).performClick()
        val create = Robolectric.buildActivity(ShortcutsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        invoiceCondition(create, "Invoice number", R.string.comman_condition_not_equal, "1001")
        create.findViewById<View>(R.id.btnSaveShortcut).performClick()
        // The save dialog holds exactly one text field, which takes the shortcut's name.
        latestDialog<AlertDialog>().apply { all<EditText>(window!!.decorView).single().setText("Open invoices") }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A successful save finishes the create screen.
        assertTrue(create.isFinishing)

        controller.pause().stop().restart().start().resume()
        val list = main.findViewById<ListView>(R.id.listShortCuts)
        // A row shows the name and the condition built from display attribute, operator and value:
        // Invoice number != 1001.
        waitFor { shown(list).takeIf { "Open invoices" in it && "Invoice number != 1001" in it } }
        tap(list, "Open invoices")
        // Tapping the shortcut runs its search, and the condition leaves out invoice-1001.txt.
        val results = waitFor { shown(main.window.decorView).takeIf { "invoice-1002.txt" in it } }
        assertFalse("invoice-1001.txt" in results)

        // Back returns to the list, where the row's popup entry then makes the shortcut the start
        // page.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        list.getChildAt(0).findViewById<View>(R.id.ivMoreOptions).performClick()
        tapPopup(main.getString(R.string.make_it_as_start_page))
        val prefs = SharedPrefIDMManager.getInstance(app)
        // The choice is read back through the shared preferences manager.
        assertEquals("Open invoices", prefs.getStartPageBeforeModuleClosed())
        controller.pause().stop().destroy()
        // the host opens IDM again on the page kept when it was closed
        prefs.setStartPage(prefs.getStartPageBeforeModuleClosed())
        // The new main screen opens straight onto the stored shortcut's results, so neither the
        // excluded invoice nor the section-0 file appears.
        val again = openIdm(backEnd.server, 0).get()
        val startPage = waitFor { shown(again.window.decorView).takeIf { "invoice-1002.txt" in it } }
        assertFalse("invoice-1001.txt" in startPage || "site-plan.png" in startPage)
    }

    @Test
    fun aShortcutIsEditedAndDeleted() {
        val controller = openIdm(backEnd.server, 0)
        val main = controller.get()
        waitFor { shown(main.window.decorView).takeIf { "site-plan.png" in it } }
        // The edit screen is built from the Intent that the Edit popup entry started.
        val edit = Robolectric.buildActivity(EditShortcutsActivity::class.java, editAStoredShortcut(main)).setup().get()
        val db = DatabaseUtil(app).getDbAdapter()!!
        val list = main.findViewById<ListView>(R.id.listShortCuts)
        val conditions = edit.findViewById<ListView>(R.id.listConditions)
        // Removes the stored shortcut's only condition before the Amount condition is added, so
        // exactly one condition is saved.
        conditions.adapter.getView(0, null, conditions).findViewById<View>(R.id.btnDelete).performClick()
        invoiceCondition(edit, "Amount", R.string.comman_condition_less_than, "100")
        edit.findViewById<View>(R.id.btnSaveShortcut).performClick()
        // The save asks for confirmation, and the shortcut's name stays unchanged.
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // query returns the table as a JSON array. The stored conditions keep their ids, so
        // attributeID reads Amount rather than a display name.
        val stored = db.query("ShortCut").getJSONObject(0)
        assertEquals("Open invoices", stored.getString("ShortCutName"))
        assertEquals(listOf("Amount < 100"), (0 until stored.getJSONArray("Condition").length()).map {
            stored.getJSONArray("Condition").getJSONObject(it).let { c -> c.getString("attributeID") + " " + c.getString("operationID") + " " + c.getString("valueID") }
        })

        // The list view found before the restart is the one reused here.
        controller.pause().stop().restart().start().resume()
        list.adapter.getView(0, null, list).findViewById<View>(R.id.ivMoreOptions).performClick()
        tapPopup("Delete")
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the confirmed delete, both the table and the list's adapter must be empty.
        assertEquals(0, db.query("ShortCut").length())
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun theEditScreenIsRecreatedWithItsConditions() {
        val main = openIdm(backEnd.server, 0).get()
        waitFor { shown(main.window.decorView).takeIf { "site-plan.png" in it } }
        // a configuration change (or a restore after the process was ended) builds the screen again
        val edit = Robolectric.buildActivity(EditShortcutsActivity::class.java, editAStoredShortcut(main)).setup().recreate().get()
        assertEquals(1, edit.findViewById<ListView>(R.id.listConditions).adapter.count)
    }

    /** The stored shortcut "Open invoices" (Invoice number != 1001), its Edit picked in the shortcuts' list; the edit screen's Intent. */
    private fun editAStoredShortcut(main: MainIDMActivity): Intent {
        // replace writes the row. Each condition holds both display and id forms, and the list row
        // text uses the display attribute, "Invoice number".
        DatabaseUtil(app).getDbAdapter()!!.replace("ShortCut", JSONObject().put("ShortCutName", "Open invoices").put("SearchText", "").put("Condition", JSONArray().put(
            JSONObject().put("attribute", "Invoice number").put("attributeID", "InvoiceNumber").put("documentType", "Invoice")
                .put("documentTypeID", "Invoice").put("operation", "!=").put("operationID", "!=").put("value", "1001").put("valueID", "1001"))))
        // Section 2 is the shortcuts section, and the Edit entry sits in the row's popup menu.
        section(main, 2)
        val list = main.findViewById<ListView>(R.id.listShortCuts)
        list.adapter.getView(0, null, list).findViewById<View>(R.id.ivMoreOptions).performClick()
        tapPopup("Edit")
        return shadowOf(main).nextStartedActivity
    }
}
