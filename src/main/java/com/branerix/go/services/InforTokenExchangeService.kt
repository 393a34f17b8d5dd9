/*
 * Gets a token for another app endpoint by posting the stored access token to a token-exchange
 * endpoint through Volley and waiting for the reply. The request is built and added to the shared
 * Volley queue, then awaited on the IO dispatcher for at most 15 seconds, and
 * getTokenExchangeResponse parses the reply. Failures after the request is queued come back as a
 * TokenExchangeResponse with error set, not as exceptions.
 */
package com.branerix.go.services

import android.net.Uri
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.extensions.getTokenExchangeResponse
import com.branerix.go.models.TokenExchangeResponse
import com.branerix.go.repository.Repository
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

object InforTokenExchangeService {

    /**
     * withContext(Dispatchers.IO) is needed because future.get blocks the calling thread until
     * Volley answers or the wait runs out.
     */
    suspend fun getAppToken(forAppEndPoint: String): TokenExchangeResponse = withContext(Dispatchers.IO) {

        val defaultServerModel = Repository.sharedPrefManger.defaultServerModel!!
        // Uses the stored pingFederateHostURL when there is one; otherwise keeps the part of
        // authHostUrl before its path, which is the scheme, host and port.
        val pingHostUrl = Repository.sharedPrefManger.pingFederateHostURL ?: defaultServerModel.authHostUrl!!.run {substringBefore(Uri.parse(this).path ?: "")}
        // Locale.ENGLISH keeps the uppercasing of the tenant id independent of the device
        // language.
        val tokenExHost = pingHostUrl + "/inforsts/tokenexchange/"+defaultServerModel.tenantId?.uppercase(Locale.ENGLISH)+"/token"
        val future: RequestFuture<String> = RequestFuture.newFuture()

        // future serves as both the success listener and the error listener, so it either
        // completes with the body string or fails with the VolleyError.
        val request: StringRequest = object : StringRequest(Method.POST, tokenExHost, future, future) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/x-www-form-urlencoded"
                return params
            }
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["grant_type"] = "urn:ietf:params:oauth:grant-type:token-exchange"
                params["resource"] = forAppEndPoint
                params["subject_token_type"] = "urn:ietf:params:oauth:token-type:jwt"
                // The access token is read when Volley builds the request body, not when
                // getAppToken is called.
                params["subject_token"] = Repository.sharedPrefManger.accessToken!!
                return params
            }
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }

        Timber.d("Token Exchange requested For : $forAppEndPoint")
        VolleyFactory.getRequestQueue(GoApplication.instance).add(request)
        try {
            val response: String = future.get( 15, TimeUnit.SECONDS) // Blocks for at most 15 seconds
            Timber.d("TokenExchange Response received")
            return@withContext response.getTokenExchangeResponse()
        } catch (e: Exception) {
            e.printStackTrace()
            TokenExchangeResponse().also {
                // A TimeoutException thrown by get after 15 seconds yields the localized retry
                // message instead of the exception text.
                if (e is TimeoutException || e is SocketTimeoutException) {
                    it.error = GoApplication.instance.getString(R.string.msg_err_login_conn_time_out_retrying)
                } else {
                    // RequestFuture wraps Volley errors in an ExecutionException, so the
                    // VolleyError is found in the cause. Without a network response body, error
                    // holds the description of the failure.
                    val cause = e.cause
                    it.error = (cause ?: e).toString()
                    if (cause is VolleyError) {
                        val volleyError: VolleyError = cause
                        val errorRes = volleyError.networkResponse
                        // When the server sent an error body, it replaces the exception text and
                        // is decoded as UTF-8.
                        if (errorRes != null && errorRes.data != null) {
                            Timber.e(String(errorRes.data))
                            it.error = String(errorRes.data)
                        }
                    }
                }
            }
        }
    }

}
