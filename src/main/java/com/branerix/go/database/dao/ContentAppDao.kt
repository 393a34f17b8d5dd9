/*
 * Stores HomeModel rows in the contentappmodel table, and inserts and updates replace on key
 * conflicts. Deleting a row also removes its attachments and metrics by cascade.
 */
package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.branerix.go.models.HomeModel

@Dao
interface ContentAppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(apps: List<HomeModel>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(apps: List<HomeModel>)

    @Query("SELECT * FROM contentappmodel ORDER BY Name ASC")
    suspend fun getAll(): List<HomeModel>

    @Delete
    suspend fun delete(model: HomeModel): Void?
}
