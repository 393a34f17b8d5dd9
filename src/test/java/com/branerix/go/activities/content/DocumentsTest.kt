package com.branerix.go.activities.content

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/** Job 24: a web app's attachment downloaded (filesDir, Room Attachment), listed, opened and deleted in DocumentsListActivity. */
@RunWith(HostRunner::class)
class DocumentsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val saved get() = File(app.filesDir, "receipt-1001.pdf")

    private fun attachments() = runBlocking { Repository.getAllAttachments("101") }

    @Test
    fun aDownloadIsSavedListedOpenedAndDeleted() {
        backEnd.signInToProfile()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("the user") { Repository.sharedPrefManger.userGuid != null }
        // the page of the Expenses app asks for its file 9001 to be downloaded
        main.get().contentAppViewModel.apply {
            ApplicationId = "101"
            pageInformation = JSONObject("""{"data": {"fileName": "receipt-1001.pdf", "fileID": "9001"}}""")
            handleDownloadDocument()
            until("the download") { downloadedFileUri.value != null }
            assertEquals("content", downloadedFileUri.value!!.scheme)
        }
        assertTrue(saved.readText(Charsets.ISO_8859_1).startsWith("%PDF-"))
        assertEquals(listOf("9001" to "receipt-1001.pdf"), attachments().map { it.fileId to it.fileName })
        main.pause().stop().destroy()

        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val viewer = ComponentName("com.example.pdf", "com.example.pdf.View")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = viewer.packageName })
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        }
        val list = Robolectric.buildActivity(DocumentsListActivity::class.java, DocumentsListActivity.intent(app, "101")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.imagesList)
        fun row(): View? {
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 2000)
            return rows.getChildAt(0)
        }
        until("the row") { row() != null }
        assertEquals("receipt-1001.pdf", row()!!.findViewById<TextView>(R.id.tv_title).text.toString())

        row()!!.findViewById<View>(R.id.layoutForeground).performClick()
        val snackbar = { list.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        until("the viewer chosen") { shadowOf(list).peekNextStartedActivity() != null || snackbar() != null }
        assertEquals(null, snackbar())
        val open = shadowOf(list).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertTrue(open.data.toString().endsWith("receipt-1001.pdf"))

        row()!!.findViewById<View>(R.id.imgDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until("the empty list") { list.findViewById<View>(R.id.noDocsLabel).visibility == View.VISIBLE }
        assertFalse(saved.exists())
        assertTrue(attachments().isEmpty())
    }

    @Test
    fun aFileTheServerLacksIsNotSaved() {
        backEnd.signInToProfile()
        val model = Robolectric.buildActivity(MainActivity::class.java).setup().get().contentAppViewModel
        until("the user") { Repository.sharedPrefManger.userGuid != null }
        model.ApplicationId = "101"
        model.pageInformation = JSONObject("""{"data": {"fileName": "missing.pdf", "fileID": "9999"}}""")
        model.handleDownloadDocument()
        until("the answer") { model.progressState.value == false }
        assertFalse(File(app.filesDir, "missing.pdf").exists())
        assertTrue(attachments().none { it.fileId == "9999" })
    }
}
