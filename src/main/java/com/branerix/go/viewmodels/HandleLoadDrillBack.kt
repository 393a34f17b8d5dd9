/*
 * Turns a decoded drill-back link into content-app arguments for the app matching the view model's
 * postLogicalId. When no app model matches, it posts a permission error instead.
 */
package com.branerix.go.viewmodels

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.helpers.Helper

import timber.log.Timber

internal fun ContentAppViewModel.handleLoadDrillBackWork(decodeLink: String) {
        if (Helper.getAppModel(postLogicalId) == null) {
            EventRepo.errorMessage.postValue(GoApplication.instance.getString(R.string.err_msg_drillback_app_permission))
            Timber.e("DEBUG: handleLoadDrillBack - App model not found for LogicalId: $postLogicalId")
        } else {
            // The model is looked up again here rather than reused from the check. The arguments
            // are built with the fixed action name prepareApplicationDrillback.
            EventRepo.contentAppArgs.value = Helper.getContentAppArgs(
                Helper.getAppModel(postLogicalId!!)!!,
                decodeLink,
                "prepareApplicationDrillback"
            )
            Timber.e("DEBUG: handleLoadDrillBack - Content App Args set")
        }
    }
