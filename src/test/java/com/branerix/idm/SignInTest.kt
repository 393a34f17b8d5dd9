package com.branerix.idm

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.NetworkCheckActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.login.CertificateModel
import com.branerix.idm.login.CertificatesDetails
import com.branerix.idm.login.CertificatesList
import com.branerix.idm.login.LoginIDMActivity
import com.branerix.idm.login.OptInActivity
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.login.SettingsDataStorage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job 32: the IDM sign-in, from the network gate through the stand-in's OAuth sign-in and the opt-in to IDM; and
 * job 33's certificates: the sign-in host's, as the sign-in met it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // a returning user (past the welcome pages) with the stand-in's profile selected
        app.getSharedPreferences("HELP_WELCOME_PREF", 0).edit().putBoolean("isNewIDMInstallation", false).commit()
        val profile = ServerSettingsModel().apply {
            tenantId = StandIn.TENANT; environmentVar = StandIn.ENV; clientId = StandIn.CLIENT; clientSecret = StandIn.SECRET
            ionHostUrl = server.self(); authHostUrl = "https://localhost:${server.httpsPort()}/STUB_TNT/as/"
            authorization = "authorization.oauth2"; token = "token.oauth2"; revoke = "revoke_token.oauth2"
            redirectUrl = StandIn.REDIRECT; scope = arrayOf("Infor-Mingle", "Infor-IDM"); version = "1.0"; isChecked = true
        }
        SettingsDataStorage.getInstance(app).setGsonArray(Gson().toJson(listOf(profile)))
        SharedPrefIDMManager.getInstance(app).setLoginData(null)
    }

    /** The sign-in page the sign-in opens in the browser. */
    private fun signInPage(login: LoginIDMActivity): Intent =
        waitFor { shadowOf(login).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }

    @Test
    fun signingInLeadsThroughTheOptInToIdm() {
        val gate = Robolectric.buildActivity(NetworkCheckActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val loginIntent = shadowOf(gate).nextStartedActivity
        val login = Robolectric.buildActivity(LoginIDMActivity::class.java, loginIntent).setup()
        login.get().btnLoginClick(null)

        // the browser: the stand-in's sign-in form, answered with a user name, sends the code back
        val page = signInPage(login.get())
        assertEquals(StandIn.CLIENT, page.data!!.getQueryParameter("client_id"))
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.signIn(server))))

        val optIn = waitFor { shadowOf(login.get()).nextStartedActivity }
        assertEquals(OptInActivity::class.java.name, optIn.component!!.className)
        val prefs = SharedPrefIDMManager.getInstance(app)
        assertEquals(StandIn.USER_GUID, prefs.getUserGuidIonApi())
        assertEquals(StandIn.USER_GUID, prefs.getLoginData()!!.userGuid)

        val consent = Robolectric.buildActivity(OptInActivity::class.java, optIn).setup().get()
        consent.onClickContinue(null)
        assertEquals(MainIDMActivity::class.java.name, shadowOf(consent).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCodeTheSignInServiceRefusesEndsInAnErrorWithoutSession() {
        val login = Robolectric.buildActivity(LoginIDMActivity::class.java).setup()
        login.get().btnLoginClick(null)
        signInPage(login.get())
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(StandIn.REDIRECT + "?code=not-issued")))
        val message = app.getString(R.string.service_not_available)
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { message in texts(it.window!!.decorView) } }
        assertEquals("", SharedPrefIDMManager.getInstance(app).getAccessToken())
    }

    @Test
    fun theSignInHostsCertificateIsListedWithItsDetails() {
        val login = Robolectric.buildActivity(LoginIDMActivity::class.java).setup().get()
        login.btnLoginClick(null)
        signInPage(login)

        val list = Robolectric.buildActivity(CertificatesList::class.java).setup().get()
        val rows = list.findViewById<ListView>(R.id.listSettings)!!
        assertEquals(1, rows.adapter.count)
        assertEquals("Local back-end stand-in", (rows.adapter.getItem(0) as CertificateModel).subjectCommonName)
        shadowOf(rows).performItemClick(0)
        val details = Robolectric.buildActivity(CertificatesDetails::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertTrue("C4:3C:62:C9:2F:FC:2A:30:96:1A:68:9B:D3:6B:62:29:A1:3B:16:9F" in texts(details.window.decorView))
    }
}
