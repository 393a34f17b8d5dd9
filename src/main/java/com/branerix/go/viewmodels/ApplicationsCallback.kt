/*
 * Ends the apps progress state and, on success, asks the view model to reload favourites.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository

import retrofit2.Response

internal class ApplicationsCallback(

        private val model: MainViewModel

) :

        (Response<String>?) -> Unit {

    override fun invoke(r: Response<String>?) {


        // The close event fires only when the cached app list exists and is empty, whether or not
        // the request succeeded; a null list skips it.
        if (Repository.appsList.value?.size == 0) {
            EventRepo.closeContentApp.postValue(true)
        }

        EventRepo.appsProgress.postValue(false)

        if (r?.isSuccessful == true) {

            model.loadFavourites()

        }

    }

}
