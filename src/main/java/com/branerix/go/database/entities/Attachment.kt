/*
 * Links a user and a content app to a stored file. applicationId must name an existing HomeModel
 * Key or the insert fails, and deleting that HomeModel deletes its attachments.
 */
package com.branerix.go.database.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.branerix.go.models.HomeModel

@Entity(foreignKeys = [ForeignKey(entity = HomeModel::class,
    parentColumns = arrayOf("Key"),
    childColumns = arrayOf("applicationId"),
    onDelete = ForeignKey.CASCADE)])
data class Attachment (
    var userGuid: String,
    var applicationId: String,
    var fileId: String,
    var fileName: String
) {
    @PrimaryKey(autoGenerate = true)
    var attachmentId: Int = 0
}
