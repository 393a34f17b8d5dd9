/*
 * Checks two Repository calls against a MockWebServer, through a service that ApiServiceFactory
 * builds for the server's /STUB_TNT/ path. Each test enqueues one reply before the server starts
 * and launches the call on Dispatchers.IO. It then idles the main looper every 10 ms until the job
 * completes or 20 s pass, and reads both the request path and what the callback received.
 */
package com.branerix.go.repository

import android.os.Looper
import com.branerix.go.services.ApiServiceFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import stubs.host.HostRunner

/** A card action the back end refuses: the reply's error_description becomes the app's error message event; a legacy profile reply without user details. */
@RunWith(HostRunner::class)
class RepositoryTest {
    /**
     * A new server for each test; tearDown shuts it down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun refusedActionPostsItsErrorDescription() {
        server.enqueue(MockResponse().setResponseCode(400)
            .setBody("""{"error":"invalid_request","error_description":"The order is already approved"}"""))
        server.start()
        val service = ApiServiceFactory.getGoApiService(server.url("/STUB_TNT/").toString(), true)
        var response: Response<String>? = null
        // Starts true, so the assertion shows the callback set it to false.
        var refresh = true
        // The IO dispatcher leaves the test thread free to pump the main looper.
        val call = CoroutineScope(Dispatchers.IO).launch {
            Repository.postAction(service, """{"orderId":"42"}""", "M3/action/approve") { reply, requiresRefresh ->
                response = reply
                refresh = requiresRefresh
            }
        }
        // the reply is handled on the main thread, which the test drives
        val end = System.currentTimeMillis() + 20_000
        // The loop ends on completion or after 20 s, and the assertion that follows turns a
        // timeout into a failure.
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(call.isCompleted)
        // The action path is appended to the base URL, keeping the tenant segment.
        assertEquals("/STUB_TNT/M3/action/approve", server.takeRequest().path)
        assertEquals(400, response?.code())
        assertFalse(refresh)
        // The reply's error_description, not its error field, becomes EventRepo.errorMessage.
        assertEquals("The order is already approved", EventRepo.errorMessage.value)
    }

    @Test
    fun aLegacyProfileWithoutUserDetailsIsReportedOnce() {
        // A 200 reply whose UserDetailList is empty.
        server.enqueue(MockResponse().setBody("""{"ErrorList":null,"Status":0,"UserDetailList":[]}"""))
        server.start()
        val service = ApiServiceFactory.getGoApiService(server.url("/STUB_TNT/").toString(), true)
        val replies = ArrayList<Pair<Int?, Boolean>>()
        val call = CoroutineScope(Dispatchers.IO).launch {
            // Each callback call adds its response code and updated flag, so a second call would
            // appear as a second entry.
            Repository.getUserProfileLegacy(service) { reply, updated -> replies.add(reply?.code() to updated) }
        }
        val end = System.currentTimeMillis() + 20_000
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(call.isCompleted)
        // Exactly one callback, with no response and updated set to false.
        assertEquals(listOf<Pair<Int?, Boolean>>(null to false), replies)
    }
}
