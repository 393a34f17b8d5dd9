/*
 * One app session's preview URL, title, last context and site guid, with sessionID assigned on
 * insert.
 */
package com.branerix.go.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Session (
    var applicationID: String,
    var previewUrl: String,
    var title: String,
    var lastContext: String,
    var siteguid: String,
    var timeStamp: Long
){
    @PrimaryKey(autoGenerate = true)
    var sessionID: Int = 0
}
