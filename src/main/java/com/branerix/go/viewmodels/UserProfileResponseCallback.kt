/*
 * Posts true to the view model's profile-loaded flag on a successful user response; null or failed
 * responses post nothing.
 */
package com.branerix.go.viewmodels

import com.branerix.go.models.UserResponse

import retrofit2.Response

internal class UserProfileResponseCallback(

        private val model: MainViewModel

) :

        (Response<UserResponse>?, Boolean) -> Unit {

    override fun invoke(r: Response<UserResponse>?, b: Boolean) {

        if (r?.isSuccessful == true) {

            model.userProfileLoaded.postValue(true)

        }

    }

}
