package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

/**
 * Log any errors and respond with the response
 */
fun adminSettingsRequestComplete(response: Response<String>?, onRequestComplete: (Response<String>?) -> Unit) {
    // A null response fails this check, so errors are logged with a null code and body.
    if (response?.isSuccessful == true) Timber.d(response.body())
    else Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    // The callback is always called, whether the request succeeded, failed or was null.
    onRequestComplete(response)
}
