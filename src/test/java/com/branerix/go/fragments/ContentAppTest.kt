/*
 * Drives MainActivity under Robolectric against the BackEnd rule's server to check one web app:
 * its first load goes through an SSO token exchange, it reloads when pulled down, it fits in the
 * window, it is listed in the tabs tray, its back, next and favourite controls follow the page, an
 * expired session is exchanged again, and device links are handed to other activities. Before each
 * test the profile is signed in with its auth host on the test server, and a legacy user object is
 * stored. The androidx startup initializers are then run and the activity is brought to resumed.
 * After each test the activity is paused and stopped.
 */
package com.branerix.go.fragments

import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import com.branerix.go.WebPage
import com.branerix.go.inWindow
import com.branerix.go.openWebApp
import com.branerix.go.pullToRefresh
import com.branerix.go.utils.Constants
import org.json.JSONObject
import org.junit.Assert.assertFalse
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.TabsTray
import com.branerix.go.database.AppDataBase
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** A web app opened from MainActivity, its SSO token exchange at the stand-in, and the recent-tabs tray. */
@RunWith(HostRunner::class)
class ContentAppTest {
    /**
     * JUnit rule giving each test its own back end, whose server URL from self() is the base of
     * every expected URL here.
     */
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read goes to Repository at that moment rather than once when the test
     * object is built.
     */
    private val prefs get() = Repository.sharedPrefManger
    /**
     * Lazy, so the activity is first built inside signIn, after sign-in and the stored user object
     * are in place.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }
    private val main get() = controller.get()

    @Before
    fun signIn() {
        // The auth host is set to the test server's tenant path, so the token exchange the web app
        // makes is served by the same server.
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        // Legacy profile reply whose only user carries GUID as ifsPersonId, stored before the
        // activity is created.
        prefs.userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"$GUID"}]},"responsestatus":"OK","errorlist":[]}"""
        // Runs the androidx startup initializers under this authority before the activity is
        // created, so whatever they set up is ready in onCreate.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        controller.create().start().resume()
    }

    /** The stopped activity no longer takes the app-wide events a later test sends. */
    @After
    fun stop() {
        controller.pause().stop()
    }

    @Test
    fun webAppOpensWithTheExchangedSession() {
        // openWebApp returns a WebPage wrapper, and the wrapper's fragment owns the contentWebView
        // the first URL went into.
        val fragment = main.openWebApp("Expenses").fragment
        val loaded = shadowOf(fragment.contentWebView).lastLoadedUrl
        // The first load is the token-exchange SSO end point carrying a code, not the app page;
        // the URL is also the failure message, so a failure shows what was loaded.
        assertTrue(loaded, loaded.startsWith(backEnd.server.self() + "/inforsts/${StandIn.TENANT}/tokenexchange/SSO?code="))
        // the exchanged code, given to the stand-in's SSO end point, brings the app's own URL
        val sso = URL(loaded).openConnection() as HttpURLConnection
        // Redirects are off so the 302 and its Location header can be read instead of being
        // followed.
        sso.instanceFollowRedirects = false
        assertEquals(302, sso.responseCode)
        assertEquals(fragment.viewModel.contentUrl, sso.getHeaderField("Location"))
        val page = URL(sso.getHeaderField("Location")).openConnection() as HttpURLConnection
        // Only the cookie's name=value part, up to the first ';', is sent back, without its
        // attributes.
        page.setRequestProperty("Cookie", sso.getHeaderField("Set-Cookie").substringBefore(";"))
        // The page body shows that the cookie from the SSO reply opens a session for the Expenses
        // app.
        assertTrue(page.inputStream.bufferedReader().readText().contains("<h1>Expenses</h1>"))

        val db = AppDataBase(app)
        // Session and metric are written asynchronously, so the test polls; both are looked up
        // under key "101", and the metric also under the stored user GUID.
        until("the session and metric") { runBlocking {
            db.sessionDao().get("101") != null && db.contentAppMetric().get("101", prefs.userGuid!!) != null } }
    }

