/*
 * Logs the body of a successful response and reports any other response to
 * Repository.errorResponse. onRequestComplete is then called with the response in both cases.
 */
package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

internal fun handleUnregisterDeviceNSClassicResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>?) -> Unit,
) {
    if (response != null && response.isSuccessful) {
        Timber.e("unregisterDeviceNSClassic ${response.body()}")
    } else {
        // A null response sends a null code and a null body.
        Repository.errorResponse(
            response?.code(),
            response?.errorBody()?.string(),
        )
    }
    onRequestComplete(response)
}
