/*
 * Drives the app under Robolectric against a local back end to check how web-app documents reach
 * the device. A page's download or save message writes the file to filesDir, records an attachment
 * row and starts a view chooser; the downloads icon then leads to DocumentsListActivity, which
 * opens and deletes that file; a linked file goes to DownloadManager instead. Every test signs in
 * through start(), which records each MainActivity controller in screens so close() can tear them
 * all down, while newProcess() empties FileProvider's cached roots first. Asynchronous work is
 * awaited by polling with until(), and started intents are read back from the activity shadows.
 */
package com.branerix.go.activities.content

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.WebPage
import com.branerix.go.clickHomeApp
import com.branerix.go.openWebApp
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.Idm
import com.branerix.idm.StandIn
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.document
import com.branerix.idm.menuItemVisible
import com.branerix.idm.waitFor
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/** A web app's attachment downloaded or saved at its page's request (filesDir, Room Attachment), opened, listed, and deleted in DocumentsListActivity. */
@RunWith(HostRunner::class)
class DocumentsTest {
    /**
     * Applied by JUnit around each test as a rule; its server's address feeds the sign-in host and
     * the link URLs below.
     */
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the File is rebuilt from app.filesDir on every read; the first test expects the
     * downloaded receipt at this path.
     */
    private val saved get() = File(app.filesDir, "receipt-1001.pdf")

    /**
     * Blocks on the repository's suspend query so attachment rows can be asserted directly; the
     * default "101" is the key the Expenses download is checked under, while the Purchasing test
     * reads "102".
     */
    private fun attachments(app: String = "101") = runBlocking { Repository.getAllAttachments(app) }

