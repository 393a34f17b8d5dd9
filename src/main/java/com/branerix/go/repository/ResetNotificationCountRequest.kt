/*
 * Sends a notification count reset to the API and passes the result to Repository on the main
 * thread. With no network it sets the no-internet error and calls back with null without sending
 * anything.
 */
package com.branerix.go.repository

import com.branerix.go.R
import com.branerix.go.models.CountResetRequest
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

internal suspend fun resetNotificationCountRequest(
    onRequestComplete: (Response<String>?) -> Unit,
    apiService: GoApiService?,
    countResetRequest: CountResetRequest,
) {
    if (!Utils.isNetworkAvailable()) {
        EventRepo.errorMessageResource.value = R.string.err_no_internet
        onRequestComplete(null)
        return
    }
    Timber.e("CountResetRequest Start")
    try {
        // If apiService is null, result is null and is still passed on. The !! on the default
        // server model and its tenant id throws inside the try when either is missing.
        val result =
            apiService?.countReset(
                "nosniff",
                "application/json",
                "en-US",
                Repository.sharedPrefManger.defaultServerModel!!.tenantId!!,
                countResetRequest.userIdentity2,
                Helper.getAuthHeader(),
                countResetRequest,
            )
        withContext(Dispatchers.Main) {
            Repository.resetNotificationCountResponse(result, onRequestComplete)
        }
    } catch (t: Throwable) {
        // Any thrown error, including those from the !! checks, goes to
        // resetNotificationCountFailure on the main thread.
        Timber.e(t, "CountResetRequest Error")
        withContext(Dispatchers.Main) {
            Repository.resetNotificationCountFailure(onRequestComplete)
        }
    }
}
