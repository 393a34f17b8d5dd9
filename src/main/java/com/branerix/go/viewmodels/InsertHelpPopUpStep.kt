/*
 * Records a help pop-up step by passing the screen help id, tooltip id and step number straight to
 * the repository.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.Repository

internal suspend fun ContentAppViewModel.insertHelpPopUpStepWork(
        contentScreenHelpId: Int,
        contentScreenToolTipId: Int,
        helpPopupStep: Int
    ) {
        Repository.insertHelpPopUpDataWithNextStep(
            contentScreenHelpId,
            contentScreenToolTipId,
            helpPopupStep
        )
    }
