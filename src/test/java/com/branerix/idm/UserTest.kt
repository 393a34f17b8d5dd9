package com.branerix.idm

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import com.branerix.authentication.AuthenticationManager
import com.branerix.idm.activities.UserDetailsActivity
import com.branerix.idm.fragments.OfflineDocuments
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.login.LoginIDMActivity
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.login.SettingsDataStorage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Job 40: the drawer's sections, the user's profile, and signing out back to the IDM sign-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserTest {
    @get:Rule
    val backEnd = BackEnd()
    private val server get() = backEnd.server
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun theDrawerOpensTheSectionTapped() {
        val main = Idm(server, 0).main.get()
        val offlineRow = waitFor {
            layOut(main)
            main.findViewById<ListView>(R.id.drawer_main_list).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { "Offline documents" in texts(it) }
        }
        offlineRow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_main) is OfflineDocuments)
        assertEquals(1, IDMApplication.navigationPosition)
    }

    /** Whether the stand-in still takes the refresh token. */
    private fun refreshes(refreshToken: String): Boolean {
        val connection = URL(server.self() + "/${StandIn.TENANT}/as/token.oauth2").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("client_id=${StandIn.CLIENT}&client_secret=${StandIn.SECRET}&grant_type=refresh_token&refresh_token=$refreshToken".toByteArray())
        }
        return connection.responseCode == 200
    }

    @Test
    fun theProfileShowsTheUserAndSigningOutLeadsBackToTheSignIn() {
        Idm(server, 0)
        // signed in through the stand-in's profile, as the IDM sign-in leaves it
        val profile = ServerSettingsModel().apply {
            tenantId = StandIn.TENANT; environmentVar = StandIn.ENV; clientId = StandIn.CLIENT; clientSecret = StandIn.SECRET
            ionHostUrl = server.self(); authHostUrl = "https://localhost:${server.httpsPort()}/STUB_TNT/as/"
            authorization = "authorization.oauth2"; token = "token.oauth2"; revoke = "revoke_token.oauth2"
            redirectUrl = StandIn.REDIRECT; scope = arrayOf("Infor-Mingle", "Infor-IDM"); version = "1.0"; isChecked = true
        }
        SettingsDataStorage.getInstance(app).setGsonArray(Gson().toJson(listOf(profile)))
        AuthenticationManager.getInstance(app).setAuthorizationEndPoints(app, profile.token, profile.authorization, profile.revoke)
        AuthenticationManager.getInstance(app).configureAuthenticationManager(app, profile.authHostUrl, profile.clientId,
            profile.redirectUrl, profile.tenantId, profile.scope, profile.clientSecret, profile.version)
        val refreshToken = SharedPrefIDMManager.getInstance(app).getRefreshToken()!!

        val user = Robolectric.buildActivity(UserDetailsActivity::class.java).setup().get()
        waitFor { texts(user.window.decorView).takeIf { "Jane Doe" in it && "Buyer" in it } }

        user.findViewById<android.view.View>(R.id.layoutSignout).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val signIn = waitFor { shadowOf(user).nextStartedActivity }
        assertEquals(LoginIDMActivity::class.java.name, signIn.component!!.className)
        assertEquals("", SharedPrefIDMManager.getInstance(app).getAccessToken())
        assertTrue(!refreshes(refreshToken))
    }
}
