/*
 * Runs the IDM sign-in end to end under HostRunner. NetworkCheckActivity leads to
 * LoginIDMActivity, whose Login button opens the server's sign-in page as an ACTION_VIEW intent.
 * The redirect carrying a code is fed back through newIntent on the same controller. A successful
 * exchange stores the user GUID and leads to OptInActivity, then to MainIDMActivity. Other tests
 * cover the first-run help screen and a client secret containing + and =. Others cover a storage
 * permission the system denies, a code the server never issued, a sign-in host URL with an unknown
 * scheme, and the list of certificates the sign-in met.
 */
package com.branerix.idm

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.branerix.go.GoApplication
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.NetworkCheckActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.login.CertificateModel
import com.branerix.idm.login.CertificatesDetails
import com.branerix.idm.login.CertificatesList
import com.branerix.idm.login.CurrentUserActivity
import com.branerix.idm.login.HelpActivity
import com.branerix.idm.login.LoginIDMActivity
import com.branerix.idm.login.OptInActivity
import com.branerix.idm.login.SettingsDataStorage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/**
 * The IDM sign-in, from the network gate through the stand-in's OAuth sign-in and the opt-in to IDM; and
 * the certificates: the sign-in host's, as the sign-in met it.
 */
@RunWith(HostRunner::class)
@Config(application = Application::class)
class SignInTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private lateinit var app: Application

    @Before
    fun setUp() {
        // The application is fetched in setUp because Robolectric creates a new one for each test.
        app = RuntimeEnvironment.getApplication()
        standalone(server)
        // Clearing the login data and the opt-in for StandIn.ENV makes every test start signed out
        // and not yet opted in.
        SharedPrefIDMManager.getInstance(app).setLoginData(null)
        SharedPrefIDMManager.getInstance(app).deleteOptInData(StandIn.ENV)
    }

    /** The sign-in screen, its Login button tapped. */
    private fun logIn(): ActivityController<LoginIDMActivity> =
        Robolectric.buildActivity(LoginIDMActivity::class.java).setup().apply { get().findViewById<View>(R.id.btnLogin).performClick() }

    /** The sign-in page the sign-in opens in the browser. */
    private fun signInPage(login: LoginIDMActivity): Intent =
        waitFor { shadowOf(login).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }

    /** The browser's way back to the app: the redirect, to the activity the manifest gives it (the open one: one task). */
    private fun redirect(login: ActivityController<LoginIDMActivity>, uri: String) {
        val redirect = link(uri)
        // The redirect must resolve to LoginIDMActivity itself. newIntent then hands it to the
        // running instance instead of building a second one.
        assertEquals(LoginIDMActivity::class.java.name, redirect.component!!.className)
        login.newIntent(redirect)
    }

    @Test
    fun signingInLeadsThroughTheOptInToIdm() {
        val gate = Robolectric.buildActivity(NetworkCheckActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The gate's positive button starts the sign-in screen, and that intent is used to build
        // it.
        val loginIntent = shadowOf(gate).nextStartedActivity
        val login = Robolectric.buildActivity(LoginIDMActivity::class.java, loginIntent).setup()
        login.get().findViewById<View>(R.id.btnLogin).performClick()

        // the browser: the stand-in's sign-in page, its form answered with a user name, sends the code back
        val page = signInPage(login.get())
        // The page URL's client_id must be the configured client.
        assertEquals(StandIn.CLIENT, page.data!!.getQueryParameter("client_id"))
        redirect(login, StandIn.signIn(page.data!!))

        // The test waits until the code has been exchanged and the next screen has been started.
        val optIn = waitFor { shadowOf(login.get()).nextStartedActivity }
        assertEquals(OptInActivity::class.java.name, optIn.component!!.className)
        val prefs = SharedPrefIDMManager.getInstance(app)
        // After the exchange, both the stored user GUID and the saved login data must hold the
        // signed-in user's GUID.
        assertEquals(StandIn.USER_GUID, prefs.getUserGuidIonApi())
        assertEquals(StandIn.USER_GUID, prefs.getLoginData()!!.userGuid)
        // Accepting the opt-in must lead on to MainIDMActivity.
        assertEquals(MainIDMActivity::class.java.name, optIn(optIn).component!!.className)
    }

    /** Signed in to IDM itself, in the Go app with no session of its own. */
    @Test
    @Config(application = GoApplication::class)
    fun signingInWithoutAGoSessionListsTheDocuments() {
        val login = logIn()
        redirect(login, StandIn.signIn(signInPage(login.get()).data!!))
        val main = optIn(waitFor { shadowOf(login.get()).nextStartedActivity })
        val idm = synchronized(server) { Robolectric.buildActivity(MainIDMActivity::class.java, main).setup().get() }
        waitFor { shown(idm.window.decorView).takeIf { "invoice-1001.txt" in it } }
    }

    @Test
    fun theFirstRunsWelcomeSkippedLeadsToTheSignIn() {
        // Removing this flag makes the next LoginIDMActivity treat the run as a first install and
        // start the help screen for a result.
        app.getSharedPreferences("HELP_WELCOME_PREF", 0).edit().remove("isNewIDMInstallation").commit()
        val login = Robolectric.buildActivity(LoginIDMActivity::class.java).setup().get()
        val welcome = shadowOf(login).nextStartedActivityForResult
        val help = Robolectric.buildActivity(HelpActivity::class.java, welcome.intent).setup().get()
        // The one visible "Skip" text is tapped, and the help screen must then be finishing.
        all<TextView>(help.window.decorView).single { it.isShown && it.text == "Skip" }.performClick()
        assertTrue(help.isFinishing)
        // Robolectric does not pass results between activities built separately, so the help
        // screen's code and intent are delivered by hand.
        shadowOf(login).receiveResult(welcome.intent, shadowOf(help).resultCode, shadowOf(help).resultIntent)
        assertTrue(login.findViewById<View>(R.id.btnLogin).isShown)
        // a later start goes straight to the sign-in
        assertNull(shadowOf(Robolectric.buildActivity(LoginIDMActivity::class.java).setup().get()).nextStartedActivityForResult)
    }

    @Test
    fun aClientSecretWithPlusAndEqualsSignsSignsIn() {
        // + and = change meaning in form and URL encoding. The server's first client entry and
        // every stored client get this same secret, so a sign-in only succeeds if the secret
        // reaches the server intact.
        val secret = "c3L6Jv8yqw+gCFFrVRT="
        server.state().getAsJsonArray("clients")[0].asJsonObject.addProperty("cs", secret)
        val settings = SettingsDataStorage.getInstance(app)
        // Every stored client entry is given the secret and the whole list is saved back as JSON.
        settings.setGsonArray(Gson().toJson(settings.getGsonArray()!!.onEach { it.clientSecret = secret }))
        val login = logIn()
        redirect(login, StandIn.signIn(signInPage(login.get()).data!!))
        assertEquals(OptInActivity::class.java.name, waitFor { shadowOf(login.get()).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theWelcomeBackScreenDoesNotAskAgainForStorageTheSystemRefusesAtOnce() {
        // Android 13 and later no longer grant it
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val welcome = Robolectric.buildActivity(CurrentUserActivity::class.java).setup().get()
        val asked = shadowOf(welcome).lastRequestedPermission
        // On creation, the welcome screen asks for READ_EXTERNAL_STORAGE alone.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // refused without a prompt, as after "don't ask again" too
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The last request must still be the very same object, so the denial did not lead to a
        // second request.
        assertSame(asked, shadowOf(welcome).lastRequestedPermission)
    }

    @Test
    fun aCodeTheSignInServiceRefusesEndsInAnErrorWithoutSession() {
        val login = logIn()
        signInPage(login.get())
        // The server never issued this code, so the exchange fails and an alert with
        // service_not_available must appear.
        redirect(login, StandIn.REDIRECT + "?code=not-issued")
        val message = app.getString(R.string.service_not_available)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { message in texts(it.window!!.decorView) } }
        // No session was created, so the stored access token stays empty.
        assertEquals("", SharedPrefIDMManager.getInstance(app).getAccessToken())
    }

    @Test
    fun aSignInHostThatCannotBeCheckedStopsTheSignInWithItsReason() {
        val settings = SettingsDataStorage.getInstance(app)
        // Every stored client gets an auth host URL with the unknown scheme "httpss".
        settings.setGsonArray(Gson().toJson(settings.getGsonArray()!!.onEach { it.authHostUrl = "httpss://localhost/STUB_TNT/as/" }))
        val login = logIn().get()
        val message = app.getString(R.string.error_while_requesting_please_check_your_server_settings_)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { message in texts(it.window!!.decorView) } }
        // generateSequence drains every started activity until null, and none of them may be an
        // ACTION_VIEW page.
        assertNull(generateSequence { shadowOf(login).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun theSignInHostsCertificateIsListedWithItsDetails() {
        val login = logIn()
        signInPage(login.get())
        // the user leaves the sign-in page without signing in; the sign-in screen offers the certificates met
        redirect(login, StandIn.REDIRECT + "?error=access_denied")
        login.get().findViewById<View>(R.id.btnCertificates).performClick()

        val list = Robolectric.buildActivity(CertificatesList::class.java, shadowOf(login.get()).nextStartedActivity).setup().get()
        val rows = list.findViewById<ListView>(R.id.listSettings)!!
        // Exactly one certificate was met, the server's, and its subject common name identifies
        // it.
        assertEquals(1, rows.adapter.count)
        assertEquals("Local back-end stand-in", (rows.adapter.getItem(0) as CertificateModel).subjectCommonName)
        shadowOf(rows).performItemClick(0)
        val details = Robolectric.buildActivity(CertificatesDetails::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The details screen must show the certificate's fingerprint as colon-separated hex bytes.
        assertTrue("C4:3C:62:C9:2F:FC:2A:30:96:1A:68:9B:D3:6B:62:29:A1:3B:16:9F" in texts(details.window.decorView))
    }
}
