/*
 * Handles guided-help actions for the app settings screen in a main-dispatcher coroutine scope
 * that onCleared cancels. enableLocalGuidedHelp deletes all stored tooltips through Repository,
 * wrapping that work in progressStatus. insertHelpPopUpStep passes its three ids to Repository and
 * reports nothing back.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.ViewModel
import com.branerix.go.repository.Repository
import com.branerix.go.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppSettingsViewModel : ViewModel() {

    private val viewModelJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    var progressStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var startGuidedHelp = SingleLiveEvent<Boolean?>()

    fun enableLocalGuidedHelp() {
        serviceScope.launch {
            progressStatus.postValue(true)
            Repository.deleteAllTooltips()
            progressStatus.postValue(false)
            // Posted only after deleteAllTooltips returns, so observers start guided help once the
            // tooltips are gone.
            startGuidedHelp.postValue(true)
        }
    }

    fun insertHelpPopUpStep(
        contentScreenHelpId: Int,
        contentScreenTooltipId: Int,
        helpStep: Int
    ) {
        serviceScope.launch {
           Repository.insertHelpPopUpDataWithNextStep(contentScreenHelpId,contentScreenTooltipId,helpStep)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops any coroutines still running when the ViewModel is destroyed.
        serviceScope.cancel()
    }
}
