/*
 * Before each test, signs in against the BackEnd rule's server and stores real tokens from
 * StandIn.tokens, a language, and a legacy user object with GUID. It also seeds one attachment row
 * and one metric row for GUID, plus a web cookie. Each test then triggers one path: a sign-out
 * from the profile button, the inactivity timer, a MAM wipe notification or a refused refresh, or
 * else a refresh. It then checks what was cleared in the preferences, the database and
 * CookieManager, and whether the login screen followed. Helpers post straight to the server's
 * token and revoke endpoints to see what it still honours.
 */
package com.branerix.go.activities

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.branerix.go.R
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.openProfile
import com.branerix.go.repository.Repository
import com.branerix.go.services.DeviceUnRegistrationWorker
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry
import com.microsoft.intune.mam.policy.notification.MAMNotification
import com.microsoft.intune.mam.policy.notification.MAMNotificationType
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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

/** Signing out (profile, inactivity, MAM wipe) and what it clears; the access token refreshed, or refused and signed out. */
@RunWith(HostRunner::class)
class SignOutTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = Repository.sharedPrefManger
    /**
     * Every MainActivity opened by open() is held here, so close() can pause, stop and destroy it
     * after the test.
     */
    private val screens = ArrayList<ActivityController<MainActivity>>()
    /**
     * The refresh token issued at setup, kept to test later whether the server still honours it.
     */
    private lateinit var refresh: String

    @Before
    fun signIn() {
        // each test's application is a new process, named after its package as on a device (Robolectric leaves it
        // null), with its own WorkManager (the library keeps the process's one in statics)
        app.applicationInfo.processName = app.packageName
        // Clears both static instances by reflection, so WorkManager.getInstance builds a new one
        // for this test's application.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Aims the profile's URLs at this run's server; the token and revoke endpoints are the
        // same ones the helpers below post to.
        backEnd.signInToProfile {
            authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/"
            token = "token.oauth2"
            revoke = "revoke_token.oauth2"
            clientSecret = StandIn.SECRET
            redirectUrl = "com.branerix.go://oidc_callback"
        }
        // The tokens are issued by the server itself, so it can later revoke or refresh them.
        val tokens = StandIn.tokens(backEnd.server)
        refresh = tokens.getString("refresh_token")
        prefs.accessToken = tokens.getString("access_token")
        prefs.refreshToken = refresh
        prefs.language = "de"
        prefs.setSSOVersion(1)
        prefs.saveTimeout = System.currentTimeMillis()
        prefs.inActivityTimeOut = 30 * 60_000L // the admin's, as the sign-in stores it (none counts any moment as inactive)
        prefs.userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"$GUID"}]},"responsestatus":"OK","errorlist":[]}"""
        // Runs the manifest's androidx-startup initializers by hand, after the WorkManager statics
        // were reset.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        // One attachment row and one metric row for GUID, which the sign-out and wipe tests expect
        // to disappear.
        runBlocking {
            Repository.appDataBase.attachmentDao().insert(Attachment(GUID, "101", "f-1", "report.pdf"))
            Repository.appDataBase.contentAppMetric().insert(ContentAppMetric("101", "Expenses", GUID, 3, 1L))
        }
        // A cookie for the server's origin; the sign-out and the wipe must leave CookieManager
        // with none for it.
        CookieManager.getInstance().setCookie(backEnd.server.self(), "stub_web_session=open")
    }

    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /** A tenant on the first sign-on version: the admin's timeout signs out, its sign-out page opens in a WebView. */
    private fun legacySignOn() {
        // Sets sign-on version 0 both on the server's tenant and in preferences, so the app and
        // the server agree on the legacy flow.
        backEnd.server.state().getAsJsonObject("tenant").getAsJsonObject("configuration").addProperty("INFORGOSSOVERSION", 0)
        prefs.setSSOVersion(0)
    }

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens.add(it) }.get()

    /** What the stand-in's sign-in service answers to the client's form at an endpoint. */
    private fun signInService(endpoint: String, form: String): Int = (URL(backEnd.server.self() + "/${StandIn.TENANT}/as/$endpoint").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write("client_id=${StandIn.CLIENT}&client_secret=${StandIn.SECRET}&$form".toByteArray()) }
        responseCode
    }

    /** What the stand-in answers when the refresh token is used. */
    private fun refreshGrant() = signInService("token.oauth2", "grant_type=refresh_token&refresh_token=$refresh")

    private fun nextLogin(main: MainActivity): Intent {
        var next: Intent? = null
        // Drains started activities until one is a LoginActivity; the ?: next keeps a found one
        // even if a later poll returns null.
        until("the login screen") { next = shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } ?: next; next != null }
        return next!!
    }

    @Test
    fun signOutFromTheProfileRevokesClearsAndEndsTheWebSession() {
        legacySignOn()
        val main = open()
        main.openProfile()
        main.findViewById<TextView>(R.id.actionSignOut).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Clicking the dialog's positive button confirms the sign-out; the login intent must then
        // carry clear_sessions.
        val login = nextLogin(main)
        assertTrue(login.getBooleanExtra("clear_sessions", false))
        assertEquals(400, refreshGrant()) // revoked at the stand-in
        assertEquals("", prefs.accessToken)
        assertNull(prefs.userObject)
        assertNull(prefs.language)
        // The rows are deleted asynchronously, so both queries are polled until they come back
        // empty.
        until("the user's attachments and metrics gone") { runBlocking {
            Repository.appDataBase.attachmentDao().findByUser(GUID).isEmpty() && Repository.appDataBase.contentAppMetric().getTopUsedApps(GUID).isEmpty() } }
        // the device's unregistration, sent after the sign-out, may meet the revoked token: its 401s sign out no second time
        until("the unregistration's end") { WorkManager.getInstance(app).getWorkInfosByTag(DeviceUnRegistrationWorker::class.java.name).get()
            .let { it.isNotEmpty() && it.all { work -> work.state.isFinished } } }

        // the login screen ends the web session: the admin's sign-out page in its WebView, then the rest is cleared
        val screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        // Idling lets the login screen start loading the sign-out page.
        shadowOf(Looper.getMainLooper()).idle()
        val web = screen.findViewById<WebView>(R.id.signOutWebView)
        assertEquals(backEnd.server.self() + "/inforsts/tokenexchange/SLO", shadowOf(web).lastLoadedUrl)
        // onPageFinished is called by hand because no page really loads; the refresh token and the
        // cookie are checked as cleared right after it.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals("", prefs.refreshToken)
        assertNull(CookieManager.getInstance().getCookie(backEnd.server.self()))
        // Walks every activity still queued; none may be a second LoginActivity, so the sign-out
        // ran once.
        assertNull(generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun inactivitySignsOutAndKeepsTheLanguage() {
        backEnd.server.state().getAsJsonObject("adminSettings").addProperty("InActivityTimeOut", 1) // a minute
        legacySignOn()
        val main = open()
        // Waits for MainActivity to fetch the admin settings and store the one-minute timeout as
        // 60_000 ms.
        until("the admin's timeout") { prefs.inActivityTimeOut == 60_000L }
        // The inactivity countdown starts from this interaction.
        main.onUserInteraction()
        // 61 seconds on the looper clock passes the 60-second timeout by one second, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val login = nextLogin(main)
        // This path marks the intent with session_time_expired123, not the clear_sessions extra,
        // and the language survives.
        assertTrue(login.getBooleanExtra("session_time_expired123", false))
        assertEquals("", prefs.accessToken)
        assertEquals("de", prefs.language)
    }

    @Test
    fun mamWipeClearsTheUsersData() {
        // Sends WIPE_USER_DATA straight through the MAM registry. The token, user and cookie are
        // asserted right after it, while only the database rows are polled.
        MAMComponents.get(MAMNotificationReceiverRegistry::class.java)!!
            .sendNotification(MAMNotification { MAMNotificationType.WIPE_USER_DATA })
        assertEquals("", prefs.accessToken)
        assertEquals("", prefs.refreshToken)
        assertNull(prefs.userObject)
        assertNull(CookieManager.getInstance().getCookie(backEnd.server.self()))
        until("the attachments and metrics gone") { runBlocking {
            Repository.appDataBase.attachmentDao().getAll().isEmpty() && Repository.appDataBase.contentAppMetric().getTopUsedApps(GUID).isEmpty() } }
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAtTheStandIn() {
        // the access token revoked at the stand-in: the screen's first fetches meet 401
        val expired = prefs.accessToken
        // Revoking only the access token leaves the refresh token usable.
        assertEquals(200, signInService("revoke_token.oauth2", "token=$expired&token_type_hint=access_token"))
        val main = open()
        // Polls until the 401 handling has stored a new access token.
        until("the new access token") { prefs.accessToken != expired }
        assertNotEquals("", prefs.accessToken)
        // The refresh token is unchanged, and the server still grants with it afterwards.
        assertEquals(refresh, prefs.refreshToken)
        assertEquals(200, refreshGrant())
        assertNull(shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun aRefusedRefreshSignsOut() {
        // revoked elsewhere, with its access tokens: the screen's own first fetches meet 401 too, and bring back no user
        assertEquals(200, signInService("revoke_token.oauth2", "token=$refresh&token_type_hint=refresh_token"))
        val main = open()
        assertTrue(nextLogin(main).getBooleanExtra("clear_sessions", false))
        assertEquals("", prefs.accessToken)
        assertNull(prefs.userObject)
    }

    companion object {
        /**
         * The person id placed in the legacy user object and in the seeded rows; the deletion
         * checks query by it.
         */
        const val GUID = "8d2e5b71-3c4a-4f9e-a0b6-1e7c9d3f5a24"
    }
}
