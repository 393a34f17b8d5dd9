/*
 * Chooses between opening the Coleman screen and posting an error message for a user response.
 */
package com.branerix.go.viewmodels

import com.branerix.go.R
import com.branerix.go.models.UserResponse
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository

import retrofit2.Response

internal object ColemanNavigationCallback : (Response<UserResponse>?, Boolean) -> Unit {
    override fun invoke(userResponse: Response<UserResponse>?, fetchRemote: Boolean) {
        // Both a successful response and the stored Coleman flag are required; a null or failed
        // response posts the error as well.
        if (userResponse?.isSuccessful == true && Repository.sharedPrefManger.isUserColemanEnabled) {
            EventRepo.navigateToColeman.postValue(true)
        } else {
            EventRepo.errorMessageResource.postValue(R.string.err_msg_coleman_not_enabled)
        }
    }
}
