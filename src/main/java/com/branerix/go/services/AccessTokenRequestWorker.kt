/*
 * Renews OAuth tokens as a WorkManager background job. When the input flag isRefreshToken is set,
 * doWork posts a form-encoded refresh-token grant through Volley, blocks on a RequestFuture for
 * the reply, and stores the new access token, the optional new refresh token and the expiry in
 * SharedPrefManger. The helper methods put the outcome into the successData and errData fields,
 * and doWork reads those fields after the request finishes to build its success or failure output.
 * Without the flag, the job ends in failure.
 */
package com.branerix.go.services

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject
import timber.log.Timber

class AccessTokenRequestWorker(
        var appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Holds the raw response under successResponse. It is filled before the tokens are stored, so
     * it can be set even when a later step throws; in that case doWork ignores it and returns
     * errData instead.
     */
    var successData: Data? = null
    /**
     * Holds statusCode and errorMessage for a failed refresh. When several calls occur, the last
     * createErrorData call wins.
     */
    var errData: Data? = null

    override fun doWork(): Result {
        val isRefreshToken = inputData.getBoolean("isRefreshToken", false)

        val result: Result
        // When the input key is absent it defaults to false, which takes the failure branch below.
        if (isRefreshToken) {
            val isRefreshed = getTokenFromRefreshToken()
            if (isRefreshed) {
                result = if (successData != null) {
                    Result.success(successData!!)
                } else {
                    Result.success()

                }
            } else {
                result = if (errData != null) {
                    Result.failure(errData!!)
                } else {
                    Result.failure()
                }
            }

        } else {
            getTokenFromAccessCode()
            result = Result.failure()
        }
        return result
    }

    /**
     * Returns true only after the response is parsed and both the access token and the expiry are
     * stored. It returns false when there is no default server model or when any step throws.
     */
    private fun getTokenFromRefreshToken(): Boolean {
        val defaultServerModel = SharedPrefManger.getInstance(GoApplication.instance).defaultServerModel
                ?: return false

        val URL = defaultServerModel.authHostUrl + defaultServerModel.token
        val future: RequestFuture<String> = RequestFuture.newFuture()
        // The same future serves as both success listener and error listener, so future.get either
        // returns the body or throws an ExecutionException whose cause is the VolleyError.
        val request = object : StringRequest(Request.Method.POST, URL, future, future) {

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/x-www-form-urlencoded"
                return params
            }

            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["client_id"] = defaultServerModel.clientId!!
                // The grant_type value and the refresh token's own field name both come from
                // Constants.REFRESH_TOKEN.
                params["grant_type"] = Constants.REFRESH_TOKEN
                params[Constants.REFRESH_TOKEN] = SharedPrefManger.getInstance(appContext).refreshToken!!
                params["redirect_uri"] = defaultServerModel.redirectUrl!!
                // client_secret is sent only when it is non-null, non-empty and not the literal
                // text "null" in any letter case.
                if (defaultServerModel.clientSecret != null && !defaultServerModel.clientSecret.equals("null", ignoreCase = true) && defaultServerModel.clientSecret!!.length > 0) {
                    params["client_secret"] = defaultServerModel.clientSecret!!
                }
                Timber.d("Refresh Token : request params ready")

                return params
            }

            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }

        Timber.d("Refresh Token api requested")
        // Each Volley attempt may take up to 30 s, but the wait in future.get below gives up after
        // 20 s, before the first attempt can time out.
        val socketTimeout = 30000 //30 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The retry policy is set on the request that add returns, after the request has been
        // queued.
        VolleyFactory.getRequestQueue(GoApplication.instance).add(request).retryPolicy = policy
        try {
            // If nothing arrives within 20 s, get throws TimeoutException, which is mapped below
            // to code 1001 with the retrying message.
            val responseStr = future.get(20, TimeUnit.SECONDS)
            // A non-JSON body throws JSONException here; it has no VolleyError cause, so it ends
            // as error 1000 with the generic message.
            val response = JSONObject(responseStr)
            createSuccessData(responseStr)
            Timber.d("Refresh Token1: response received")

            SharedPrefManger.getInstance(appContext).accessToken = response.getString(Constants.ACCESS_TOKEN)
            // The stored refresh token is replaced only when the server sends a new one; otherwise
            // the old one is kept.
            if (response.has(Constants.REFRESH_TOKEN)) {
                SharedPrefManger.getInstance(appContext).refreshToken = response.getString(Constants.REFRESH_TOKEN)
            }
            // If the expiry key is missing, this throws after the access token above has already
            // been saved, and the method then returns false.
            SharedPrefManger.getInstance(appContext).setAccessTokenExpiresIn(response.getString(Constants.EXPIRES_IN))
            return true

        } catch (e: Exception) {
            Timber.e(e.cause)

            // Examples of the mapping: a VolleyError carrying a 400 response with a body gives
            // status 400 and the body text as the message; a response without a body gives its
            // status with the generic message; any other error gives 1000.
            when (e) {
                is TimeoutException -> createErrorData(1001, appContext.getString(R.string.msg_err_login_conn_time_out_retrying))
                is SocketTimeoutException -> createErrorData(1001, appContext.getString(R.string.msg_err_login_conn_time_out_retrying))
                else -> {
                    when {
                        e.cause is VolleyError -> {
                            val volleyError = e.cause as VolleyError
                            when {
                                volleyError.networkResponse?.data != null -> {
                                    createErrorData(volleyError.networkResponse.statusCode, String(volleyError.networkResponse.data))
                                    Timber.e("Refresh Token: ${String(volleyError.networkResponse.data)}")
                                }
                                volleyError.networkResponse != null -> createErrorData(volleyError.networkResponse.statusCode, appContext.getString(R.string.msg_err_generic))
                                else -> createErrorData(1000, appContext.getString(R.string.msg_err_generic))
                            }
                        }
                        else -> createErrorData(1000, appContext.getString(R.string.msg_err_generic))

                    }

                }
            }
        }
        return false
    }

    private fun getTokenFromAccessCode() {

    }

    /**
     * Replaces any earlier errData; doWork passes the result to Result.failure.
     */
    private fun createErrorData(statusCode: Int, errorMessage: String) {
        errData = Data.Builder()
                .putInt("statusCode", statusCode)
                .putString("errorMessage", errorMessage).build()
    }

    /**
     * Replaces any earlier successData; doWork passes the result to Result.success when the
     * refresh succeeds.
     */
    private fun createSuccessData(responseData: String) {
        successData = Data.Builder()
                .putString("successResponse", responseData).build()
    }
}
