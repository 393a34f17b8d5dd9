package com.branerix.go.repository

import com.branerix.go.services.GoApiService
import com.branerix.go.utils.helpers.Helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

import timber.log.Timber

/**
 * Handles the delete favourite response: completes on success, retries the delete
 * through the API service when the response is 404, and reports any other error.
 *
 * @param response The Retrofit response to check.
 * @param onRequestComplete The callback to invoke when the request is complete.
 * @param apiService The API service used for the delete operation.
 * @param favouriteId The ID of the favourite to delete.
 */
internal suspend fun runDeleteFavourites(
    response: Response<String>?,
    onRequestComplete: (Response<String>?) -> Unit,
    apiService: GoApiService?,
    favouriteId: String
) {
    if (response?.isSuccessful == true) {
        Timber.d(response.body())
        onRequestComplete(response)
        return
    }
    // On 404 the delete is sent once more, using the V2 endpoint when the portal V2 preference is
    // set.
    if (response?.code() == 404) {
        val getCallHandler = if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            apiService?.deleteFavouriteV2(
                Helper.getAuthHeader(),
                favouriteId
            )
        } else {
            apiService?.deleteFavourite(
                Helper.getAuthHeader(),
                favouriteId
            )
        }
        // Run on the Main thread
        withContext(Dispatchers.Main) {
            // The callback fires only if that second call succeeds; otherwise nothing is reported
            // and onRequestComplete is never invoked.
            if (getCallHandler?.isSuccessful == true) {
                onRequestComplete(getCallHandler)
            }
        }
    } else {
        // A null response also lands here, passing null code and body.
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }
}
