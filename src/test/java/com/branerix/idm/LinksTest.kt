/*
 * After setting up with standalone and session, follows two deep links in turn. One leads to the
 * offline section, checked by the fragment in content_main. The other is a doc_preview link whose
 * url is a document's stream address, and the main screen then starts that document's details.
 */
package com.branerix.idm

import android.app.Application
import com.branerix.idm.activities.DocumentsDetailsActivity
import com.branerix.idm.fragments.OfflineDocuments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Links: a com.branerix.idm link, taken by the sign-in screen, opens IDM at the section or document it names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinksTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server

    @Test
    fun linksOpenTheSectionAndTheDocumentTheyName() {
        standalone(server)
        session(server)
        val offline = follow(server, "com.branerix.idm://offline").get()
        assertTrue(offline.supportFragmentManager.findFragmentById(R.id.content_main) is OfflineDocuments)

        // The url query names the document by its pid inside the server's stream address, under
        // the tenant path.
        val main = follow(server, "com.branerix.idm://doc_preview?url=${server.self()}/${StandIn.TENANT}/IDM/api/items/Invoice-2-1-LATEST/resource/stream&app_name=IDM").get()
        val opened = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(DocumentsDetailsActivity::class.java.name, opened.component!!.className)
        assertTrue("invoice-1001.txt" in texts(details(opened).window.decorView))
    }
}
