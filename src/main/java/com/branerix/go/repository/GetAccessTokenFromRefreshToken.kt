/*
 * Exchanges the stored refresh token for a new access token by posting a form-encoded request to
 * the default server's auth host, then blocking on a Volley RequestFuture for up to 30 seconds. It
 * returns false early, without sending anything, when there is no network (after posting a
 * no-internet error resource) or no default server model. On success it saves the new access
 * token, any returned refresh token and the expiry value to shared preferences and returns true.
 * Any exception while waiting or parsing yields false.
 */
package com.branerix.go.repository

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils

import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import timber.log.Timber

/**
 * Obtain new access token from refresh token
 * @return `true` if new access token successfully requested and saved, `false` otherwise
 */
internal suspend fun accessTokenFromRefreshTokenBlock() : Boolean {
    // Default server model
    val defaultServerModel: ServerSettingModel?
    if (Utils.isNetworkAvailable()) {
        defaultServerModel = SharedPrefManger.getInstance(GoApplication.instance)
            .defaultServerModel
    } else {
        EventRepo.errorMessageResource.postValue(R.string.err_no_internet)
        return false
    }

    if (defaultServerModel == null) return false
    // The auth host URL and token path are joined with no separator added.
    val url = defaultServerModel.authHostUrl + defaultServerModel.token

    // One future is both the success and the error listener, so a Volley error surfaces as an
    // exception from get below.
    var future = RequestFuture.newFuture<String>()
    val stringRequest = object : StringRequest(
        Method.POST, url,future,future) {
        override fun getParams(): Map<String, String> {
            val params = HashMap<String, String>()
            params["client_id"] = defaultServerModel.clientId!!
            params["grant_type"] = Constants.REFRESH_TOKEN
            params[Constants.REFRESH_TOKEN] = Repository.sharedPrefManger.refreshToken!!
            params["redirect_uri"] = defaultServerModel.redirectUrl!!
            val clientSecret = defaultServerModel.clientSecret
            // client_secret is sent only when it is non-null, non-empty and not the text "null" in
            // any letter case.
            if (clientSecret != null && !clientSecret.equals("null", ignoreCase = true)) {
                if (clientSecret.isNotEmpty()) {
                    params["client_secret"] = clientSecret
                }
            }
            return params
        }

        override fun getHeaders(): MutableMap<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["Content-Type"] = "application/x-www-form-urlencoded"
            return params
        }

        override fun getBodyContentType(): String {
            return "application/x-www-form-urlencoded; charset=UTF-8"
        }
    }
    Timber.d("Refresh Token api requested")
    VolleyFactory.getRequestQueue(GoApplication.instance).add(stringRequest)
    try {
        // Blocks the calling thread; a timeout, interruption or request error throws and ends in
        // false.
        val response = future.get(30,TimeUnit.SECONDS)
        val `object` = JSONObject(response)
        Repository.sharedPrefManger.accessToken = `object`.getString(
            Constants.ACCESS_TOKEN
        )
        // The refresh token is replaced only when the server returns one; otherwise the stored one
        // is kept.
        if (`object`.has(Constants.REFRESH_TOKEN)) Repository.sharedPrefManger.refreshToken = `object`.getString(
            Constants.REFRESH_TOKEN
        )
        // A missing expires_in throws here after the access token is already saved, so false can
        // come back with the token updated.
        Repository.sharedPrefManger.setAccessTokenExpiresIn(`object`.getString(
            Constants.EXPIRES_IN
        ))
        Timber.d("Token updated")
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}
