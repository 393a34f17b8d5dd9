/*
 * Reacts to a non-null string result by either opening a native app or posting an error. When both
 * stored IDM flags are true, it builds a fixed native app model, removes the application id extra
 * from the intent it holds, and posts the model to the event repository. Otherwise it posts the
 * IDM-not-enabled message.
 */
package com.branerix.go.viewmodels

import android.content.Intent

import com.branerix.go.R
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository

import timber.log.Timber

internal class IdmNavigationCallback(

        private val intent: Intent

) : (String?) -> Unit {

    override fun invoke(it: String?) {

        // A null result does nothing, with no logging, navigation or error.
        if (it != null) {

            Timber.d("Constants.enableIDM: true")

            Timber.d("Repository.sharedPrefManger.isIDMUser: ${Repository.sharedPrefManger.isIDMUser}")

            Timber.d("Repository.sharedPrefManger.isIDMAppEnabled: ${Repository.sharedPrefManger.isIDMAppEnabled}")

            if (
                    Repository.sharedPrefManger.isIDMUser &&
                    Repository.sharedPrefManger.isIDMAppEnabled)

            {

                val nativeModel = NativeAppModel("0000012")

                nativeModel.appSchema = "lid://infor.daf.daf"

                nativeModel.appName = "Infor Document Management"

                intent.removeExtra("application_id")

                EventRepo.nativeAppArgs.postValue(nativeModel)

            } else {

                EventRepo.errorMessageResource.postValue(R.string.err_msg_idm_not_enabled)

            }

        }

    }

}
