/*
 * Finishes a device registration call by logging a successful body, or by sending the code and
 * error text to Repository.errorResponse.
 */
package com.branerix.go.repository

import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

import timber.log.Timber

class RegisterDeviceNSCompletion(
    private val response: Response<String>?,
    private val onRequestComplete: (Response<String>?) -> Unit
){
    suspend operator fun CoroutineScope.invoke() {
        if (response?.isSuccessful == true) {
            Timber.e("registerDeviceNS ${response.body()}")
        } else {
            Repository.errorResponse(response?.code(),response?.errorBody()?.string())
        }
        // Runs after either branch, including when the response is null.
        onRequestComplete(response)
    }
}
