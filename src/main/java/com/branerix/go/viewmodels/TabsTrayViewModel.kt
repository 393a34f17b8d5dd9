/*
 * Keeps the open sessions shown as tabs and clears the ones the tray drops or the user closes.
 * loadSessions fetches every session, keeps the first five, clears the rest and one of the inbox
 * or notification-center apps, then posts tabListUpdate. Each clear records an
 * "applicationID-title" key in clearAppsList, clears through SessionManager and then reloads, so
 * loads and clears trigger each other on the main-dispatcher scope.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.ViewModel
import com.branerix.go.database.entities.Session
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class TabsTrayViewModel : ViewModel() {

    var tabListUpdate: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var selectedSession: Session? = null
    var tabsList = arrayListOf<Session>()
    var clearAppsList = arrayListOf<String>()
    var selectedAppId: String? = null
    private val viewModelJob = SupervisorJob()
    /**
     * With a SupervisorJob, a failure in one launched coroutine does not cancel the others in this
     * scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    fun loadSessions() {
        serviceScope.launch {
            val list = SessionManager.getAllSessions()
            withContext(Dispatchers.Main) {
                // Only the first five sessions stay as tabs; the rest are cleared
                tabsList.clear()
                tabsList.addAll(list.take(5))
                list.drop(5).forEach {
                    clearAppSession(it)
                }
                // This check runs on the kept tabs only, and a cleared tab leaves tabsList only
                // when the reload started by its clear runs.
                deleteInboxOrNCAppFromRecentTabs(tabsList)
                tabListUpdate.postValue(true)
            }
        }
    }

    private fun deleteInboxOrNCAppFromRecentTabs(tabsList: ArrayList<Session>) {
        for (i in tabsList.indices) {
            Timber.e("Application ID: ${tabsList[i].applicationID}")
            // When the preference is on, inbox entries are cleared; when it is off,
            // notification-center entries are cleared.
            if (Repository.sharedPrefManger.isNotificationCenterEnabled()) {
                if (tabsList[i].applicationID.contains("lid://infor.inbox")) {
                    clearAppSession(tabsList[i])
                }
            } else {
                if (tabsList[i].applicationID.contains("lid://infor.notificationcenter.iondesk")) {
                    clearAppSession(tabsList[i])
                }
            }
        }
    }

    fun clearAppSession(session: Session) {
        // The key joins the id and title with a hyphen, for example "app" and "Mail" give
        // "app-Mail".
        clearAppsList.add(session.applicationID + "-" + session.title)
        serviceScope.launch {
            SessionManager.clearSession(session)
            loadSessions()
        }
    }

    fun clearAllSessions() {
        // Keys come from the tabs loaded before the clear, so sessions beyond the first five are
        // not recorded here.
        tabsList.forEach {
            clearAppsList.add(it.applicationID + "-" + it.title)
        }
        serviceScope.launch {
            SessionManager.clearAllSessions()
            loadSessions()
        }
    }

    // To insert HelpPopUpData entity With Next Step For Next Helper Content Screen
    fun insertHelpPopUpStep(contentScreenHelpId: Int, contentScreenTooltipId: Int, helpStep: Int) {
        serviceScope.launch {
            Repository.insertHelpPopUpDataWithNextStep(
                contentScreenHelpId,
                contentScreenTooltipId,
                helpStep
            )
        }
    }
}