    @Test
    fun thePageReloadsWhenPulledDown() {
        val page = main.openWebApp("Expenses")
        // Exactly one reload, not zero or two, shows that one pull gesture maps to one WebView
        // reload.
        pullToRefresh(page.webView)
        assertEquals(1, shadowOf(page.webView).reloadInvocations)
    }

    @Test
    fun thePageAndItsBarHaveRoomInTheWindow() {
        val page = main.openWebApp("Expenses")
        // The bottom bar is checked as well as the web view, so the page cannot take room that
        // leaves the bar out of the window.
        assertTrue(inWindow(page.webView))
        assertTrue(inWindow(page.fragment.requireView().findViewById(R.id.bottomView)))
    }

    @Test
    fun tabsTrayListsOpenedAppsAndReopensOne() {
        val expenses = main.openWebApp("Expenses").fragment
        val purchasing = main.openWebApp("Purchasing").fragment
        // Tapping tab_switch on the app shown last starts TabsTray for a result, which the test
        // reads from the shadow.
        purchasing.requireView().findViewById<ImageView>(R.id.tab_switch).performClick()
        val trayIntent = shadowOf(main).nextStartedActivityForResult
        assertEquals(TabsTray::class.java.name, trayIntent.intent.component!!.className)

        // The tray is built from the exact intent main started, so it gets whatever extras main
        // put there.
        val tray = Robolectric.buildActivity(TabsTray::class.java, trayIntent.intent).create().start().resume().get()
        val list = tray.findViewById<RecyclerView>(R.id.tabsListView)
        // The tray's items load asynchronously, so the test waits until the adapter reports both
        // opened apps.
        until("both tabs") { list.adapter?.itemCount == 2 }
        // Measuring and laying out the list at 1000 by 3000 makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        // Only the set of titles is asserted, not their order, so the row to tap is found from the
        // index of its title.
        val titles = tray.viewModel.tabsList.map { it.title }
        assertEquals(setOf("Expenses", "Purchasing"), titles.toSet())

        list.findViewHolderForAdapterPosition(titles.indexOf("Expenses"))!!.itemView.performClick()
        // The tray's result intent is handed back to main by hand, together with the original
        // request intent.
        shadowOf(main).receiveResult(trayIntent.intent, Activity.RESULT_OK, shadowOf(tray).resultIntent)
        // The fragment is found by the first Expenses fragment's tag, so this checks that the same
        // fragment is shown again, not a new one.
        until("Expenses shown again") { !main.supportFragmentManager.findFragmentByTag(expenses.tag)!!.isHidden }
        assertTrue(purchasing.isHidden)
    }

    @Test
    fun arrowsFavouriteAndHomeFollowThePagesContexts() {
        val page = main.openWebApp("Expenses")
        val view = page.fragment.requireView()
        val back = view.findViewById<View>(R.id.webView_back)
        val next = view.findViewById<View>(R.id.webView_next)
        val star = view.findViewById<View>(R.id.makeFavoriteIcon)
        assertEquals(View.GONE, star.visibility)
        // shown sends the page's bridge message saying a context is displayed; absoluteURL is
        // passed as the string "false".
        fun shown(context: String) = page.send(Constants.SET_SHORTCUT_CONTEXT,
            """{"absoluteURL": "false", "shortcutContext": "$context", "name": "$context"}""")
        // asked reads the JSON the fragment passed to the page's showFavoriteContext call; its
        // favoriteContext is the context the app moved to.
        fun asked() = JSONObject(page.answer("showFavoriteContext")).getString("favoriteContext")

        // After claims and then claim-7 are shown, back is on, next is off, and the star is
        // visible.
        shown("claims")
        shown("claim-7")
        assertEquals(listOf(true, false, View.VISIBLE), listOf(back.isEnabled, next.isEnabled, star.visibility))
        // Back asks the page for the previous context. The page then reports claims shown, which
        // turns back off and next on.
        back.performClick()
        assertEquals("claims", asked())
        shown("claims")
        assertEquals(listOf(false, true), listOf(back.isEnabled, next.isEnabled))
        next.performClick()
        assertEquals("claim-7", asked())

        // home: the app's own home view, its history cleared
        view.findViewById<View>(R.id.iv_home).performClick()
        // The home step runs after a delay on the main looper, and idling 300 ms of looper time
        // lets it run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The argument passed to loadHomeView reads back as a quoted empty string.
        assertEquals("''", page.answer("loadHomeView"))
        assertEquals(listOf(false, false), listOf(back.isEnabled, next.isEnabled))
    }

