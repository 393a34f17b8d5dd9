/*
 * Fetches an access token using the auth header and the default tenant id, and returns null on
 * failure or on any exception.
 */
package com.branerix.go.repository

import com.branerix.go.services.GoApiService
import com.branerix.go.utils.helpers.Helper
import timber.log.Timber

suspend fun repositoryGetJWTToken2(apiService: GoApiService?): String? {
    return try {
        // A null service leaves response null, so the else branch returns null; a missing tenant
        // id throws, and the catch returns null.
        val response = apiService?.run {
            getJWTToken(
                Helper.getAuthHeader(),
                Repository.sharedPrefManger.defaultServerModel!!.tenantId!!,
                Repository.sharedPrefManger.defaultServerModel!!.tenantId!!
            )
        }

        if (response?.isSuccessful == true) {
            // The body carries the access token, so it is not written to the log
            Timber.d("JwtToken received")
            response.body()?.tokenInfo?.accessToken
        } else
            null
    } catch (e: Exception) {
        Timber.e("Get JWT Token Exception: $e")
        null
    }
}
