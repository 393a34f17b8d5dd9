package com.branerix.go.repository

import com.branerix.go.R
import com.branerix.go.models.UserResponse
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

// User-related network calls: they fetch data from the API, report failures through the callbacks,
// and hand results to the main thread.
object Repository {

    /**
     * Yields the body's toString() on success and null otherwise, including when apiService is
     * null or the call throws.
     */
    suspend fun getUsersMe(
            apiService: GoApiService?,
            onRequestComplete: (String?) -> Unit
    ) {
        var usersMe: String? = null
        // Offline requests stop before any network call, after setting the shared no-internet
        // error message.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        var res: Response<UserResponse>? = null
        try {
            res = apiService?.getUsersMe(Helper.getAuthHeader())

            // Results reach the callback on the main thread, but the offline and exception paths
            // invoke it on the caller's dispatcher instead.
            withContext(Dispatchers.Main) {
                if (res?.isSuccessful == true) {
                    usersMe = res?.body()?.toString()
                }
                onRequestComplete(usersMe)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
            return
        }
    }

    /**
     * Passes the raw Response through; the Boolean is true only for a 2xx status, so a null
     * apiService or a failed call both give false.
     */
    suspend fun getUserProfileLegacy(
            apiService: GoApiService?,
            onRequestComplete: (Response<String>?, Boolean) -> Unit = { _, _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null, false)
            return
        }

        var response: Response<String>? = null
        try {
            response = apiService?.getUserProfileLegacy(Helper.getAuthHeader())

            withContext(Dispatchers.Main) {
                onRequestComplete(response, response?.isSuccessful == true)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null, false)
            return
        }
    }

    /**
     * Unlike the other calls, a thrown exception here is only logged and the callback never runs,
     * so callers waiting on it get no result.
     */
    suspend fun getUserProfilePictureForIGSEnv(
            apiService: GoApiService?,
            onRequestComplete: (Response<String>?) -> Unit = { _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        var response: Response<String>? = null
        try {
            response = apiService?.getIGSEnvProfilePicture("Large", Helper.getAuthHeader(), "application/json")
            withContext(Dispatchers.Main) {
                onRequestComplete(response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    /**
     * The callback receives the Response and whether it succeeded; on no network or an exception
     * it gets (null, false).
     */
    suspend fun getUserProfile(
            apiService: GoApiService?,
            onRequestComplete: (Response<UserResponse>?, Boolean) -> Unit = { _, _ -> }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null, false)
            return
        }

        var response: Response<UserResponse>? = null
        try {
            response = apiService?.getUserProfile(Helper.getAuthHeader())
            withContext(Dispatchers.Main) {
                onRequestComplete(response, response?.isSuccessful == true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null, false)
            return
        }
    }

}
