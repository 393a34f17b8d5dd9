/*
 * Plays a context-launch link through SplashActivity into MainActivity and checks the outcome.
 * signIn stores a profile at StandIn's tenant, a legacy user record, and settings that skip the
 * analytics, what's-new and security prompts. open builds the splash with a VIEW intent, advances
 * the looper, then starts MainActivity with the intent the splash started. A link naming the
 * profile's tenant must open Purchasing with its favourite context. Links naming another tenant
 * must show the not-matched message, whatever the parameter order.
 */
package com.branerix.go.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.branerix.go.R
import com.branerix.go.activities.authentication.AppLockTest
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/** A context-launch link handed to the app opens the app it names, in the context it gives; a link for another tenant is refused with the code's message. */
@RunWith(HostRunner::class)
class ContextLaunchTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()

    /** Signed in to the stand-in's tenant, no app lock. */
    @Before
    fun signIn() {
        backEnd.signInToProfile()
        Repository.sharedPrefManger.apply {
            // A response with one user whose only field is AppLockTest.GUID as ifsPersonId, stored
            // as raw JSON.
            userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"${AppLockTest.GUID}"}]},"responsestatus":"OK","errorlist":[]}"""
            setAnalyticsDisplayed(true)
            isWhatsNewShown = true
            isSecurityPromptEnabled = false
        }
        // EventRepo outlives a single test, so this value is reset and cannot carry over from an
        // earlier screen.
        EventRepo.mainActivityLC = null
    }

    /** The link as a browser hands it over, through the splash screen to the main screen. */
    private fun open(link: String): MainActivity {
        // Bound to this app's package so the intent resolves to the splash screen here.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Advances the looper's clock, not wall time, so the splash screen's posts due within 3 s
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Built up to resume by hand, which leaves out setup()'s postCreate and visible steps.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).create().start().resume().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return main
    }

    @Test
    fun linkOpensTheAppInItsContext() {
        // tenantId matches the signed-in profile, so the link is accepted.
        val main = open("com.branerix.go://contextLaunch?favoriteContext=order42&LogicalId=lid%3A%2F%2Finfor.purchase.purchase&tenantId=${StandIn.TENANT}")
        // the link waits for the home screen's apps from the stand-in
        until("the app opened") { main.supportFragmentManager.fragments.any { it is ContentAppFragment } }
        // single() fails if the link opened more than one content screen.
        val opened = main.supportFragmentManager.fragments.filterIsInstance<ContentAppFragment>().single().requireArguments()
        assertEquals("Purchasing", opened.getString("content_title"))
        assertEquals("order42", opened.getString("favorite_context"))
    }

    @Test
    fun linkOfAnotherTenantShowsTheMessage() {
        open("com.branerix.go://contextLaunch?favoriteContext=order42&LogicalId=lid%3A%2F%2Finfor.purchase.purchase&tenantId=OTHER_TNT")
        // The text is read from the standard message view of the latest dialog.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(R.string.msg_tenant_not_matched), message.text.toString())
    }

    @Test
    fun linkWithTheLogicalIdLastIsReadAsWell() {
        // Same values as the previous link with LogicalId moved after tenantId, so the tenant
        // check must not depend on parameter order.
        open("com.branerix.go://contextLaunch?favoriteContext=order42&tenantId=OTHER_TNT&LogicalId=lid%3A%2F%2Finfor.purchase.purchase")
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(R.string.msg_tenant_not_matched), message.text.toString())
    }
}
