/*
 * Drives the recent-documents screen end to end against the stub server held by the BackEnd rule.
 * The test opens the main screen at section 0 and reads every page of its ViewPager through
 * pages(), which turns each ListView that has an adapter into the Document names it lists. Those
 * lists serve both to wait for loading and to find the Z-A page. The test then selects two rows,
 * exports them, inspects the shared PDF file on disk, and finally deletes one row and checks both
 * the pager and the server state.
 */
package com.branerix.idm

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.webkit.MimeTypeMap
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.ActionMenuView
import androidx.viewpager.widget.ViewPager
import com.branerix.idm.model.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The recent documents from the stand-in, their sort tabs, multi-select, export to PDF and share, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentDocumentsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The names each page of the pager lists, in its order. */
    private fun pages(pager: ViewPager) = all<ListView>(pager).filter { it.adapter != null }.map { list ->
        (0 until list.adapter.count).map { (list.adapter.getItem(it) as Document).name }
    }

    @Test
    fun recentDocumentsSortSelectExportShareAndDelete() {
        // The export writes under the external cache dir. Robolectric's MimeTypeMap starts with no
        // entries, so without the mapping a lookup of "pdf" finds no type.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        // A mail-like activity with an ACTION_SEND filter for application/pdf in the default
        // category gives the package manager one handler that the PDF share can resolve to.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND, "application/pdf").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val main = openIdm(backEnd.server, 0).get()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // These are the names on the first page, newest first. zToA is the same names sorted and
        // reversed: site-plan.png, invoice-1002.txt, invoice-1001.txt.
        val newestFirst = listOf("invoice-1002.txt", "invoice-1001.txt", "site-plan.png")
        val zToA = newestFirst.sorted().reversed()
        // takeIf yields null until some page lists the three names in exactly this order.
        waitFor { pages(pager).takeIf { newestFirst in it } }
        // The four tab titles, in pager order, must be the edited, created, A-Z and Z-A strings,
        // so index 3 is the Z-A tab.
        assertEquals(listOf(R.string.edited, R.string.created, R.string.a_z, R.string.z_a).map { main.getString(it) }, (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })
        pager.currentItem = 3
        // Both alphabetical pages must be filled before rows are picked, because the list lookup
        // below matches the Z-A page by its exact names.
        waitFor { pages(pager).takeIf { zToA in it && zToA.reversed() in it } }

        // select two documents (a long press starts the selection), export them to one PDF and share it
        fun list() = all<ListView>(pager).first { pages(pager)[all<ListView>(pager).indexOf(it)] == zToA }
        // list() searches the pager again on each call, so the delete further down works on
        // whichever ListView holds the Z-A names at that point. Rows 1 and 2 of that list are
        // invoice-1002.txt and invoice-1001.txt.
        val list = list()
        // The long press starts selection mode, and in that mode a plain click adds a row, so
        // selDocPids holds both ids in tap order.
        list.adapter.getView(1, null, list).performLongClick()
        list.adapter.getView(2, null, list).performClick()
        assertEquals(listOf("Invoice-3-1-LATEST", "Invoice-2-1-LATEST"), IDMApplication.selDocPids)
        // After the long press there must be exactly one contextual action bar holding exactly one
        // ActionMenuView; single() fails the test otherwise.
        val actions = all<ActionMenuView>(all<ActionBarContextView>(main.window.decorView).single()).single()
        actions.menu.performIdentifierAction(R.id.menu_export_to_pdf, 0)
        // The share arrives wrapped in a chooser, and the ACTION_SEND intent itself sits in the
        // chooser's EXTRA_INTENT.
        val chooser = waitFor { shadowOf(main).nextStartedActivity }
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/pdf", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The URI's last segment names the file inside the .IDM folder of the external cache.
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text
        // for its header and for strings written as PDF literals in parentheses.
        val pdf = File(File(app.externalCacheDir, ".IDM"), uri.lastPathSegment!!).readText(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-") && "(invoice-1002.txt)" in pdf && "(Invoice 1001: 1250.00 EUR)" in pdf)
        // The selection is emptied once the export has run.
        assertTrue(IDMApplication.selDocPids.isEmpty())

        // delete one through its row menu, once confirmed
        list().let { it.adapter.getView(0, null, it) }.findViewById<android.view.View>(R.id.ivMoreOptions).performClick()
        // The row menu opens as a popup window, so tapPopup searches every window root and not
        // only the activity's view tree.
        tapPopup("Delete")
        latestDialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the confirm button posted to the main thread before the pages are read
        // again.
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0 of the Z-A list was site-plan.png, so after the delete every page should list two
        // names. The isNotEmpty guard keeps all() from passing on an empty list of pages.
        waitFor { pages(pager).takeIf { it.isNotEmpty() && it.all { names -> names.size == 2 } } }
        assertFalse(pages(pager).flatten().contains("site-plan.png"))
        // The server side is checked as well, through its document list read as JSON.
        assertFalse(backEnd.server.state().getAsJsonArray("documents").toString().contains("MDS_File-1-1-LATEST"))
    }
}
