/*
 * Handles a synchronous Coleman reply: progress is cleared, a successful body goes to
 * addResponseToList, and a failure is only logged, with no message for the user.
 */
package com.branerix.go.viewmodels

import retrofit2.Response
import timber.log.Timber

suspend fun ColemanViewModel.syncCallResponse(response: Response<String>?) {
    progressStatus.value = false
    if (response != null && response.isSuccessful) {
        // Response message from coleman
        addResponseToList(response.body())
    } else {
        // Error from server
        val errorResponse = response?.errorBody()?.string()
        Timber.d(errorResponse)
    }
}
