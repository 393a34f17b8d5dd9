/*
 * Drives the search form of MainIDMActivity. Document type, attribute and operator are each picked
 * through SearchVariableTypesActivity, and a date value through the date and time pickers.
 * btnSearch then starts SearchVariableTypesActivity with the built query in the INPUT_VALUE extra.
 * The results screen is built from that intent and polled until the server's matching document
 * appears. Two tests call Utils.GetClubbedConditionsByDocumentType directly to pin down how a list
 * of conditions becomes one query string. Tests whose expected strings convert local times to UTC
 * run inside inTimeZone, so they do not depend on the machine's zone.
 */
package com.branerix.idm

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.SearchVariableTypesActivity
import com.branerix.idm.model.Condition
import com.branerix.idm.utils.Utils
import com.branerix.idm.utils.custom.CustomTimePickerDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.TimeZone

/** A search by document type, attribute, operator and value, run by the stand-in; and the query it builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchTest {
    @get:Rule
    val backEnd = BackEnd()

    @Test
    fun aSearchConditionIsPickedRefusedWithoutAValueAndRunWithADateAndTime() {
        // With UTC as the zone, the picked 3:05 PM goes into the query unchanged as 15:05.
        inTimeZone("UTC") {
            val main = searchForm()
            main.findViewById<View>(R.id.txtDocumentType).performClick()
            pick(main, SearchVariableTypesActivity::class.java, "Invoice")
            main.findViewById<View>(R.id.txtAttribute).performClick()
            pick(main, SearchVariableTypesActivity::class.java, main.getString(R.string.comman_condition_lbl_created_date))
            main.findViewById<View>(R.id.txtOperation).performClick()
            pick(main, SearchVariableTypesActivity::class.java, main.getString(R.string.comman_condition_after))

            // No value has been given yet, so nothing may start, and the value_field_required
            // message must be shown instead.
            main.findViewById<View>(R.id.btnSearch).performClick()
            // Idling lets the posted message reach the screen before the view tree is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(main).nextStartedActivity)
            assertTrue(main.getString(R.string.value_field_required) in shown(main.window.decorView))

            main.findViewById<View>(R.id.txtValue).performClick()
            // DatePickerDialog months are zero-based, so 10 is the eleventh month, which the
            // expected text below shows as 11.
            latestDialog<DatePickerDialog>().apply { updateDate(2026, 10, 25) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The dialog's NumberPickers are set in view-tree order to hour 15, minute 5 and
            // second 0.
            latestDialog<CustomTimePickerDialog>().apply { all<NumberPicker>(window!!.decorView).forEachIndexed { i, it -> it.value = listOf(15, 5, 0)[i] } }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The field shows the hour on a 12-hour clock, with minutes and seconds unpadded, so
            // 15, 5 and 0 become "3:5:0 PM".
            assertEquals("2026-11-25 3:5:0 PM", main.findViewById<TextView>(R.id.txtValue).text.toString())
            main.findViewById<View>(R.id.btnSearch).performClick()
            val search = shadowOf(main).nextStartedActivity
            // The created-date attribute becomes CREATETS and "after" becomes >. The value is
            // written as UTC ISO-8601 with milliseconds and Z.
            assertEquals("/Invoice[@CREATETS > \"2026-11-25T15:05:00.000Z\"]", search.getStringExtra("INPUT_VALUE"))
            val results = Robolectric.buildActivity(SearchVariableTypesActivity::class.java, search).setup().get()
            val found = waitFor { shown(results.window.decorView).takeIf { "invoice-1002.txt" in it } }
            assertFalse("invoice-1001.txt" in found)
        }
    }

    /** IDM opened as the host app does, its documents shown, then its search form. */
    private fun searchForm(idm: ActivityController<MainIDMActivity> = openIdm(backEnd.server, 0)): MainIDMActivity {
        // By default a freshly opened IDM is used. A test can pass its own controller so it can
        // recreate that same activity afterwards.
        val main = idm.get()
        // The test waits for a document in the list, so the first load has finished before the
        // section is switched.
        waitFor { shown(main.window.decorView).takeIf { "site-plan.png" in it } }
        // Position 3 is the same number InforIDMTest uses to open IDM with a search query.
        section(main, 3)
        return main
    }

    @Test
    fun aConditionIsRefusedUntilADocumentTypeIsChosen() {
        val main = searchForm()
        // With no document type chosen, adding a condition must show add_condition_warning rather
        // than add anything.
        main.findViewById<View>(R.id.btnNewCondition).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.getString(R.string.add_condition_warning) in shown(main.window.decorView))
    }

    @Test
    fun anAddedConditionWithoutAValueIsSearchedWithItsOperator() {
        val main = searchForm()
        main.findViewById<View>(R.id.txtDocumentType).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice")
        main.findViewById<View>(R.id.txtAttribute).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice number")
        main.findViewById<View>(R.id.txtOperation).performClick()
        // The "no value" operator takes no value, so the query ends in IS NULL with no quoted
        // value.
        pick(main, SearchVariableTypesActivity::class.java, main.getString(R.string.comman_condition_no_value))
        // The condition is added before searching, so the query is built with the condition
        // already in the added list.
        main.findViewById<View>(R.id.btnNewCondition).performClick()
        main.findViewById<View>(R.id.btnSearch).performClick()
        assertEquals("/Invoice[@InvoiceNumber IS NULL]", shadowOf(main).nextStartedActivity.getStringExtra("INPUT_VALUE"))
    }

    @Test
    fun anAddedDocumentTypeAloneIsKeptInTheSearchHandedOn() {
        val main = searchForm()
        main.findViewById<View>(R.id.txtDocumentType).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice")
        main.findViewById<View>(R.id.btnNewCondition).performClick()
        main.findViewById<View>(R.id.btnSearch).performClick()
        val search = shadowOf(main).nextStartedActivity
        assertEquals("/Invoice", search.getStringExtra("INPUT_VALUE"))
        // JSONSTRING_VALUE carries the conditions as JSON. A condition with only a type holds just
        // documentType and documentTypeID, with no keys for the unset fields.
        val conditions = JSONObject(search.getStringExtra("JSONSTRING_VALUE")!!).getJSONArray("Condition")
        assertEquals("[{\"documentType\":\"Invoice\",\"documentTypeID\":\"Invoice\"}]", conditions.toString())
    }

    @Test
    fun freeTextFromTheToolbarIsSearchedAloneAndInASearchableDocumentType() {
        val main = searchForm()
        com.branerix.go.tap(main.findViewById(R.id.action_idm_search))
        // single { it.isShown } fails unless exactly one SearchView is visible. Passing true
        // submits the query at once.
        all<SearchView>(main.window.decorView).single { it.isShown }.setQuery("1002", true)
        val search = shadowOf(main).nextStartedActivity
        // With no type chosen, the text alone is searched with CONTAINS over the searchable type,
        // here only Invoice.
        assertEquals("CONTAINS(/Invoice,\"1002\")", search.getStringExtra("INPUT_VALUE"))
        val results = Robolectric.buildActivity(SearchVariableTypesActivity::class.java, search).setup().get()
        val found = waitFor { shown(results.window.decorView).takeIf { "invoice-1002.txt" in it } }
        assertFalse("invoice-1001.txt" in found)

        shadowOf(main).nextStartedActivityForResult // the search above, also listed among those started for a result
        main.findViewById<View>(R.id.txtDocumentType).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice")
        all<SearchView>(main.window.decorView).single { it.isShown }.setQuery("1002", true)
        // Once a type is chosen, its path is combined with the same text search by INTERSECT.
        assertEquals("/Invoice INTERSECT CONTAINS(/Invoice,\"1002\")", shadowOf(main).nextStartedActivity.getStringExtra("INPUT_VALUE"))
    }

    @Test
    fun afterTheScreenIsTurnedTheDatePickerOpensOnTheScreenShown() {
        val controller = openIdm(backEnd.server, 0)
        searchForm(controller)
        // recreate() destroys the activity and builds a new instance, as turning the screen would.
        // Everything after this uses the new instance.
        val main = controller.recreate().get()
        main.findViewById<View>(R.id.txtDocumentType).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice")
        main.findViewById<View>(R.id.txtAttribute).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice date")
        main.findViewById<View>(R.id.txtValue).performClick()
        // The dialog's context is followed through ContextWrapper base contexts to the first
        // Activity. That Activity must be the recreated instance, not the destroyed one.
        assertSame(main, generateSequence(latestDialog<DatePickerDialog>().context) { (it as? ContextWrapper)?.baseContext }.first { it is Activity })
    }

    /** Runs the block with the device's time zone set to the given one. */
    private fun inTimeZone(id: String, block: () -> Unit) {
        // TimeZone.setDefault changes the whole JVM, so the old default is saved and put back in
        // finally, even when the block throws.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(id))
        try {
            block()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private fun condition(type: String, attribute: String?, operation: String?, value: String?) = Condition().apply {
        // The fields are set directly on Condition, bypassing the form, so only the query building
        // is under test.
        documentTypeID = type; attributeID = attribute; operationID = operation; valueID = value
    }

    @Test
    fun conditionsAreGroupedByDocumentTypeJoinedAndIntersectedWithTheText() {
        inTimeZone("Europe/Amsterdam") {
            // The first condition's attribute and operator carry extra text around a delimited
            // part. The expected query uses only the delimited CREATETS and >=.
            val conditions = arrayListOf(
                condition("Invoice", "(^~!~^CREATETS^~!~^)14 Dec 2026", "(^~!~^>=^~!~^)14 Dec 2026", "2026-11-25 2:30:0 PM"),
                condition("MDS_File", null, null, null),
                condition("Invoice", "Amount", "<", "100"),
                condition("Invoice", "InvoiceNumber", "IS NOT NULL", "")
            )
            // In Amsterdam (UTC+1 at this time of year), 2:30 PM becomes 13:30Z. Conditions of one
            // type are joined with AND in one bracket, and a type with no attribute stands alone
            // as /MDS_File. Types are separated by "| ", and the text becomes CONTAINS over every
            // listed type, joined by INTERSECT.
            assertEquals(
                "/Invoice[@CREATETS >= \"2026-11-25T13:30:00.000Z\" AND @Amount < \"100\" AND @InvoiceNumber IS NOT NULL]" +
                    "| /MDS_File INTERSECT CONTAINS(/Invoice|/MDS_File,\"plan\")",
                Utils.GetClubbedConditionsByDocumentType(conditions, null, "plan", null)
            )
        }
    }

    @Test
    fun aSecondTimestampConditionOfATypeIsReadAsPickedAndSentInUtc() {
        inTimeZone("Europe/Amsterdam") {
            val conditions = arrayListOf(
                condition("Invoice", "CREATETS", ">=", "2026-11-25 2:30:0 PM"),
                condition("Invoice", "CREATETS", "<", "2026-12-1 9:5:0 AM")
            )
            // The second value on the same attribute is converted as well: 9:05 AM local becomes
            // 08:05Z, and the single-digit day is padded to two digits.
            assertEquals(
                "/Invoice[@CREATETS >= \"2026-11-25T13:30:00.000Z\" AND @CREATETS < \"2026-12-01T08:05:00.000Z\"]",
                Utils.GetClubbedConditionsByDocumentType(conditions, null, null, null)
            )
        }
    }
}
