/*
 * Reads, writes and deletes attachment rows, each linking a user and an application to a stored
 * file id and name. Lookups filter by user, by user and application, by file id or by file name.
 * Each lookup returns a list, so no match gives an empty list rather than null.
 */
package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.branerix.go.database.entities.Attachment

@Dao
interface AttachmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(attachments: Array<Attachment>)

    /**
     * A new Attachment still has attachmentId 0, so Room treats the key as unset and SQLite
     * assigns a fresh one. That new row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(attachments: Attachment): Long

    @Query("SELECT * FROM attachment")
    suspend fun getAll(): List<Attachment>

    @Query("SELECT * FROM attachment WHERE userGuid = :userGuid")
    suspend fun findByUser(userGuid: String): List<Attachment>

    @Query("SELECT * FROM attachment WHERE userGuid = :userGuid AND applicationId = :appId")
    suspend fun findByUserAndAppId(userGuid: String, appId: String): List<Attachment>

    @Query("SELECT * FROM attachment WHERE fileId = :fileId")
    suspend fun findByFileId(fileId: String): List<Attachment>

    @Query("SELECT * FROM attachment WHERE fileName = :fileName")
    suspend fun findByFileName(fileName: String): List<Attachment>

    @Query("DELETE FROM attachment")
    suspend fun deleteAll()

    @Query("DELETE FROM attachment WHERE userGuid = :userGuid")
    suspend fun deleteAllForUser(userGuid: String)

    @Query("DELETE FROM attachment WHERE userGuid = :userGuid and fileId = :fileId")
    suspend fun deleteAttachmentForUser(userGuid: String, fileId: String)
}
