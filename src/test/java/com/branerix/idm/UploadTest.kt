/*
 * Checks document creation against the StubServer's JSON state. setUp marks the Invoice type's
 * first attribute as required before Idm starts the app, so the app reads that rule. createInvoice
 * goes from a file picked in RecentDocuments, through type selection, to a CreateDocumentActivity
 * set to Invoice. upload() saves from the menu and runs the started IDMUploadService itself,
 * because Robolectric only records a started service. Results are read back from server.state() by
 * invoice number, or from notification 2 when the upload fails.
 */
package com.branerix.idm

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.branerix.idm.activities.CreateDocumentActivity
import com.branerix.idm.activities.DocumentsDetailsActivity
import com.branerix.idm.activities.SelectDocumentActivity
import com.branerix.idm.fragments.RecentDocuments
import com.branerix.idm.helpers.IDMUploadService
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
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
import java.io.File

/** A picked file becomes a document of the type and attributes chosen, uploaded by IDMUploadService, then shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var idm: Idm

    @Before
    fun setUp() {
        // the document type requires its invoice number (the data model IDM reads on start)
        server.state().getAsJsonArray("documentTypes").map { it.asJsonObject }.first { it.get("name").asString == "Invoice" }
            .getAsJsonObject("attrs").getAsJsonArray("attr")[0].asJsonObject.addProperty("required", "true")
        idm = Idm(server, 0)
        // the device's task list: IDM's main screen in front
        val task = ActivityManager.RunningTaskInfo().apply { topActivity = idm.main.get().componentName }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
    }

    /** The create screen for a file picked in the list's file chooser, with the Invoice type chosen. */
    private fun createInvoice(): ActivityController<CreateDocumentActivity> {
        val file = File(app.cacheDir, "receipt-1003.txt").apply { writeText("Invoice 1003: 12.00 EUR\n") }
        waitFor { idm.main.get().supportFragmentManager.findFragmentById(R.id.content_main) as? RecentDocuments }
            .onActivityResultData(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val controller = Robolectric.buildActivity(CreateDocumentActivity::class.java, shadowOf(idm.main.get()).nextStartedActivity).setup()
        val create = controller.get()
        assertTrue("receipt-1003.txt" in texts(create.window.decorView))
        create.findViewById<android.view.View>(R.id.selectDocumentType).performClick()
        val pick = shadowOf(create).nextStartedActivityForResult
        val selecting = Robolectric.buildActivity(SelectDocumentActivity::class.java, pick.intent).setup()
        val select = selecting.get()
        val types = select.findViewById<ListView>(R.id.listView)
        // Picks the row whose SelectDocModel desc is "Invoice" rather than a fixed position, so
        // the order of the server's types does not matter; first throws if there is none.
        val invoice = (0 until types.adapter.count).first { (types.adapter.getItem(it) as com.branerix.idm.model.SelectDocModel).desc == "Invoice" }
        types.performItemClick(null, invoice, 0)
        shadowOf(create).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // The selector is destroyed once its result has reached the create screen, so only the
        // create screen stays alive.
        selecting.pause().stop().destroy()
        return controller
    }

    /**
     * Finds attribute rows by their tvName label; first() throws NoSuchElementException when no
     * row has that label.
     */
    private fun CreateDocumentActivity.fill(attribute: String, value: String) =
        allViews(findViewById(R.id.attributesLayout)).filter { it.findViewById<TextView>(R.id.tvName)?.text == attribute }
            .first().findViewById<EditText>(R.id.etValue).setText(value)

    /** Saves the new document: the upload service it starts, run. */
    private fun CreateDocumentActivity.upload() {
        shadowOf(this).clickMenuItem(R.id.action_save)
        val upload = shadowOf(app).nextStartedService
        assertEquals(IDMUploadService::class.java.name, upload.component!!.className)
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, directly on the
        // test thread.
        Robolectric.buildService(IDMUploadService::class.java, upload).create().startCommand(0, 1)
    }

    /**
     * Returns null while no Invoice document with this InvoiceNumber exists. Tests use it both to
     * wait for an upload and to assert that nothing was stored.
     */
    private fun invoice(number: String): JsonObject? = server.state().getAsJsonArray("documents").map { it.asJsonObject }
        .firstOrNull { it.get("entityName").asString == "Invoice" && it.attribute("InvoiceNumber") == number }

    @Test
    fun aPickedFileIsUploadedAsANewDocument() {
        val controller = createInvoice()
        val create = controller.get()
        create.fill("Invoice number", "1003")
        create.fill("Amount", "12.00")
        create.upload()
        // the create screen closed: IDM's main screen is in front again
        controller.pause().stop().destroy()
        val uploaded = waitFor { invoice("1003") }
        assertEquals("receipt-1003.txt", uploaded.get("filename").asString)
        assertEquals("12.00", uploaded.attribute("Amount"))
        // The server keeps the file as Base64, so the content is decoded before it is compared
        // with the text written in createInvoice.
        assertEquals("Invoice 1003: 12.00 EUR\n", String(java.util.Base64.getDecoder().decode(uploaded.get("content").asString)))
        val alert = waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.doc_upload_complete), shadowOf(alert).message)
        // A successful upload must leave notification 2 unposted; the failure test expects the
        // error on that id.
        assertNull(notifications.getNotification(2))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val opened = waitFor {
            generateSequence { shadowOf(idm.main.get()).nextStartedActivity }.firstOrNull { it.component!!.className == DocumentsDetailsActivity::class.java.name }
        }
        // split("-")[1] takes the part between the first and second dash of pid, e.g. "a-42-b"
        // gives "42". That part must equal the id of the list entry at the opened intent's
        // "position" extra.
        assertEquals(uploaded.get("pid").asString.split("-")[1], IDMApplication.documentArrayList[opened.getIntExtra("position", -1)].id)
    }

    @Test
    fun aRequiredAttributeLeftEmptyIsRefused() {
        val create = createInvoice().get()
        create.fill("Amount", "12.00")
        // The save is refused on the device: the mandatory_fields_alert is shown and no upload
        // service is started.
        shadowOf(create).clickMenuItem(R.id.action_save)
        assertEquals(app.getString(R.string.mandatory_fields_alert),
            latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aFailedUploadIsNotified() {
        val create = createInvoice().get()
        create.fill("Invoice number", "1003")
        // meanwhile the service requires the amount too: it refuses the document
        server.state().getAsJsonArray("documentTypes").map { it.asJsonObject }.first { it.get("name").asString == "Invoice" }
            .getAsJsonObject("attrs").getAsJsonArray("attr")[1].asJsonObject.addProperty("required", "true")
        // The server now requires an attribute the form left empty, so this upload reaches the
        // server and is rejected.
        create.upload()
        // The failure shows up as notification 2, with the doc_upload_error text and the app name
        // as its title; no invoice is stored.
        val failed = waitFor { notifications.getNotification(2)?.takeIf { it.extras.getString("android.text") == app.getString(R.string.doc_upload_error) } }
        assertEquals(app.getString(R.string.app_name), failed.extras.getString("android.title"))
        assertNull(invoice("1003"))
    }
}
