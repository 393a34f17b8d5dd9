/*
 * Successful responses have their body logged; any other response, including null, goes to
 * errorResponse. The callback then receives the original response.
 */
package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

fun Repository.resetNotificationCountResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>?) -> Unit
) {
    when {
        response?.isSuccessful == true -> Timber.e(
            "CountResetRequest ${response.body()}"
        )
        else -> errorResponse(
            response?.code(),
            response?.errorBody()?.string()
        )
    }
    onRequestComplete(response)
}
