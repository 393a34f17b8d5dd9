/*
 * Runs the analytics library end to end under Robolectric against a MockWebServer. setUp points
 * the library at the server, marks the device online and initializes WorkManager. Each test then
 * records a session and watches the requests the background upload sends. The dispatcher answers a
 * login with a bearer token unless loginCode says otherwise, so a test can refuse the login.
 * Because workers start from the main thread, every wait idles the main looper while polling. Each
 * test ends by checking that stored sessions were cleared or were kept.
 */
package com.branerix.analytics

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.work.Configuration
import androidx.work.WorkManager
import com.branerix.analytics.models.ClientConfig
import com.branerix.analytics.models.SessionInfo
import com.branerix.analytics.repo.DataStorage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.host.AndroidKeyStoreStandIn
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Usage is recorded and the UploadWorker that the library enqueues sends it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InforAnalyticsTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private val server = MockWebServer()
    private val user = "0f8fad5b-d9cb-469f-a165-70867728950e"
    private lateinit var app: Application
    /**
     * The status the dispatcher returns for a login: 200 sends a token body, and any other value
     * is answered as a bare status.
     */
    private var loginCode = 200

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        server.setDispatcher(object : Dispatcher() {
            // The refused-login case must be tested before the normal login body. Every other path
            // gets an empty JSON object.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path.endsWith("user/login") && loginCode != 200 -> MockResponse().setResponseCode(loginCode)
                request.path.endsWith("user/login") ->
                    MockResponse().setBody("""{"accessToken":"at-1","tokenType":"bearer","expiresIn":3600}""")
                else -> MockResponse().setBody("{}")
            }
        })
        server.start()
        app = RuntimeEnvironment.getApplication()
        // the device is online: Robolectric's default network lacks the "validated" capability
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // WorkManager can be initialized only once per process. The IllegalStateException from a
        // later test's call is ignored, so that test reuses the first setup and its single-thread
        // executor.
        try {
            WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName())
                .setExecutor(Executors.newSingleThreadExecutor()).build())
        } catch (alreadyInitialised: IllegalStateException) {
        }
        // The base URL is the server's root, so every path the library requests reaches this
        // dispatcher.
        InforAnalytics.initWith(app, ClientConfig("InforGo", server.url("/").toString()))
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds an owner whose registry is already RESUMED, for trackPage; the registry sits on the
     * anonymous object so its state can be set here.
     */
    private fun page(): Lifecycle {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        return owner.lifecycle
    }

    private fun trackTwoPagesAndEnd() {
        InforAnalytics.startSession(SessionInfo(user, "TENANT_A"))
        InforAnalytics.trackPage("Home", page())
        InforAnalytics.trackEvent("Open Favourites")
        InforAnalytics.trackPage("Settings", page())
        InforAnalytics.endSession()
    }

    /** WorkManager starts workers from the main thread, so the main looper runs while waiting. */
    private fun takeRequest(seconds: Int = 20): RecordedRequest? {
        // Polls in 100 ms slices, so the default of 20 seconds allows 200 attempts. Each slice
        // first runs pending main-looper tasks and then returns the first request that arrived, or
        // null once all slices are used.
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idle()
            server.takeRequest(100, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    /** The requests that reach the server until [last] arrives or the time is up, by path. */
    private fun requests(seconds: Int, last: String? = null): Map<String, RecordedRequest> {
        val seen = LinkedHashMap<String, RecordedRequest>()
        // When last is null, the check stays true and the loop ends only when a take times out.
        // putIfAbsent keeps just the first request per path.
        while (last !in seen) {
            val request = takeRequest(seconds) ?: break
            seen.putIfAbsent(request.path, request)
        }
        return seen
    }

    @Test
    fun trackedPagesAndEventsAreUploadedWithTheSession() {
        trackTwoPagesAndEnd()

        // Stops as soon as the stream upload arrives. The getValue calls below throw if login or
        // session had not reached the server by then.
        val seen = requests(20, last = "/yggdrasil/activity/stream")
        val login = seen.getValue("/yggdrasil/security/user/login")
        assertEquals("InforGo", login.getHeader("X-Site-Name"))
        val tracker = JSONObject(login.body.readUtf8()).getJSONObject("tracker")
        assertEquals(user, tracker.getString("userGuid"))
        assertEquals("TENANT_A", tracker.getString("tenantId"))

        val session = seen.getValue("/yggdrasil/activity/session")
        assertEquals("bearer at-1", session.getHeader("Authorization"))
        assertEquals("TENANT_A", JSONObject(session.body.readUtf8()).getJSONObject("session").getString("tenantId"))

        val body = seen.getValue("/yggdrasil/activity/stream").body.readUtf8()
        assertTrue(body, body.contains("\"Home\"") && body.contains("\"Settings\"") && body.contains("Open Favourites"))
        // The test ends only when local storage holds no sessions, showing the stored session was
        // removed after the upload.
        waitUntil { DataStorage.getInstance(app).getSessionsArray().isEmpty() }
    }

    @Test
    fun refusedLoginKeepsTheSessionForTheNextUpload() {
        loginCode = 401
        trackTwoPagesAndEnd()

        // Within five seconds only the refused login reaches the server; no session or stream
        // request follows it.
        assertEquals(setOf("/yggdrasil/security/user/login"), requests(5).keys)
        // The session stays in storage, for the user, ready for a later upload.
        assertEquals(user, DataStorage.getInstance(app).getSessionsArray().single().userGuid)
    }

    @Test
    fun anEventBeforeTheFirstPageOfASessionIsNoCrash() {
        InforAnalytics.startSession(SessionInfo(user, "TENANT_A"))
        // An event with no page yet in the session has nothing to attach to. The assertion below
        // shows that only the later event lands on Home.
        InforAnalytics.trackPageEvent("Push received")
        InforAnalytics.trackPage("Home", page())
        InforAnalytics.trackPageEvent("Open Favourites")
        // The first stream's single view is the Home page tracked above.
        val home = InforAnalytics.currentUserSession!!.streams.streams[0].views.single()
        assertEquals(listOf("Open Favourites"), home.events!!.map { it.name })
        InforAnalytics.endSession()
        waitUntil { DataStorage.getInstance(app).getSessionsArray().isEmpty() }
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Gives the condition ten seconds. The final assert fails the test if it still does not
        // hold at the deadline.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }
}
