/*
 * Holds one user's open count and last-open time for a content app. applicationID must match an
 * existing HomeModel Key, and the row is removed when that HomeModel is deleted.
 */
package com.branerix.go.database.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.branerix.go.models.HomeModel

@Entity(foreignKeys = [ForeignKey(entity = HomeModel::class,
        parentColumns = arrayOf("Key"),
        childColumns = arrayOf("applicationID"),
        onDelete = ForeignKey.CASCADE)])
class ContentAppMetric(
        var applicationID: String,
        var applicationName: String,
        var userGuid: String,
        var openCount: Long = 0L,
        var timeStamp: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0
}
