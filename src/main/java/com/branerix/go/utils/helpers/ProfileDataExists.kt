/*
 * Reports whether any locally kept profile data remains for a server setting. It checks stored
 * files, attachments, preferences, help pop-ups and the logged-in flag, and stops at the first
 * hit.
 */
package com.branerix.go.utils.helpers

import com.branerix.go.GoApplication
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository

suspend fun isProfileDataExists(settingModel: ServerSettingModel): Boolean {
    val filesDir =
        GoApplication.instance.filesDir.listFiles()
    // listFiles returns null when the directory cannot be read, and that case counts as data
    // existing.
    if (filesDir == null || filesDir.isNotEmpty()) return true
    if (Repository.getAllAttachment().isNotEmpty()) return true
    if (Repository.sharedPrefManger.isPreferencesDataExist()) return true
    if (Repository.getHelpPopUps(settingModel.tenantId)
            .isNotEmpty() || settingModel.loggedInAtleastOnce
    ) return true
    return false
}
