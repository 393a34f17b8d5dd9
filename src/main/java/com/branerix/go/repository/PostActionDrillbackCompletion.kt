/*
 * Handles a finished drillback post: a successful body is logged, while a null or failed response
 * goes to Repository.errorResponse with its code and error text.
 */
package com.branerix.go.repository

import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

import timber.log.Timber

class PostActionDrillbackCompletion(
    private val response: Response<String>?,
    private val onRequestComplete: (Response<String>?, Boolean) -> Unit
){
    suspend operator fun CoroutineScope.invoke() {
        if (response?.isSuccessful == true) {
            Timber.d("response successful ${response.body()}")
        } else {
            Repository.errorResponse(response?.code(), response?.errorBody()?.string())
        }
        // Called whatever the outcome, always passing true as the flag.
        onRequestComplete(response, true)
    }
}
