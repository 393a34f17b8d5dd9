package com.branerix.go.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign key, so popup history survives app list changes.
 */
@Entity
data class HelpPopUp(
    var userGuid: String,
    var tenantId: String,
    var screenId: Int,
    var helpPopUpStepId: Int,
    var timestamp: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
