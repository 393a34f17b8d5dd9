/*
 * Ignores newStatus and always posts three resets: the profile page back to 0, the profile closed,
 * and the guided help position back to 0.
 */
package com.branerix.go.activities

import com.branerix.go.repository.EventRepo

internal object ProfilePageResetObserver : (Boolean) -> Unit {
    override fun invoke(newStatus: Boolean) {
        EventRepo.profilePage.postValue(0)
        EventRepo.closeUserProfile.postValue(true)
        EventRepo.guidedHelpPopupPosition.postValue(0)
    }
}
