/*
 * Logs the body of a successful response, or else reports its code and error body, then always
 * passes the response to onRequestComplete.
 */
package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

internal fun handleColemanConversationMessagesResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>?) -> Unit
) {
    if (response != null && response.isSuccessful) {
        Timber.d(response.body())
    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }

    onRequestComplete(response)
}
