/*
 * Asks the view model to start the registration worker whenever the observed work info reports
 * SUCCEEDED; null and other states do nothing.
 */
package com.branerix.go.activities

import androidx.work.WorkInfo

internal class RegistrationWorkObserver constructor(private val activity: MainActivity) :
    (WorkInfo?) -> Unit {

    override fun invoke(workInfo: WorkInfo?) {
        if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED) {
            activity.viewModel.startRegistrationWorker()
        }
    }
}
