/*
 * Maps a help pop-up step to UI work: step 1 shows the My Apps help, step 4 branches on Coleman
 * onboarding, and null or any other step does nothing.
 */
package com.branerix.go.activities

import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.showHelpPopUpStep(step: Int?) {
    when (step) {
        1 -> {
            showMyAppsHelpPopUp()
        }
        4 -> {
            if (Repository.sharedPrefManger.isUserColemanEnabled) {
                // The onboarding lookup runs in the caller's context; only the following UI work
                // is switched to Main.
                val colemanOnBoarding = Repository.isHelpPopUpShown(100, 4)
                withContext(Dispatchers.Main) {
                    if (!colemanOnBoarding) {
                        showColemanTooltip()
                    } else {
                        EventRepo.helpPopUpStep.postValue(4)
                    }
                }
            } else {
                // Users without Coleman jump ahead by posting step 14.
                EventRepo.helpPopUpStep.postValue(14)
            }
        }
    }
}
