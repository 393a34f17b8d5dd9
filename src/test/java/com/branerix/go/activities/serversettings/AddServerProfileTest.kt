/*
 * Checks two ways a server profile reaches the stored list: a .ionapi file opened through the
 * splash screen, and a code pasted into the scanner's dialog that fills the add-server form, which
 * tests the connection against a local server and saves. Each test starts with an empty profile
 * list and reads it back through profiles(). Screens are chained by hand: the intent one activity
 * starts builds the next, and the scanner's result is handed back with receiveResult. The main
 * looper is idled explicitly, and waitFor polls it for work that completes off the main thread.
 */
package com.branerix.go.activities.serversettings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.branerix.go.R
import com.branerix.go.activities.SplashActivity
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.repository.SharedPrefManger
import com.branerix.stubs.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.host.HostRunner
import java.io.File
import java.time.Duration

/** Server profiles added by opening a .ionapi file, and through the add-profile form from a code's pasted text. */
@RunWith(HostRunner::class)
class AddServerProfileTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read per test instance from the directory named by the stubs.dir system property, defaulting
     * to "stubs"; both tests derive their input from this JSON.
     */
    private val sample = File(System.getProperty("stubs.dir", "stubs"), "sample.ionapi").readText()

    /**
     * An empty string clears the stored profile list before each test.
     */
    @Before
    fun noProfiles() {
        // the store outlives a test's application (a static instance)
        SharedPrefManger.getInstance(app).setServerSettingsArray("")
    }

    private fun profiles() = SharedPrefManger.getInstance(app).serverSettingsArray

    /** The file another app hands on to the splash screen (ACTION_VIEW with its content URI), then the splash delay. */
    private fun open(name: String, content: String): SplashActivity {
        // The resolver shadow answers this URI: the cursor supplies the display name and size
        // columns, and the registered stream supplies the bytes.
        val uri = Uri.parse("content://files.example/$name")
        shadowOf(app.contentResolver).setCursor(uri, RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
            // The size is content.length in chars, which equals the byte count only for
            // single-byte text.
            setResults(arrayOf(arrayOf(name, content.length.toLong())))
        })
        shadowOf(app.contentResolver).registerInputStream(uri, content.byteInputStream())
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        // Advancing the main looper by three seconds lets the splash delay elapse so the import
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash
    }

    @Test
    fun ionapiFileIsImportedAndOneMissingItsRedirectIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open("tenant.ionapi", sample)
        assertEquals(listOf("STUB_TNT"), profiles().map { it.tenantId })
        assertEquals("http://127.0.0.1:8089", profiles()[0].ionHostUrl)
        assertEquals(true, SharedPrefManger.getInstance(app).isWelcomeDisplayed)

        // A second file with another tenant and no "ru" key must be refused with a toast, leaving
        // only the first profile.
        open("other.ionapi", JSONObject(sample).put("ti", "OTHER").apply { remove("ru") }.toString())
        assertEquals(app.getString(R.string.err_msg_ionapi_file_is_not_intended_for_this_application_), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("STUB_TNT"), profiles().map { it.tenantId })
    }

    @Test
    fun pastedCodeFillsTheFormWhichTestsItsConnectionAndSaves() {
        // Port 0 lets the system choose a free port; the finally block stops the server even when
        // an assertion fails.
        val server = StubServer.start(0)
        try {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
            // The code is the sample with "iu" and "pu" pointed at the local server, so the
            // connection test reaches it.
            val code = JSONObject(sample).put("iu", server.self()).put("pu", server.self() + "/STUB_TNT/as/").toString()

            val addProfile = Robolectric.buildActivity(AddProfileActivity::class.java).setup().get()
            addProfile.findViewById<View>(R.id.imageScanProfile).performClick()
            val form = Robolectric.buildActivity(AddServerDetails::class.java, shadowOf(addProfile).nextStartedActivity).setup().get()
            // The form starts the scanner for a result; this intent builds the scanner and is
            // later paired with its result.
            val scanning = shadowOf(form).nextStartedActivityForResult
            val scanner = Robolectric.buildActivity(SimpleScannerActivity::class.java, scanning.intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // The first action-bar item is taken as the enter-code action; selecting it shows the
            // dialog with the code input.
            val enterCode = scanner.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.getItem(0)
            scanner.onOptionsItemSelected(enterCode)
            val dialog = ShadowAlertDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.input_qr_code).setText(code)
            dialog.findViewById<View>(R.id.action_qr_validate).performClick()
            // Passing the scanner's result code and intent back to the form is what fills the
            // tenant and URL fields checked next.
            shadowOf(form).receiveResult(scanning.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
            assertEquals("STUB_TNT", form.findViewById<TextView>(R.id.editTenantID).text.toString())
            assertEquals(server.self(), form.findViewById<TextView>(R.id.editIONApiUrl).text.toString())

            form.findViewById<View>(R.id.testConnection).performClick()
            // The connection test answers asynchronously, so the snackbar is polled for.
            val snackbar = waitFor { form.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
            assertEquals(app.getString(R.string.configuration_is_valid_), snackbar.text.toString())

            // Saving must store the profile and start the profiles list.
            form.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(R.id.action_save, 0)
            assertEquals(listOf("STUB_TNT" to server.self()), profiles().map { it.tenantId to it.ionHostUrl })
            assertEquals(ServerSettingsListActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }

    /**
     * Idles the main looper and checks value up to 200 times, 50 ms apart (about ten seconds),
     * returning the first non-null result and otherwise throwing AssertionError.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
