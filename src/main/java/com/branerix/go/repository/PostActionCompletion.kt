/*
 * Handles a finished post-action call by logging a successful body or passing the code and error
 * body to Repository.errorResponse.
 */
package com.branerix.go.repository

import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

import timber.log.Timber

class PostActionCompletion(
    private val response: Response<String>?,
    private val onRequestComplete: (Response<String>?, Boolean) -> Unit
){
    suspend operator fun CoroutineScope.invoke() {
        if (response?.isSuccessful == true) {
            Timber.d(response.body())
        } else {
            Repository.errorResponse(response?.code(), response?.errorBody()?.string())
        }
        // Runs on every path, including a null response, and the flag is always true here.
        onRequestComplete(response, true)
    }
}
