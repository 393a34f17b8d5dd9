/*
 * Checks that starting MainIDMActivity after initIDMApp, with a DOCUMENT_PID or
 * MODULE_SEARCH_QUERY_VALUE extra, goes straight on to that document's details or to the search
 * results. Each test runs init with tokens from the BackEnd rule's server and sets
 * IDMApplication.navigationPosition. It then builds the activity and polls with waitFor for the
 * intent it starts, building that screen in turn. Both the init call and the navigation position
 * are set before the activity is built, so its setup already sees them. The helpers waitFor and
 * texts at the end are shared with the other test files.
 */
package com.branerix.idm

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.branerix.idm.activities.DocumentsDetailsActivity
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.SearchVariableTypesActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opening IDM as the host app does (InforIDM.initIDMApp) with a document pid or a search query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InforIDMTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * The base URL is server.self() plus "/", the tenant and "/". Both tokens may be null, as the
     * signature allows. The booleans after the analytics argument are passed by position,
     * unchanged.
     */
    private fun init(accessToken: String?, refreshToken: String?) = InforIDM.initIDMApp(
        app, StandIn.USER_GUID, accessToken, refreshToken, StandIn.TENANT, server.self() + "/" + StandIn.TENANT + "/",
        StandIn.ENV, server.self(), JSONObject().put("UserGUID", StandIn.USER_GUID), "person-1", true, false,
        StandIn.analytics, false, true, false, false, false
    )

    /** Opens IDM as the host app does (initIDMApp with its tokens, then MainIDMActivity). */
    private fun idm(position: Int, extra: String, value: String): MainIDMActivity {
        val tokens = StandIn.tokens(server)
        init(tokens.getString("access_token"), tokens.getString("refresh_token"))
        // This is global state, not part of the intent, so it has to be set before setup() builds
        // the activity. The tests pair 0 with DOCUMENT_PID and 3 with a search query.
        IDMApplication.navigationPosition = position
        val intent = Intent(app, MainIDMActivity::class.java).putExtra(extra, value)
        return Robolectric.buildActivity(MainIDMActivity::class.java, intent).setup().get()
    }

    /** Opens IDM as the host app does; the next screen started. */
    private fun open(position: Int, extra: String, value: String): Intent {
        val main = idm(position, extra, value)
        // nextStartedActivity stays null until the activity has started something. waitFor keeps
        // idling the looper until the lookup answered on another thread has led to that start.
        return waitFor { shadowOf(main).nextStartedActivity }
    }

    @Test
    fun openingIdmWithADocumentPidShowsThatDocument() {
        val details = open(0, "DOCUMENT_PID", "Invoice-2-1-LATEST")
        assertEquals(DocumentsDetailsActivity::class.java.name, details.component!!.className)
        // The intent carries only an index into IDMApplication.documentArrayList. The document at
        // that index must have id "2", the second part of the pid.
        assertEquals("2", IDMApplication.documentArrayList[details.getIntExtra("position", -1)].id)
        val shown = Robolectric.buildActivity(DocumentsDetailsActivity::class.java, details).setup().get()
        waitFor { texts(shown.window.decorView).takeIf { "invoice-1001.txt" in it } }
    }

    @Test
    fun openingIdmWithASearchQueryRunsIt() {
        val query = "/Invoice[@InvoiceNumber = \"1002\"]"
        val search = open(3, "MODULE_SEARCH_QUERY_VALUE", query)
        assertEquals(SearchVariableTypesActivity::class.java.name, search.component!!.className)
        assertEquals(query, search.getStringExtra("INPUT_VALUE"))
        val results = Robolectric.buildActivity(SearchVariableTypesActivity::class.java, search).setup().get()
        waitFor { texts(results.window.decorView).takeIf { "invoice-1002.txt" in it } }
        // No wait is needed here, since the matching row is already shown. The other invoice being
        // absent therefore means the query filtered it out.
        assertFalse("invoice-1001.txt" in texts(results.window.decorView))
    }

    @Test
    fun aSearchQueryRunsOnceAndNotAgainWhenTheSearchFormIsUsed() {
        // IDM is first opened normally, and the test waits for its list, so the second opening
        // below runs with the documents already loaded.
        val documents = openIdm(server, 0).get()
        waitFor { shown(documents.window.decorView).takeIf { "site-plan.png" in it } }
        val main = idm(3, "MODULE_SEARCH_QUERY_VALUE", "/Invoice[@InvoiceNumber = \"1002\"]")
        waitFor { shadowOf(main).nextStartedActivity }
        shadowOf(main).nextStartedActivityForResult // the search, also listed among those started for a result
        // Using the search form afterwards must not start the stored query again. Once pick
        // returns, the queue of started activities must be empty.
        main.findViewById<View>(R.id.txtDocumentType).performClick()
        pick(main, SearchVariableTypesActivity::class.java, "Invoice")
        assertNull(shadowOf(main).nextStartedActivity)
    }
}

/** Runs the main looper until the value is there (the stand-in answers on other threads). */
fun <T> waitFor(value: () -> T?): T {
    // It makes up to 100 tries 100 ms apart, about ten seconds in all, before failing.
    for (i in 0 until 100) {
        // idle() runs the tasks queued on the main looper, so callbacks posted from background
        // threads have run before value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Any non-null value ends the wait and is returned. Callers therefore use takeIf to turn
        // an unmet condition into null.
        value()?.let { return it }
        Thread.sleep(100)
    }
    throw AssertionError("not there in time")
}

/** The texts a view shows, its own and its children's. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
