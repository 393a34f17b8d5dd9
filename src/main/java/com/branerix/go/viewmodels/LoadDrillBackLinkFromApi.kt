/*
 * A suspending form of the drill-back handling. It either posts a permission error or sets
 * content-app arguments for the app matching postLogicalId.
 */
package com.branerix.go.viewmodels

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.helpers.Helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ContentAppViewModel.loadDrillBackLinkFromApi(decodeLink: String) {
        // Runs on the main dispatcher so the direct value assignment to contentAppArgs below
        // happens on the main thread.
        withContext(Dispatchers.Main) {
            if (Helper.getAppModel(postLogicalId) == null) {
                EventRepo.errorMessage.postValue(GoApplication.instance.getString(R.string.err_msg_drillback_app_permission))
            } else {
                EventRepo.contentAppArgs.value = Helper.getContentAppArgs(
                    Helper.getAppModel(postLogicalId)!!,
                    decodeLink,
                    "prepareApplicationDrillback"
                )
            }
        }
    }
