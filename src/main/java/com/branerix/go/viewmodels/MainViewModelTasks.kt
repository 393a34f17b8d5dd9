/*
 * Top-level functions that MainViewModel calls. They reach shared state through the EventRepo,
 * Repository and SessionManager singletons and report through LiveData. They post with postValue,
 * which works from any thread, so the suspend ones can run off the main thread.
 */
package com.branerix.go.viewmodels

import android.os.Bundle
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.utils.helpers.Helper

/**
 * Work that MainViewModel launches and that had no body elsewhere.
 */

/**
 * Makes the session of the shown app current; workspace ids are matched with their title.
 */
internal suspend fun updateCurrentSessionTask(arguments: Bundle, model: MainViewModel) {
    // Without an application id nothing is updated.
    val appId = arguments.getString("application_id") ?: return
    // The marker is matched case-insensitively anywhere in the id; only those ids also pass the
    // display name.
    if (appId.contains("//infor.osportal", ignoreCase = true)) {
        model.updateWorkspaceSession(appId, arguments.getString("display_name"))
    } else {
        model.updateRegularSession(appId)
    }
}

/**
 * Opens the first active session whose row is still stored, the way the tabs tray opens one.
 */
internal suspend fun openNextContentAppTask() {
    // Sessions whose stored row is gone are passed over; if none is left, nothing opens.
    val session = SessionManager.activeSessions.firstOrNull {
        SessionManager.getSession(it.applicationID, it.title) != null
    } ?: return
    // The start mode is put on the arguments built for the session, replacing any value under that
    // key.
    EventRepo.contentAppArgs.postValue(Helper.getContentAppArgs(session).apply {
        putInt("inforStartMode", 0)
    })
}

/**
 * Ends the favourites refresh; the favourites themselves arrive through Repository.favouriteList.
 */
internal fun favouritesCallback(model: MainViewModel): (String?) -> Unit = {
    model.favouritesProgress.postValue(false)
}

/**
 * Skipping the main screen tooltips does what the start-up dialog's skip button does.
 */
internal fun skipAllMainTooltipsTask() {
    // Both flags make the start-up check fail next time: (!true || false) is false, so guided help
    // is not started.
    Repository.sharedPrefManger.isLocalEnabledGuidedHelp = false
    Repository.sharedPrefManger.isGuidedHelpShown = true
    // Posted with postValue, so this can run off the main thread.
    EventRepo.guidedHelpPopupPosition.postValue(-1)
}

/**
 * Stores the screen 0, pop-up 0 entry that marks every help screen as skipped.
 */
internal suspend fun skipAllContentScreenTooltipsTask() {
    // Step (0, 0) is the one showStartUpTooltipScreenTask checks, so once it is stored guided help
    // no longer starts.
    insertHelpPopUpStepTask(0, 0, -1)
}

/**
 * Starts guided help at the start-up screen unless it was shown or skipped already; guided help
 * enabled again in the app settings shows it once more.
 */
internal suspend fun showStartUpTooltipScreenTask() {
    val sharedPrefManger = Repository.sharedPrefManger
    // Shown before but enabled again gives (false || true), so help starts unless step (0, 0) was
    // stored.
    if ((!sharedPrefManger.isGuidedHelpShown || sharedPrefManger.isLocalEnabledGuidedHelp) &&
        !Repository.isHelpPopUpShown(0, 0)) {
        EventRepo.guidedHelpPopupPosition.postValue(0)
    }
}
