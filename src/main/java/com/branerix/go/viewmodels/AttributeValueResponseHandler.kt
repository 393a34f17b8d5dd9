/*
 * Reads an enrollment id from an attribute-value response, stores it, and picks the next login
 * step from it and the stored MAM config. A usable id with the Intune provider starts MAM
 * enrollment only if the company portal app is installed, and a usable id with any other provider
 * clears the web session. A missing id shows an alert, signs out an enrolled user, or marks the
 * login as successful. JSON failures clear the web session, and HTTP errors go to the
 * admin-settings error path.
 */
package com.branerix.go.viewmodels

import com.branerix.go.R
import com.branerix.go.authentication.AuthManager
import com.branerix.go.models.SignOutAction
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Utils
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

class AttributeValueResponseHandler (
    private val response: Response<String>,
    private val viewModel: LoginViewModel,
) {

    fun handle() {
        if (response.isSuccessful) {
            try {
                val attributeValueModel = JSONObject(response.body())
                Timber.e("RESPONSE: $attributeValueModel")

                // optString returns an empty string when the key is absent, so a missing attribute
                // falls into the else branch below.
                var enrollmentId: String = attributeValueModel.optString("attributeValue")
                enrollmentId = enrollmentId.trim()
                // The trimmed id is saved before any branch is chosen, even when it is blank or
                // "optional".
                Repository.sharedPrefManger.enrollmentID = enrollmentId

                // An id is usable only when it is not blank and is neither "optional" nor "null"
                // in any case. For example, " Optional " is trimmed to "Optional", which
                // lowercases to "optional" and is rejected.
                if (enrollmentId.isNotBlank()  && enrollmentId.lowercase(Locale.getDefault()) != "optional" && enrollmentId.lowercase(Locale.getDefault()) != "null") {
                    //starting intune authentication through policy
                    if ("mam_microsoft_intune" == Repository.sharedPrefManger.getMAMConfig()["MAMProvider"].toString()) {
                        if (Utils.isIntuneAppInstalled("com.microsoft.windowsintune.companyportal")) {
                            viewModel.startMAMEnrollment.value = true
                            Timber.e("MAM Enrollment Enabled")
                        } else {
                            viewModel.startMAMEnrollment.value = false
                            Timber.e("MAM Enrollment Enabled & intune app is not enabled")
                        }
                    } else {
                        //dismiss Progress Dialog
                        viewModel.showProgress.value = false
                        // postValue hands OTHER to observers on the main thread later, not during
                        // this call.
                        viewModel.clearWebSession.postValue(SignOutAction.OTHER)
                    }
                } else {
                    viewModel.showProgress.value = false
                    // The value is cast to Boolean, so a missing key or a non-Boolean value throws
                    // here. Only false shows the alert.
                    if (Repository.sharedPrefManger.getMAMConfig()["AllowUnenrolledUsers"] as Boolean == false) {
                        viewModel.alertMessage.value = R.string.no_attribute_intune
                    } else if ( AuthManager.user != null && Repository.sharedPrefManger.isMAMEnrolled == true){
                        viewModel.showProgress.value = true
                        viewModel.doNotSignOut = true
                        AuthManager.signOut(viewModel.authListener)
                    } else {
                        viewModel.showProgress.value = false
                        viewModel.loginSuccess.value = true
                    }
                }

            } catch (exception: JSONException) {
                //dismiss Progress Dialog
                viewModel.showProgress.value = false
                viewModel.clearWebSession.postValue(SignOutAction.OTHER)
            }
        } else {
            // Non-success responses reuse the admin-settings error handler with the status code
            // and error body.
            viewModel.errorResponseForAdminSettings(response.code(), response.errorBody()?.string())
        }
    }
}
