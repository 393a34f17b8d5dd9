/*
 * Schedules one maintenance check at a target time and, when it fires, fetches the maintenance
 * state and publishes its ActivelyUnderMaintenance flag to EventRepo. The time string becomes
 * epoch millis, then the check is queued on maintenanceHandler. When it fires, the callback
 * launches the fetch in serviceScope.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

internal fun ContentAppViewModel.scheduleNextCheckWork(timeString: String, isV2Mode: Boolean) {
    // An unconvertible time string returns here, so any check already posted stays scheduled.
    val targetTimeUtc = Utils.getTimeMillis(timeString, isV2Mode) ?: return
    val now = System.currentTimeMillis()
    // Delay is the distance from now to the target time, or zero if it has passed
    val delay = if (targetTimeUtc > now) {
        targetTimeUtc - now
    } else {
        0L
    }
    Timber.d("Scheduling next maintenance check in $delay ms")
    // Clearing the handler first means each call replaces the previous pending check rather than
    // adding another.
    maintenanceHandler.removeCallbacksAndMessages(null)
    maintenanceHandler.postDelayed({
        serviceScope.launch { checkMaintenanceState() }
    }, delay)
}

private suspend fun ContentAppViewModel.checkMaintenanceState() {
    val json = Repository.getMaintenanceState(apiService, LogicalId)
    if (json != null) {
        withContext(Dispatchers.IO) {
            try {
                val jsonObject = JSONObject(json.toString())
                val underMaintenance =
                    jsonObject.optBoolean("ActivelyUnderMaintenance")
                EventRepo.underMaintenanceState.postValue(underMaintenance)
            } catch (e: Exception) {
                Timber.e(e, "Error updating maintenance state")
            }
        }
    }
}