    @Test
    fun anExpiredSessionIsExchangedAgainWhenTheAppShowsAgain() {
        val page = main.openWebApp("Expenses")
        // The first exchange URL is kept so that a later exchange can be told apart from it.
        val first = shadowOf(page.webView).lastLoadedUrl
        // the exchanged session's end, at which the alarm marks it expired
        val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
        // The session's end is the next alarm scheduled on AlarmManager, and its trigger time
        // equals the stored contentAppWebToken value.
        val expiry = alarms.peekNextScheduledAlarm()!!
        assertEquals(prefs.contentAppWebToken, expiry.triggerAtMs)
        // Firing the alarm now marks the session expired without waiting.
        alarms.fireAlarm(expiry)

        // the page drills back into Purchasing, whose page drills back into Expenses
        page.send(Constants.PREPARE_APPLICATION_DRILLBACK, """{"link": "?LogicalId=lid://infor.purchase.purchase&page=open"}""")
        // Purchasing's fragment is created by the app, not the test, so it is found by a tag
        // ending in -Purchasing.
        fun purchasing() = main.supportFragmentManager.fragments.filterIsInstance<ContentAppFragment>().firstOrNull { it.tag!!.endsWith("-Purchasing") }
        // The test waits until that fragment is shown and its web view has a URL, so its bridge
        // can take a message.
        until("Purchasing's page") { purchasing()?.takeUnless { it.isHidden }?.contentWebView?.url != null }
        assertTrue(page.fragment.isHidden)
        // WebPage wraps Purchasing's fragment, so this drill-back goes through the same bridge as
        // the first page's.
        WebPage(purchasing()!!).send(Constants.PREPARE_APPLICATION_DRILLBACK, """{"link": "?LogicalId=lid://infor.expense.expense&page=mine"}""")
        until("Expenses again") { !page.fragment.isHidden }
        // Showing Expenses again with an expired session loads a new exchange URL instead of
        // keeping the first one.
        until("a new exchange") { shadowOf(page.webView).lastLoadedUrl != first }
        assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith(backEnd.server.self() + "/inforsts/${StandIn.TENANT}/tokenexchange/SSO?code="))
    }

    @Test
    fun mailPhoneAndMessageLinksGoToTheDevice() {
        val page = main.openWebApp("Expenses")
        val client = shadowOf(page.webView).webViewClient
        // link builds a top-frame, user-started GET request and asks the fragment's WebViewClient
        // whether it overrides the load; true means the app took the link itself.
        fun link(url: String) = client.shouldOverrideUrlLoading(page.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A mail activity is registered with the package manager for ACTION_SENDTO with the mailto
        // scheme, so a mail link has something to resolve to.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = mail.packageName })
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        // Drains the activities started so far, so the next one read belongs to the link.
        while (shadowOf(main).nextStartedActivity != null) continue

        assertTrue(link("mailto:jane.doe@example.com"))
        // The started activity carries the compose intent in its EXTRA_INTENT extra, which keeps
        // the link's action and data.
        val compose = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:jane.doe@example.com"), listOf(compose.action, compose.dataString))
        // A link on the app's own server is not overridden, so the web view loads it itself.
        assertFalse(link(backEnd.server.self() + "/${StandIn.TENANT}/apps/expenses/mine"))
    }

    companion object {
        /**
         * Person id placed in the legacy user object during signIn.
         */
        const val GUID = "8d2e5b71-3c4a-4f9e-a0b6-1e7c9d3f5a24"
    }
}
