/*
 * Forwards help screen, tooltip and step numbers to the repository to save the next help step.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.Repository

internal suspend fun insertHelpPopUpStepTask(

        contentScreenHelpId: Int,

        contentScreenTooltipId: Int,

        helpStep: Int

) {

    Repository.insertHelpPopUpDataWithNextStep(contentScreenHelpId, contentScreenTooltipId, helpStep)

}
