/*
 * Seeds two profiles into the shared preferences, then checks that ServerSettingsListActivity
 * lists them by name, that ticking a row makes its profile the default and unticks the other, and
 * that deleting a row removes it from storage and from the list. It then opens AutoConfigurations
 * from the menu and checks that two toggles are written to the preferences and read back by a
 * fresh instance of that screen.
 */
package com.branerix.go.activities.serversettings

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.activities.AutoConfigurations
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository
import com.branerix.idm.texts
import com.branerix.idm.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** The stored profiles listed, one selected as the default, one deleted; the local toggles kept. */
@RunWith(HostRunner::class)
class ServerSettingsListTest {
    /**
     * The client id is derived from tenant, e.g. T1 gives T1~go-mobile; the host and environment
     * are the same for every profile.
     */
    private fun profile(tenant: String, name: String) = ServerSettingModel().apply {
        tenantId = tenant
        profileName = name
        ionHostUrl = "http://127.0.0.1:8089"
        clientId = "$tenant~go-mobile"
        environmentVar = "STUB_ENV"
    }

    /**
     * Measures and lays out on every call, so the children reflect the adapter's latest data
     * before they are read.
     */
    private fun rows(list: ServerSettingsListActivity): RecyclerView =
        list.findViewById<RecyclerView>(R.id.serverSettingsListMain)!!.apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun profilesAreListedSelectedAndDeleted() {
        val prefs = Repository.sharedPrefManger
        // Empties the stored list so only the two profiles below are present, in insertion order.
        prefs.setServerSettingsArray("")
        prefs.addServerSettingsModel(profile("T1", "First office"))
        prefs.addServerSettingsModel(profile("T2", "Second office"))

        val list = Robolectric.buildActivity(ServerSettingsListActivity::class.java).setup().get()
        // Only texts ending in "office" are kept, which leaves just the profile names out of
        // everything the rows show.
        assertEquals(listOf("First office", "Second office"), texts(rows(list)).filter { it.endsWith("office") })

        rows(list).getChildAt(0).findViewById<CompoundButton>(R.id.imgCheck)!!.performClick()
        assertEquals("T1", prefs.defaultServerModel!!.tenantId)
        assertEquals(listOf(true, false), rows(list).let { rows ->
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<CompoundButton>(R.id.imgCheck)!!.isChecked } })

        rows(list).getChildAt(1).findViewById<android.view.View>(R.id.imgDelete)!!.performClick()
        // The deletion is polled until exactly one profile remains.
        assertEquals(listOf("T1"), waitFor { prefs.serverSettingsArray.takeIf { it.size == 1 } }.map { it.tenantId })
        assertEquals(listOf("First office"), texts(rows(list)).filter { it.endsWith("office") })

        shadowOf(list).clickMenuItem(R.id.action_auto_config)
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(AutoConfigurations::class.java.name, intent.component!!.className)
        val toggles = Robolectric.buildActivity(AutoConfigurations::class.java, intent).setup().get()
        toggles.findViewById<CompoundButton>(R.id.prefSecurityPrompts)!!.performClick()
        toggles.findViewById<CompoundButton>(R.id.prefNativeBrowser)!!.performClick()
        assertFalse(prefs.isSecurityPromptEnabled)
        // The native-browser preference is stored as an int, which is 1 after the toggle.
        assertEquals(1, prefs.getUseNativeBrowser())
        // A second instance built from the same intent must show both toggles as stored.
        val reopened = Robolectric.buildActivity(AutoConfigurations::class.java, intent).setup().get()
        assertFalse(reopened.findViewById<CompoundButton>(R.id.prefSecurityPrompts)!!.isChecked)
        assertEquals(true, reopened.findViewById<CompoundButton>(R.id.prefNativeBrowser)!!.isChecked)
    }
}
