/*
 * Saves the JSON text under APPS_LOGICAL_ID_RESPONSE and commits it, returning null when the
 * editor is null.
 */
package com.branerix.go.repository

import com.branerix.go.utils.Constants

internal suspend fun saveAppsListLogicalIdResponse(json: String): Boolean? {
    SharedPrefManger.editor?.putString(Constants.APPS_LOGICAL_ID_RESPONSE, json)
    return SharedPrefManger.editor?.commit()
}
