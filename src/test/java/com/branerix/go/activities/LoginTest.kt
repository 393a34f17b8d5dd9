/*
 * Runs the sign-in against a StubServer started fresh for each test. The login screen opens a
 * browser page through a chooser; the test posts a user name to that page itself and reads the
 * redirect. It then hands the redirect to SplashActivity, which forwards it to a new LoginActivity
 * that redeems the code. Setup gives the device a Wi-Fi network, an activity that handles http and
 * https links, and a profile built from sample.ionapi and aimed at the server. Each test checks
 * what lands in Repository.sharedPrefManger and which screen or dialog follows.
 */
package com.branerix.go.activities

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.branerix.go.R
import com.branerix.go.activities.authentication.custompinauthentication.SelectDeviceSecurityTypeActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.repository.Repository
import com.branerix.go.utils.helpers.Helper
import com.branerix.idm.texts
import com.branerix.idm.waitFor
import com.branerix.stubs.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.host.HostRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Signing in to the stand-in's profile from LoginActivity, Intune enrolment, the device checks. */
@RunWith(HostRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = Repository.sharedPrefManger
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Port 0 lets the server take any free port; server.self() then gives the base URL written
        // into the profile.
        server = StubServer.start(0)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the active network as Wi-Fi, so the app sees a connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Without an activity that handles ACTION_VIEW for http and https, the login screen would
        // have nowhere to open its page; this component is only registered, never run.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        // the store outlives a test's application (a static instance): no session yet
        prefs.isWelcomeDisplayed = true
        prefs.accessToken = ""
        prefs.userObject = null
        prefs.setServerSettingsArray("")
        // The stubs directory comes from the stubs.dir system property, with a relative stubs
        // directory as the default.
        val sample = File(System.getProperty("stubs.dir", "stubs"), "sample.ionapi").readText()
        // Overwrites the sample's iu and pu fields with this run's server base and its tenant
        // path, so every sign-in call reaches this server.
        prefs.addServerSettingsModel(Helper.buildServerSettingModel(
            JSONObject(sample).put("iu", server.self()).put("pu", server.self() + "/STUB_TNT/as/").toString()))
    }

    @After
    fun tearDown() = server.stop()

    /** The page the login screen opens in the browser (through the chooser). */
    private fun browserPage(login: LoginActivity): Uri =
        waitFor { shadowOf(login).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!

    /** Sign in on the login screen; the browser's sign-in page, answered with the user name, sends back this redirect. */
    private fun signIn(user: String = "jane.doe"): String {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<View>(R.id.buttonLogin).performClick()
        val page = browserPage(login.get())
        // The login screen is paused and stopped, as it would be when the browser comes to the
        // front.
        login.pause().stop()
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header, which is the app's callback with its
        // code, can be read and returned.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The form carries only the user name; the server answers with the redirect for that user.
        connection.outputStream.use { it.write("username=$user".toByteArray()) }
        return connection.getHeaderField("Location")
    }

    /** The browser hands the redirect to the app (the splash screen), which passes it on to a new login screen. */
    private fun redirect(location: String): LoginActivity {
        // The redirect arrives at the splash screen as an ACTION_VIEW intent, the way a browser
        // delivers it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The forwarded intent is used as it is to build the new login screen, which then
        // exchanges the code.
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    }

    @Test
    fun signInStoresTokensAndUserAndGoesOnToTheLockChoice() {
        val login = redirect(signIn())
        val next = waitFor { shadowOf(login).nextStartedActivity }
        assertEquals(SelectDeviceSecurityTypeActivity::class.java.name, next.component!!.className)
        // The user name posted in the form comes back in the stored user object.
        assertEquals("jane.doe", prefs.userObject!!.response.userlist[0].userName)
        assertEquals(true, prefs.accessToken!!.isNotEmpty())
        assertEquals(true, prefs.refreshToken!!.isNotEmpty())
        assertEquals(30 * 60 * 1000L, prefs.inActivityTimeOut) // the admin settings' InActivityTimeOut
    }

    @Test
    fun aCodeTheSignInServiceRefusesShowsItsError() {
        signIn()
        // The redirect from signIn() is discarded, and a code the server never issued is handed on
        // instead.
        val login = redirect("com.branerix.go://oidc_callback?code=not-issued")
        val snackbar = waitFor { login.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals("unknown, used or expired code", snackbar.text.toString())
        // The access token stays empty, as setUp left it.
        assertEquals("", prefs.accessToken)
    }

    @Test
    fun withIntuneRequiredTheUnlicensedEnrolmentEndsInSignOut() {
        // Switches on MAM with Intune and no unenrolled users allowed, in the server's admin
        // settings that the sign-in reads.
        server.state().getAsJsonObject("adminSettings").getAsJsonObject("MAMSettings").apply {
            addProperty("EnableMAM", true)
            addProperty("AllowUnenrolledUsers", false)
            addProperty("MAMProvider", "mam_microsoft_intune")
            addProperty("AppClientId", "go-mam-client")
        }
        val login = redirect(signIn())
        val message = app.getString(R.string.no_mam_licence)
        // Waits for an AlertDialog whose view tree shows the no-licence message; any dialog
        // without that text yields null and is skipped.
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { message in texts(it.window!!.decorView) } }
        assertEquals("jane.doe@example.com", AuthManager.user)
        assertEquals(false, prefs.isMAMEnrolled)
        // The neutral button starts the sign-out, whose page the login screen then opens in the
        // browser.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertTrue(browserPage(login).toString().endsWith("_sloaction__NOT_LICENCED"))
        // takeIf turns false into null, so the wait goes on until the user object is cleared.
        waitFor { (prefs.userObject == null).takeIf { it } }
    }

    @Test
    fun aRootedDeviceIsSignedOutWhenTheAdminSettingsDoNotAllowIt() {
        // Forbids jailbroken devices in the admin settings.
        server.state().getAsJsonObject("adminSettings").getAsJsonObject("Settings").addProperty("AllowJailBrokenDevices", false)
        // Installs a package so that the device counts as rooted, which the asserted sign-out
        // reason reflects.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        val login = redirect(signIn())
        assertTrue(browserPage(login).toString().endsWith("_sloaction__ROOT_DEVICE_BLOCKED"))
        waitFor { (prefs.userObject == null).takeIf { it } }
        // no Google Play services on this device: SafetyNet is not reached, the code's alert says so
        val noPlayServices = app.getString(R.string.app_name) + " " + app.getString(R.string.error_no_play_services)
        assertTrue(ShadowDialog.getShownDialogs().any { noPlayServices in texts(it.window!!.decorView) })
    }
}
