package com.branerix.go.repository

import retrofit2.Response
import timber.log.Timber

/**
 * Handles the IGS profile picture fetch response: forwards the response to the
 * [onRequestComplete] callback on success. Failures are silently ignored.
 */
internal fun handleIgsProfilePictureResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>) -> Unit
) {
    // Error responses and null bodies produce no callback, so a caller waiting on it gets nothing.
    if (response != null && response.isSuccessful) {
        Timber.e("Fetching IGS Profile Picture Response : ${response.body().toString()}")

        response.body()?.let {
            onRequestComplete.invoke(response)
        }


    }


}
