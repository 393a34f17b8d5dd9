/*
 * Logs the body of a successful response and reports a failed or missing one, then always passes
 * the response to the callback.
 */
package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

suspend fun repositoryGetDrillBackLink3(response: Response<String>?, onRequestComplete: (Response<String>?) -> Unit) {
    if(response?.isSuccessful == true) {
        Timber.d(response.body())
    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }
    onRequestComplete.invoke(response)
}
