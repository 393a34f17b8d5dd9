/*
 * Reports a missing or unsuccessful help response through the shared error handler, then passes
 * the response, even null, to the callback.
 */
package com.branerix.go.repository

import retrofit2.Response

suspend fun repositoryGetHelpMsgs3(helpResponse:  Response<String>?, onRequestComplete: (Response<String>?) -> Unit) {

    if (helpResponse == null || !helpResponse.isSuccessful) {
        Repository.errorResponse(helpResponse?.code(), helpResponse?.errorBody()?.string())
    }
    onRequestComplete.invoke(helpResponse)
}
