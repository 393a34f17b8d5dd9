/*
 * Persists NativeAppModel rows in the nativeappmodel table, and inserts and updates replace on key
 * conflicts. No entity declares a foreign key to this table, so delete removes just the one row.
 */
package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.branerix.go.models.NativeAppModel

@Dao
interface NativeAppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(apps: List<NativeAppModel>): Void?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(apps: List<NativeAppModel>): Void?

    @Query("SELECT * FROM nativeappmodel ORDER BY Name ASC")
    suspend fun getAll(): List<NativeAppModel>?

    @Delete
    suspend fun delete(model: NativeAppModel?): Void?
}
