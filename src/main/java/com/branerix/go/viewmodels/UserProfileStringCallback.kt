/*
 * For a raw string response, posts true to the profile-loaded flag on success and otherwise posts
 * nothing.
 */
package com.branerix.go.viewmodels

import retrofit2.Response

internal class UserProfileStringCallback(

        private val model: MainViewModel

) :


        (Response<String>?, Boolean) -> Unit {

    override fun invoke(r: Response<String>?, b: Boolean) {


        if (r?.isSuccessful == true) {


            model.userProfileLoaded.postValue(true)

        }

    }

}
