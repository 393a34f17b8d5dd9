package com.branerix.go.repository

import com.branerix.go.models.UserResponse
import retrofit2.Response
import timber.log.Timber

/**
 * Handles the user profile fetch response: caches the object on success and
 * forwards the outcome to the [onRequestComplete] callback. If caching fails the
 * callback is invoked with a null response and false. On failure it only reports
 * the error response.
 */
internal fun handleUserProfileResponse(
    response: Response<UserResponse>?,
    onRequestComplete: (Response<UserResponse>?, Boolean) -> Unit
) {
    // A null response or a non-2xx status falls through to the error branch, and the callback is
    // not invoked there.
    if (response != null && response.isSuccessful) {
        Timber.e("userResponse : ${response.body().toString()}")
        Timber.d("Cache : " + Repository.sharedPrefManger.userObject.toString())
        // With a successful response but a null body, nothing is cached and the callback is never
        // invoked.
        response.body()?.let {
            try {
                Repository.sharedPrefManger.userObject = it

                onRequestComplete.invoke(response, true)
            } catch (e: Exception) {
                // A throwing cache write reports (null, false) instead of the success call.
                onRequestComplete.invoke(null, false)
            }
        }
    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }

}
