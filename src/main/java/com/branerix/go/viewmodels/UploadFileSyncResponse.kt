/*
 * Handles the synchronous reply to a file upload: progress is cleared and a successful body goes
 * to addResponseToList.
 */
package com.branerix.go.viewmodels

import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import retrofit2.Response
import timber.log.Timber

suspend fun ColemanViewModel.uploadFileSyncResponse(response: Response<String>?) {
    progressStatus.value = false
    if (response != null && response.isSuccessful) {
        // Response message from coleman
        addResponseToList(response.body())
    } else {
        // Error from server
        val errorResponse = response?.errorBody()?.string()
        Timber.d("Coleman Sync call error: %s", errorResponse)
        // On failure the UI gets the generic error string, while the raw error body only goes to
        // the log.
        EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)

    }
}
