/*
 * Tests server-profile management through IonApiSettingsList and IonApiSettings, reading the
 * results back from SettingsDataStorage. addByQrCode walks the real screen sequence. The list's
 * Add-new menu item starts the settings screen for a result, its chooser dialog starts the
 * scanner, and the scanner's answer (a JSON text with the environment swapped in) is handed back
 * before Save. The tests then act on the RecyclerView rows of a freshly built list screen and wait
 * for the stored profiles to change, since every assertion reads the store. setUp runs before each
 * test and installs the key store before anything reaches the storage.
 */
package com.branerix.idm

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.branerix.idm.login.IonApiSettings
import com.branerix.idm.login.IonApiSettingsList
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.login.SettingsDataStorage
import com.branerix.idm.login.SimpleScannerIDMActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.host.AndroidKeyStoreStandIn
import java.io.File

/** ION API server profiles added from a QR code's text, listed, selected, edited and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerProfilesTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        app = RuntimeEnvironment.getApplication()
        // The camera permission and the camera feature are set so the scanning path finds what it
        // asks for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        SettingsDataStorage.getInstance(app).setGsonArray("")
    }

    /**
     * A null read counts as no profiles.
     */
    private fun profiles(): List<ServerSettingsModel> = SettingsDataStorage.getInstance(app).getGsonArray() ?: emptyList()

    /** New profile: the profile list's "Add new", the chooser's "Scan", the scanner's text handed back, then Save. */
    private fun addByQrCode(environment: String) {
        // The QR text is the sample .ionapi file from the directory named by the stubs.dir
        // property (default "stubs"), with its ev field replaced. That field ends up as the
        // profile's environmentVar.
        val qr = JSONObject(File(System.getProperty("stubs.dir", "stubs"), "sample.ionapi").readText()).put("ev", environment)
        val list = Robolectric.buildActivity(IonApiSettingsList::class.java).setup().get()
        // The toolbar serves as the action bar. Its menu is cast to MenuBuilder for visibleItems
        // and performItemAction, and single() requires exactly one item titled Add new.
        val menu = list.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu as MenuBuilder
        menu.performItemAction(menu.visibleItems.single { it.title == list.getString(R.string.add_new) }, 0)
        val opened = shadowOf(list).nextStartedActivityForResult
        assertEquals(IonApiSettings::class.java.name, opened.intent.component!!.className)
        val settings = Robolectric.buildActivity(IonApiSettings::class.java, opened.intent).setup().get()
        // Item 0 of the chooser dialog is its Scan entry, which starts the scanner for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val scanner = shadowOf(settings).nextStartedActivityForResult
        assertEquals(SimpleScannerIDMActivity::class.java.name, scanner.intent.component!!.className)
        // The scanned text goes back under the "data" extra with RESULT_OK.
        shadowOf(settings).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("data", qr.toString()))
        shadowOf(settings).clickMenuItem(R.id.action_save)
        // The save may land later, so the helper waits until a profile with this environment is
        // stored.
        waitFor { profiles().takeIf { list -> list.any { it.environmentVar == environment } } }
    }

    @Test
    fun profilesAreAddedSelectedEditedAndDeleted() {
        addByQrCode("STUB_ENV")
        addByQrCode("STUB_ENV_2")
        // Profiles keep the order they were added in, and the tenant comes from the file.
        val added = profiles()
        assertEquals(listOf("STUB_ENV", "STUB_ENV_2"), added.map { it.environmentVar })
        assertEquals("STUB_TNT", added[0].tenantId)
        assertEquals("http://127.0.0.1:8089/STUB_TNT/as/", added[0].authHostUrl)
        // The profile added last is the selected one, so adding a second profile clears the first
        // one's check.
        assertEquals(listOf(false, true), added.map { it.isChecked })

        val list = Robolectric.buildActivity(IonApiSettingsList::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.serverSettingsList)!!
        // A RecyclerView that is not attached has no child rows until it is measured and laid out;
        // 1000 by 2000 leaves room for both rows.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // Checking row 0 moves the selection, so the stored flags become true, false; two profiles
        // are never checked at once.
        rows.getChildAt(0).findViewById<CompoundButton>(R.id.imgCheck)!!.isChecked = true
        assertEquals(listOf(true, false), waitFor { profiles().takeIf { it[0].isChecked } }.map { it.isChecked })

        // A tap on a row opens it for editing, and the changed name is saved back into the same
        // index 0.
        rows.getChildAt(0).performClick()
        val editor = shadowOf(list).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(IonApiSettings::class.java, editor.intent).setup().get()
        edit.findViewById<EditText>(R.id.editTextProfileName)!!.setText("Main office")
        shadowOf(edit).clickMenuItem(R.id.action_save)
        assertEquals("Main office", waitFor { profiles().takeIf { it[0].profileName == "Main office" } }[0].profileName)

        // Deleting row 1 and confirming the dialog leaves only the first profile.
        rows.getChildAt(1).findViewById<android.view.View>(R.id.imgDelete)!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("STUB_ENV"), waitFor { profiles().takeIf { it.size == 1 } }.map { it.environmentVar })
    }

    @Test
    fun deletingAProfileKeepsTheDatabaseOfAnEnvironmentWhoseNameContainsItsName() {
        addByQrCode("STUB_ENV")
        addByQrCode("STUB_ENV_2")
        // Database files are named by the user's GUID, an underscore, the environment and .db. One
        // name is therefore a prefix of the other: STUB_ENV against STUB_ENV_2.
        val dropped = app.getDatabasePath(StandIn.USER_GUID + "_STUB_ENV.db")
        val kept = app.getDatabasePath(StandIn.USER_GUID + "_STUB_ENV_2.db")
        // Both files are created empty, so their removal or survival can be checked afterwards.
        listOf(dropped, kept).forEach { SQLiteDatabase.openOrCreateDatabase(it, null).close() }

        val list = Robolectric.buildActivity(IonApiSettingsList::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.serverSettingsList)!!
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.getChildAt(0).findViewById<android.view.View>(R.id.imgDelete)!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("STUB_ENV_2"), waitFor { profiles().takeIf { it.size == 1 } }.map { it.environmentVar })
        // Deleting the STUB_ENV profile removes its own file, while the file whose name merely
        // contains that environment must survive.
        assertFalse(dropped.exists())
        assertTrue(kept.exists())
    }

    /** New profile from a file: the chooser's "Pick an .ionapi file", then a picked file whose name has no extension. */
    @Test
    fun aPickedFileWithoutAnExtensionIsRefusedAsAnInvalidType() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val uri = Uri.parse("content://files.example/tenant")
        // The content resolver answers the URI with one row: display name "tenant" and size 300, a
        // name with no extension.
        shadowOf(app.contentResolver).setCursor(uri, RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
            setResults(arrayOf(arrayOf("tenant", 300L)))
        })
        val list = Robolectric.buildActivity(IonApiSettingsList::class.java).setup().get()
        val menu = list.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu as MenuBuilder
        menu.performItemAction(menu.visibleItems.single { it.title == list.getString(R.string.add_new) }, 0)
        val settings = Robolectric.buildActivity(IonApiSettings::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        // Item 2 of the chooser is the file-picker entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val picker = shadowOf(settings).nextStartedActivityForResult
        // Handing back the URI makes the settings screen read the file's name. That name has no
        // extension, so the screen shows the invalid-type toast and stores nothing.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(app.getString(R.string.invalid_file_type), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<ServerSettingsModel>(), profiles())
    }
}
