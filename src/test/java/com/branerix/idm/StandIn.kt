/*
 * Reaches the StubServer over plain HttpURLConnection the way a browser or host app would. It
 * posts the authorization form to get a redirect carrying a code, then trades that code at the
 * token endpoint for a token pair. BackEnd, a JUnit rule, installs the in-memory AndroidKeyStore
 * provider and starts a server before each test, then stops it after. StandIn's calls therefore
 * only work between those two steps.
 */
package com.branerix.idm

import android.net.Uri
import com.branerix.idm.helpers.listeners.AnalyticsEventListener
import com.branerix.stubs.StubServer
import org.junit.rules.ExternalResource
import stubs.host.AndroidKeyStoreStandIn
import org.json.JSONObject
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The back-end stand-in's tenant, its sign-in (a user name on its form gives a code) and a host's listener. */
object StandIn {
    const val TENANT = "STUB_TNT"
    const val ENV = "STUB_ENV"
    const val CLIENT = "STUB_TNT~go-mobile"
    const val SECRET = "stub-go-secret"
    const val REDIRECT = "com.branerix.idm://oidc_callback"
    const val USER_GUID = "8d2e5b71-3c4a-4f9e-a0b6-1e7c9d3f5a24"

    /**
     * A dynamic proxy for AnalyticsEventListener whose handler returns null for every call, so
     * events are taken and dropped; a method returning a primitive would throw
     * NullPointerException on that null.
     */
    val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsEventListener::class.java)) { _, _, _ -> null }
            as AnalyticsEventListener

    private fun post(url: String, form: Map<String, String>): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 response stays readable and its Location header,
        // which holds the code, can be returned.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        return connection
    }

    /** What the browser brings back from the stand-in's sign-in form: the redirect with a code. */
    fun signIn(server: StubServer, user: String = "jane.doe"): String = post(
        server.self() + "/$TENANT/as/authorization.oauth2",
        mapOf("client_id" to CLIENT, "redirect_uri" to REDIRECT, "response_type" to "code", "username" to user)
    ).getHeaderField("Location")

    /** The browser on the stand-in's sign-in page: its form (the page's parameters) sent with a user name; the redirect. */
    fun signIn(page: Uri, user: String = "jane.doe"): String = post(page.buildUpon().clearQuery().build().toString(),
        page.queryParameterNames.associateWith { page.getQueryParameter(it)!! } + ("username" to user)).getHeaderField("Location")

    /** A live token pair of the user, as the host app holds it. */
    fun tokens(server: StubServer): JSONObject {
        // For a Location of REDIRECT + "?code=abc&state=x" this gives "abc"; if "code=" is absent,
        // substringAfter returns the whole Location.
        val code = signIn(server).substringAfter("code=").substringBefore("&")
        val connection = post(server.self() + "/$TENANT/as/token.oauth2", mapOf("client_id" to CLIENT,
            "client_secret" to SECRET, "grant_type" to "authorization_code", "code" to code, "redirect_uri" to REDIRECT))
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }
}

/** Around each test: the device keystore's stand-in, and the back-end stand-in started and stopped. */
class BackEnd : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        AndroidKeyStoreStandIn.install()
        // Runs after the keystore provider is installed, so code that needs "AndroidKeyStore"
        // while the server starts finds it.
        server = StubServer.start(0)
    }

    override fun after() = server.stop()
}
