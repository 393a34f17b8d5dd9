/*
 * Forwards a Retrofit user-profile response to the login view model. A successful body goes to the
 * legacy profile handler as text, and an error's status code and body text go to the error
 * handler.
 */
package com.branerix.go.viewmodels

import retrofit2.Response
import timber.log.Timber

class UserProfileResponseHandler(
    private val response: Response<String>,
    private val viewModel: LoginViewModel
) {

    fun handle() {
        if(response.isSuccessful) {
            Timber.d(response.body())
            // toString on a null body yields "null", and that text is what gets passed on.
            viewModel.responseForUserProfileLegacy(response.body().toString())
        } else {
            val errorText = response.errorBody()?.string()
            Timber.d(errorText)
            viewModel.errorResponseForUserProfile(response.code(), errorText)
        }
    }
}
