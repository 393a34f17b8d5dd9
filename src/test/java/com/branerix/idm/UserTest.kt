/*
 * Covers MainIDMActivity's drawer and the path from profile to sign-out, against the StubServer.
 * The drawer test waits for the list to lay out its rows and taps the one labelled Offline
 * documents. The profile test signs in and opens the userprofile link. It then checks that signing
 * out clears the local token and that the server refuses the old refresh token, which refreshes
 * asks for directly.
 */
package com.branerix.idm

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import com.branerix.idm.activities.UserDetailsActivity
import com.branerix.idm.fragments.OfflineDocuments
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.login.LoginIDMActivity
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

/** The drawer's sections, the user's profile by its link, and signing out back to the IDM sign-in. */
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
            // layOut runs on every pass of the wait, because only laid-out children of the
            // ListView can be searched for the row's text.
            layOut(main)
            main.findViewById<ListView>(R.id.drawer_main_list).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { "Offline documents" in texts(it) }
        }
        offlineRow.performClick()
        // Idling the main looper runs the pending fragment transaction before the fragment is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_main) is OfflineDocuments)
        assertEquals(1, IDMApplication.navigationPosition)
    }

    /** Whether the stand-in still takes the refresh token. */
    private fun refreshes(refreshToken: String): Boolean {
        // Posts a refresh_token grant with the client's credentials; the token is not URL-encoded.
        // Any status other than 200 counts as refused.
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
        standalone(server)
        session(server)
        // The refresh token is read before sign-out so it can be tried again afterwards.
        val refreshToken = SharedPrefIDMManager.getInstance(app).getRefreshToken()!!
        val main = follow(server, "com.branerix.idm://userprofile").get()
        val profile = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(UserDetailsActivity::class.java.name, profile.component!!.className)

        val user = Robolectric.buildActivity(UserDetailsActivity::class.java, profile).setup().get()
        waitFor { texts(user.window.decorView).takeIf { "Jane Doe" in it && "Buyer" in it } }

        user.findViewById<android.view.View>(R.id.layoutSignout).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val signIn = waitFor { shadowOf(user).nextStartedActivity }
        assertEquals(LoginIDMActivity::class.java.name, signIn.component!!.className)
        assertEquals("", SharedPrefIDMManager.getInstance(app).getAccessToken())
        // After sign-out, the server must no longer accept the old refresh token.
        assertTrue(!refreshes(refreshToken))
    }
}
