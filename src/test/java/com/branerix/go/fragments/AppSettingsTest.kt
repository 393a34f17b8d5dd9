/*
 * Signs in against a local back end before every test and drives MainActivity's profile screen to
 * check the app settings. Switches and dialogs must write the preferences and take effect;
 * changing the app lock must confirm the device's lock before PIN creation; the admin settings'
 * language list decides the locale; guided help can be restarted; and About shows the environment.
 * open() builds the main screen on first use and returns the single child fragment the clicked row
 * shows. Tests that need the screen earlier build controller themselves, and close() destroys it
 * only if it was built.
 */
package com.branerix.go.fragments

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.openProfile
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/** The app settings (theme, Coleman gesture, V2 mode, data sharing, guided-help reset), the admin language, About environment. */
@RunWith(HostRunner::class)
class AppSettingsTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read goes through Repository's current preference manager.
     */
    private val prefs get() = Repository.sharedPrefManger
    /**
     * Set either by open() or directly by a test; close() checks isInitialized so a test that
     * fails before building it does not fail again in teardown.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun signIn() {
        backEnd.signInToProfile()
    }

    @After
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Casts the most recent dialog, so the caller must first have caused that dialog to show.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The profile's App settings (or About environment) row opened; the fragment it shows. */
    private fun open(row: Int): androidx.fragment.app.Fragment {
        if (!::controller.isInitialized) controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val profile = main.openProfile()
        profile.requireView().findViewById<TextView>(row).performClick()
        idle()
        // single() fails unless exactly one child fragment is showing after the click.
        return profile.childFragmentManager.fragments.single()
    }

    @Test
    fun settingsArePersistedAndTakeEffect() {
        val settings = open(R.id.txtAppSettings) as AppSettingsFragment
        val view = settings.requireView()
        // the user's profile, whose Coleman role sets the gesture toggle, is in
        val loaded = ViewModelProvider(settings)[MainViewModel::class.java].userProfileLoaded
        // The gesture switch's state depends on the loaded profile, so the test waits for it
        // before reading isChecked.
        until("the user's profile") { loaded.value == true }
        idle()
        // Coleman gesture switched, V2 mode on
        val gesture = view.findViewById<SwitchCompat>(R.id.settings_enable_coleman_gesture)
        // The starting state is read rather than assumed, and the click must invert it in the
        // preferences.
        val gestureOn = gesture.isChecked
        gesture.performClick()
        assertEquals(!gestureOn, prefs.getUserColemanGestureEnabled())
        view.findViewById<SwitchCompat>(R.id.settings_enable_v2_trial_mode).performClick()
        // One switch must set two preferences: the local trial mode and the use of portal V2.
        assertTrue(prefs.trialModeEnableLocal && prefs.inforGoUsePortalV2)
        // data sharing off, on the profile screen
        val sharing = prefs.isSharedWithDevelopers
        settings.requireParentFragment().requireView().findViewById<SwitchCompat>(R.id.sBool).performClick()
        assertEquals(!sharing, prefs.isSharedWithDevelopers)

        // the dark theme, after the restart it asks for
        view.findViewById<android.view.View>(R.id.settings_change_theme_rl).performClick()
        val themes = dialog()
        // Picks the item at index 1, which the asserts below expect to be stored as 1 in both
        // theme preferences.
        themes.listView.performItemClick(null, 1, 1)
        themes.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // from the device default (light here) to dark is a visible change: it asks for the restart
        assertNotSame(themes, dialog())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Pausing and resuming gives the screen the chance to apply the stored theme.
        controller.pause().resume()
        assertEquals(1, prefs.themeStyle)
        assertEquals(1, prefs.userThemeStyle)
        until("the night mode") { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
    }

    @Test
    fun theChosenColemanTypeIsKeptWhenTheSettingsShowAgain() {
        val settings = open(R.id.txtAppSettings) as AppSettingsFragment
        val view = settings.requireView()
        view.findViewById<android.view.View>(R.id.settings_select_coleman_type_rl).performClick()
        val types = dialog()
        // Index 1 must be stored as type 1 and shown with the chat label.
        types.listView.performItemClick(null, 1, 1)
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // chat, still after the screen pauses and resumes
        controller.pause().resume()
        idle()
        assertEquals(1, prefs.userColemanGestureType)
        assertEquals(app.getString(R.string.label_chat), view.findViewById<TextView>(R.id.settings_coleman_type).text.toString())
    }

    @Test
    fun theAppLockIsSwitchedFromTheDevicesLockToAPin() {
        // Type 1 is set before opening, so the app lock row shows and the change starts from the
        // device's lock.
        prefs.appSecurityType = 1
        val settings = open(R.id.txtAppSettings) as AppSettingsFragment
        // Drains earlier started activities, so the next one taken is the confirmation the lock
        // change starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        val appLock = settings.requireView().findViewById<android.view.View>(R.id.settings_app_security)
        assertTrue(appLock.isShown)
        appLock.performClick()
        dialog().findViewById<RadioButton>(R.id.app_security_option_user_pin)!!.performClick()
        idle()
        // the device's lock confirmed first, then the PIN screen to set the new PIN
        val confirm = shadowOf(main).nextStartedActivity
        assertEquals(MFAuthenticationActivity::class.java.name, confirm.component!!.className)
        // Answering the confirmation with RESULT_OK must lead the app to start the PIN screen with
        // set_pin_creation set to true.
        shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, null)
        val pin = shadowOf(main).nextStartedActivity
        assertEquals(CustomPinActivity::class.java.name, pin.component!!.className)
        assertTrue(pin.getBooleanExtra("set_pin_creation", false))
    }

    @Test
    fun theAdminsFallbackLanguageIsTakenWhenTheDevicesIsNotOffered() {
        // The back end's admin settings offer only de-DE and fr-FR, with de-DE as the fallback;
        // the app must store de-DE and LocaleHelper must report that locale.
        backEnd.server.state().getAsJsonObject("adminSettings").apply {
            add("LanguageList", com.google.gson.JsonParser.parseString("""[{"key": "de-DE"}, {"key": "fr-FR"}]"""))
            addProperty("FallbackLanguage", "de-DE")
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("the language") { prefs.language == "de-DE" }
        assertEquals(Locale("de", "DE"), LocaleHelper.getLocale(app))
    }

    @Test
    fun adminSettingsWithoutALanguageListKeepTheLanguage() {
        // With LanguageList removed, the stored language must survive loading the admin settings
        // and a pause and resume.
        backEnd.server.state().getAsJsonObject("adminSettings").remove("LanguageList")
        val language = prefs.language
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val admin = ViewModelProvider(main)[MainViewModel::class.java].adminModel
        until("the admin settings") { admin.value != null }
        controller.pause().resume()
        idle()
        assertEquals(language, prefs.language)
    }

    @Test
    fun guidedHelpIsShownAgainFromTheStart() {
        // a user who has been through the guided help once
        prefs.isGuidedHelpShown = true
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        until("the user") { prefs.userGuid != null }
        // Inserts a help row for pop-up 100 that the later lookup by user, tenant, 100 and 4
        // finds; the reset must remove it.
        runBlocking { Repository.insertHelpPopUpDataWithNextStep(100, 4, -1) }
        val settings = open(R.id.txtAppSettings) as AppSettingsFragment
        settings.requireView().findViewById<TextView>(R.id.settings_action_guided_help).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // the start-up help again, with its restart text, and the step seen before is gone
        until("the start-up help") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tooltip_title_text)?.text?.toString() ==
                app.getString(R.string.help_startup_page_text_when_restart)
        }
        // The help table is checked only after the fragment tagged "up" is gone.
        until("the profile closed") { main.supportFragmentManager.findFragmentByTag("up") == null }
        val dao = Repository.appDataBase.helpPopUpDao()
        assertTrue(runBlocking { dao.findByPopUpID(prefs.userGuid!!, prefs.defaultServerModel!!.tenantId!!, 100, 4) }.isEmpty())
    }

    @Test
    fun aboutShowsTheEnvironmentAndTheGatewayVersion() {
        // Clears the stored gateway version, so the shown version has to come from the server.
        prefs.ionApiVersion = null
        val about = (open(R.id.txtAboutEnvironment) as AboutEnvironmentFragment).requireView()
        assertEquals(backEnd.server.self(), about.findViewById<EditText>(R.id.eMIONApiHostAddress).text.toString())
        assertEquals(StandIn.TENANT, about.findViewById<EditText>(R.id.editTenantID).text.toString())
        // Polled, because the version arrives after the fragment is already showing.
        until("the version") { about.findViewById<EditText>(R.id.editVersion).text.toString() == "2025.11.1" }
    }
}
