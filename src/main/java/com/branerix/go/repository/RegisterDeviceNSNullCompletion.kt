/*
 * Completes a device registration with no response, calling the callback with null.
 */
package com.branerix.go.repository

import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

class RegisterDeviceNSNullCompletion(
    private val onRequestComplete: (Response<String>?) -> Unit
){
    suspend operator fun CoroutineScope.invoke() {
        onRequestComplete(null)
    }
}