    /** A viewer app for [type] on the device, which files with [extension] have. */
    private fun installViewer(type: String, extension: String) {
        // Maps extension to type in Robolectric's MimeTypeMap, so a lookup by the file's extension
        // yields type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(extension, type)
        // The names are built from the extension, e.g. pdf gives
        // com.example.pdf/com.example.pdf.View.
        val viewer = ComponentName("com.example.$extension", "com.example.$extension.View")
        shadowOf(app.packageManager).apply {
            // The package is installed and its activity given an ACTION_VIEW filter in the default
            // category for type, so a query for a viewer of that type resolves to it.
            installPackage(PackageInfo().apply { packageName = viewer.packageName })
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType(type) })
        }
    }

    /**
     * Holds every controller start() builds so close() can pause, stop and destroy it; a test that
     * destroys one early removes it first, so it is not destroyed twice.
     */
    private val screens = ArrayList<ActivityController<MainActivity>>()

    /** The main screen, signed in with the profile's sign-in host (for the web apps' token exchange). */
    private fun start(): ActivityController<MainActivity> {
        // Points the sign-in host at this back end's server under the tenant path, so the web
        // apps' token exchange is served locally.
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        // setup() takes the activity through create, start and resume before the controller is
        // recorded.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screens.add(it) }
    }

    /**
     * Robolectric gives each test new app directories, which FileProvider, holding the roots it read in a static, would
     * not find; a new process starts without them.
     */
    @Before
    fun newProcess() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /** The screens' observers of the app's static events go with them. */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /** A web app opened from the home list, once the user is known. */
    private fun openApp(main: MainActivity, name: String = "Expenses"): WebPage {
        // openWebApp needs the signed-in user, so this polls until the user guid is stored.
        until("the user") { Repository.sharedPrefManger.userGuid != null }
        return main.openWebApp(name)
    }

    /** The view intent of the chooser the app starts next. */
    private fun MainActivity.viewIntent(): Intent {
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call below
        // consumes the same chooser this loop waited for.
        until("the viewer chosen") { shadowOf(this).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser carries the actual view intent in EXTRA_INTENT; the !! fails the test if it
        // is absent.
        return shadowOf(this).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun aDownloadIsSavedListedOpenedAndDeleted() {
        // Installed before the app starts, so a viewer for application/pdf is present when the
        // download is opened.
        installViewer("application/pdf", "pdf")
        val main = start()
        // the page of the Expenses app asks for its file 9001 to be downloaded; the app opens it
        val page = openApp(main.get())
        // The message names the file and its server id; the outcome must be a chooser, a file on
        // disk and one attachment row.
        page.send(Constants.MOBILE_DOWNLOAD_DOCUMENT, """{"fileName": "receipt-1001.pdf", "fileID": "9001"}""")
        val download = main.get().viewIntent()
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("application/pdf", download.type)
        assertTrue(download.data.toString().endsWith("receipt-1001.pdf"))
        // ISO-8859-1 maps every byte to one char, so the PDF header can be checked on binary
        // content without a UTF-8 decoding problem.
        assertTrue(saved.readText(Charsets.ISO_8859_1).startsWith("%PDF-"))
        assertEquals(listOf("9001" to "receipt-1001.pdf"), attachments().map { it.fileId to it.fileName })
        // the downloads icon, shown now that the app has one, opens the app's documents
        val downloads = page.fragment.requireView().findViewById<View>(R.id.iv_download)
        // The icon appears asynchronously once the app has an attachment, so its visibility is
        // polled before the click.
        until("the downloads icon") { downloads.visibility == View.VISIBLE }
        downloads.performClick()
        // The documents screen's intent is taken here and used below to build
        // DocumentsListActivity.
        val documents = shadowOf(main.get()).nextStartedActivity
        // Removed from screens before this manual teardown, so close() does not destroy it again.
        screens.remove(main)
        main.pause().stop().destroy()

        val list = Robolectric.buildActivity(DocumentsListActivity::class.java, documents).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.imagesList)
        // Measures and lays out the list on every call, so rows bound since the last pass become
        // children; null means no row is laid out yet.
        fun row(): View? {
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 2000)
            return rows.getChildAt(0)
        }
        until("the row") { row() != null }
        assertEquals("receipt-1001.pdf", row()!!.findViewById<TextView>(R.id.tv_title).text.toString())

        row()!!.findViewById<View>(R.id.layoutForeground).performClick()
        val snackbar = { list.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        // Waits for either outcome, so a failure to open shows up as the snackbar assertion below
        // rather than as a timeout.
        until("the viewer chosen") { shadowOf(list).peekNextStartedActivity() != null || snackbar() != null }
        assertEquals(null, snackbar())
        val open = shadowOf(list).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertTrue(open.data.toString().endsWith("receipt-1001.pdf"))

        // Delete first asks for confirmation; idling the main looper shows that dialog before its
        // positive button is pressed.
        row()!!.findViewById<View>(R.id.imgDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The empty-list label becomes visible once the row is gone; only then are the file and
        // the attachment row checked.
        until("the empty list") { list.findViewById<View>(R.id.noDocsLabel).visibility == View.VISIBLE }
        assertFalse(saved.exists())
        assertTrue(attachments().isEmpty())
    }

    /** Documents opened from home: IDM holds Go's user, whose check-out is theirs to edit and check in. */
    @Test
    fun aCheckOutFromTheDocumentsEntryIsTheUsersToCheckIn() {
        val main = start().get()
        until("the user") { Repository.sharedPrefManger.userGuid != null }
        // Drains every activity started during start-up, so the next intent taken is the one the
        // Documents entry starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.clickHomeApp("Documents")
        // The Documents entry's intent builds the IDM main screen, which is wrapped in the Idm
        // helper.
        val idm = Idm(Robolectric.buildActivity(MainIDMActivity::class.java, shadowOf(main).nextStartedActivity).setup())
        val details = idm.tap("invoice-1001.txt")
        shadowOf(details).clickMenuItem(com.branerix.idm.R.id.menu_checkout)
        // The dialog is polled until it is showing and answered with its negative button, after
        // which the details screen is expected to finish.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { details.isFinishing.takeIf { it } }
        idm.back()
        // Tapped again only once the row's text shows the checked-out label; both check-in and
        // edit must then be offered.
        val checkedOut = idm.tap("invoice-1001.txt") { "Checked out: Jane Doe" in it }
        assertTrue(checkedOut.menuItemVisible(com.branerix.idm.R.id.menu_checkin) && checkedOut.menuItemVisible(com.branerix.idm.R.id.menu_edit_document))
        shadowOf(checkedOut).clickMenuItem(com.branerix.idm.R.id.menu_checkin)
        waitFor { checkedOut.isFinishing.takeIf { it } }
        // After check-in, the server's latest record of the document must report version "2".
        assertEquals("2", backEnd.server.document("Invoice-2-1-LATEST")!!.get("version").asString)
    }

    @Test
    fun aDocumentThePageGivesIsSavedAndOpened() {
        installViewer("text/plain", "txt")
        val main = start().get()
        val page = openApp(main, "Purchasing")
        // The page sends the content Base64-encoded, and the file on disk is compared with the
        // plain text, so the app must decode it.
        val text = Base64.getEncoder().encodeToString("Trip to Utrecht: 42.50".toByteArray())
        // fileID is a JSON number here, unlike the string in the download message, yet the stored
        // attachment id is the string "9002".
        page.send(Constants.MOBILE_SAVE_DOCUMENT, """{"fileName": "trip.txt", "fileData": "$text", "fileType": "text/plain", "fileID": 9002}""")
        val open = main.viewIntent()
        assertEquals("text/plain", open.type)
        assertEquals("Trip to Utrecht: 42.50", File(app.filesDir, "trip.txt").readText())
        // The attachment row is written asynchronously, so it is polled under the Purchasing app's
        // key.
        until("the attachment") { attachments("102").map { it.fileId to it.fileName } == listOf("9002" to "trip.txt") }
    }

    @Test
    fun aFileThePageLinksGoesToTheDevicesDownloads() {
        val main = start().get()
        val page = openApp(main)
        val link = backEnd.server.self() + "/${StandIn.TENANT}/apps/expenses/report.pdf"
        // The session cookie is set for the link's URL; the enqueued request must carry it in a
        // Cookie header.
        CookieManager.getInstance().setCookie(link, "stub_web_session=s1")
        // Calls the WebView's download listener the way a linked file would, with a content length
        // of 2048.
        shadowOf(page.webView).downloadListener.onDownloadStart(link, "Mozilla/5.0", "attachment", "application/pdf", 2048)
        // The fragment's view model keeps the DownloadManager id of the enqueued request, and the
        // shadow DownloadManager returns that request for inspection.
        val request = shadowOf(shadowOf(main.getSystemService(DownloadManager::class.java)).getRequest(page.fragment.viewModel.downloadId!!))
        assertEquals(link, request.uri.toString())
        assertEquals("application/pdf", request.mimeType)
        assertTrue(request.requestHeaders.any { it.first == "Cookie" && it.second.contains("stub_web_session=s1") })
        // The destination ends in a fixed temporary name, not report.pdf.
        assertEquals(".inforgo_temp_doc", request.destination.lastPathSegment)
    }

    @Test
    fun aFileTheServerLacksIsNotSaved() {
        val page = openApp(start().get())
        // The progress bar going to GONE is the only signal that the failed request finished;
        // after that, neither a file nor an attachment row may exist for 9999.
        val progress = page.fragment.requireView().findViewById<View>(R.id.webViewProgress)
        page.send(Constants.MOBILE_DOWNLOAD_DOCUMENT, """{"fileName": "missing.pdf", "fileID": "9999"}""")
        until("the answer") { progress.visibility == View.GONE }
        assertFalse(File(app.filesDir, "missing.pdf").exists())
        assertTrue(attachments().none { it.fileId == "9999" })
    }
}
