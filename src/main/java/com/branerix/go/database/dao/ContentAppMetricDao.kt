/*
 * Tracks, for each user and content app, how many times the app was opened and when it was last
 * opened. A row must be inserted first, because update only changes an existing row and silently
 * does nothing otherwise.
 */
package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.branerix.go.database.entities.ContentAppMetric

@Dao
interface ContentAppMetricDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(contentAppMetric: ContentAppMetric)

    /**
     * The increment runs in SQL, so a row with openCount 3 becomes 4 and takes the given time,
     * which defaults to now in epoch milliseconds.
     */
    @Query("UPDATE ContentAppMetric SET openCount = openCount + 1, timeStamp = :timeStamp WHERE userGuid = :userGuid AND applicationID = :applicationId")
    suspend fun update(userGuid: String, applicationId: String, timeStamp: Long = System.currentTimeMillis())

    /**
     * Takes the application id first, the reverse of update's argument order.
     */
    @Query("SELECT * FROM contentappmetric WHERE userGuid = :userGuid AND applicationID = :applicationId")
    suspend fun get(applicationId: String, userGuid: String): ContentAppMetric?

    @Query("SELECT * FROM contentappmetric WHERE userGuid = :userGuid ORDER BY openCount DESC, applicationName ASC")
    suspend fun getTopUsedApps(userGuid: String): List<ContentAppMetric>

    @Query("SELECT * FROM contentappmetric WHERE userGuid = :userGuid ORDER BY timestamp DESC")
    suspend fun getLastUsedApps(userGuid: String): List<ContentAppMetric>

    @Query("DELETE FROM ContentAppMetric WHERE userGuid = :userGuid")
    suspend fun removeAppMetrics(userGuid: String)

    @Query("DELETE FROM ContentAppMetric WHERE userGuid = :userGuid and applicationId = :applicationId")
    suspend fun removeAppMetricsApp(userGuid: String, applicationId: String)
}
