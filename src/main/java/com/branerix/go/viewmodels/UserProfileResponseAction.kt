package com.branerix.go.viewmodels

import com.branerix.go.models.UserResponse
import retrofit2.Response
import timber.log.Timber

/**
 * Routes a Retrofit user-profile response to the view model, sending either the success body or
 * the HTTP code with the error text.
 */
internal class UserProfileResponseAction(
    private val response: Response<UserResponse>,
    private val model: LoginViewModel
) {

    operator fun invoke() {

        if (response.isSuccessful) {
            // The body may be null even on success.
            model.responseForUserProfile(response.body())
            return
        }
        // The error body can only be consumed once, so it is read a single time
        val errorBody = response.errorBody()?.string()
        Timber.d(errorBody)
        model.errorResponseForUserProfile(response.code(), errorBody)
    }
}
