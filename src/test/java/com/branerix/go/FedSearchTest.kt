/*
 * Drives the federated search end to end in a Robolectric MainActivity against the BackEnd rule's
 * server. signIn turns on the tenant's portal V2 and stores a user. The test then types a query,
 * waits for the type-ahead, opens the full results and switches between the applications the
 * spinner lists. Each state change is polled with until. results lays the RecyclerView out by hand
 * so its rows exist as children that can be looked up and clicked by title.
 */
package com.branerix.go

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.activities.MainActivity
import com.branerix.go.fragments.SearchFedFragment
import com.branerix.go.repository.Repository
import com.branerix.idm.BackEnd
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.all
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** The federated search from the home screen's search item, over the stand-in's searchable applications. */
@RunWith(HostRunner::class)
class FedSearchTest {
    @get:Rule
    val backEnd = BackEnd()
    /**
     * Lazy, so the activity is built on first use, after signIn. stop builds it even when a test
     * never touched it.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }

    @Before
    fun signIn() {
        backEnd.signInToProfile()
        // the tenant's portal (V2) lists the provisioned applications the search offers
        backEnd.server.state().getAsJsonObject("tenant").getAsJsonObject("configuration").addProperty("UsePortalV2", 2)
        Repository.sharedPrefManger.portalV2Trial = 2
        Repository.sharedPrefManger.userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"person-1"}]}}"""
    }

    @After
    fun stop() {
        controller.pause().stop()
    }

    /** The rows of the results list, laid out, by the text of their title view. */
    private fun results(list: RecyclerView, title: Int) = list.run {
        // A RecyclerView creates row views only when laid out; a 1000 by 5000 pixel layout holds
        // the few rows these results have. associateBy keeps the last row when two titles are
        // equal.
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        (0 until childCount).map { getChildAt(it) }.associateBy { it.findViewById<TextView>(title).text.toString() }
    }

    @Test
    fun queryFindsEachApplicationsHitsAndOpensThem() {
        val main = controller.setup().get()
        // Reading the provisioned list throws until it has been stored, so runCatching turns it
        // into a poll condition.
        until("the provisioned apps") { runCatching { Repository.sharedPrefManger.getappslistLogicalIdResponse() }.isSuccess }
        shadowOf(main).clickMenuItem(R.id.action_fedsearch)
        shadowOf(Looper.getMainLooper()).idle()
        // The expanded search field is the one that is shown and not iconified. Passing false sets
        // the text without submitting, which drives the type-ahead.
        all<SearchView>(main.window.decorView).single { it.isShown && !it.isIconified }.setQuery("invoice", false)
        val showAll = main.findViewById<TextView>(R.id.tvFedPop)
        until("the type-ahead") { showAll.text == "Show All Results for invoice" }

        showAll.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Show All puts the full results fragment in place under the tag "searchfed".
        val fed = main.supportFragmentManager.findFragmentByTag("searchfed") as SearchFedFragment
        val spinner = fed.requireView().findViewById<Spinner>(R.id.sProductType)
        // The spinner fills once the configured applications arrive; three entries are expected,
        // in the order checked below.
        until("the configured applications") { spinner.adapter?.count == 3 }
        assertEquals(listOf("Documents", "Collaboration", "Products"), (0 until 3).map { spinner.adapter.getItem(it).toString() })
        val list = fed.fedSearchList!!
        // the documents holding the query; the site plan doesn't
        until("the documents") { list.adapter != null && results(list, R.id.tv_fedresult_doctitle).size == 2 }
        assertEquals(setOf("invoice-1001.txt", "invoice-1002.txt"), results(list, R.id.tv_fedresult_doctitle).keys)
        results(list, R.id.tv_fedresult_doctitle).getValue("invoice-1002.txt").performClick()
        // Clicking a document starts the IDM activity with the document's pid as an extra.
        val idm = shadowOf(main).nextStartedActivity
        assertEquals(MainIDMActivity::class.java.name, idm.component!!.className)
        assertEquals("Invoice-3-1-LATEST", idm.getStringExtra("DOCUMENT_PID"))

        // the collaboration feed's one post about it opens in the portal
        spinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        until("the posts") { list.adapter?.itemCount == 1 && results(list, R.id.tv_fedresult_collabTitle).isNotEmpty() }
        assertTrue(results(list, R.id.tv_fedresult_collabTitle).values.single().findViewById<TextView>(R.id.tv_fedresult_collabTime).text.startsWith("December 1, 2026"))
        results(list, R.id.tv_fedresult_collabTitle).values.single().performClick()
        assertEquals("lid://infor.social.1", shadowOf(main).nextStartedActivity.getStringExtra("application_id"))
        // The clicked post's id is also kept in preferences.
        assertEquals("FEED-7001", Repository.sharedPrefManger.fedAlertTaskID)

        // a query nothing matches shows the no-results view
        all<SearchView>(main.window.decorView).single { it.isShown && !it.isIconified }.setQuery("zzz", true)
        until("no results") { fed.requireView().findViewById<View>(R.id.clNoResults).isShown }
    }
}
