/*
 * Saves and looks up app sessions by application id, optionally narrowed by title.
 */
package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.branerix.go.database.entities.Session

@Dao
interface SessionDao {
    @Query("SELECT * FROM session")
    suspend fun getAll(): List<Session>?

    @Query("SELECT * FROM session WHERE applicationId = :applicationId AND CAST(`title` AS TEXT) = :appTitle")
    suspend fun get(applicationId: String, appTitle: String): Session?

    @Query("SELECT * FROM session WHERE applicationId = :applicationId")
    suspend fun get(applicationId: String): Session?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: Session?): Long

    /**
     * Matches by sessionID, so a Session still holding the default 0 updates no row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(session: Session?)

    @Query("DELETE FROM Session")
    suspend fun deleteAll()

    @Query("DELETE FROM Session WHERE applicationId = :applicationId AND CAST(`title` AS TEXT) = :appTitle")
    suspend fun delete(applicationId: String, appTitle:String)
}
