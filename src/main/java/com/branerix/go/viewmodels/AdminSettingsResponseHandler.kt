/*
 * Passes a Retrofit admin-settings response to the login view model. Progress is hidden first. A
 * successful body is then parsed as JSON, while an error's status code and body text are forwarded
 * to the error path.
 */
package com.branerix.go.viewmodels

import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

class AdminSettingsResponseHandler(
    private val viewModel: LoginViewModel,
    private val response: Response<String>
    ) {

    fun handle() {
        viewModel.showProgress.value = false
        if(response.isSuccessful) {
            Timber.d(response.body())
            viewModel.responseForAdminSettings(JSONObject(response.body()))
        } else {
            val errorBody = response.errorBody()?.string()
            Timber.d(errorBody)
            viewModel.errorResponseForAdminSettings(response.code(), errorBody)
        }
    }
}
