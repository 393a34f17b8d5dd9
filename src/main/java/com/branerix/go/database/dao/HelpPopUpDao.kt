package com.branerix.go.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.branerix.go.database.entities.HelpPopUp

@Dao
interface HelpPopUpDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(helpPopUps: List<HelpPopUp>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(helpPopUp: HelpPopUp)

    @Query("SELECT * FROM HelpPopUp WHERE tenantId = :tenantId")
    suspend fun findByTenantId(tenantId: String): List<HelpPopUp>

    @Query("DELETE FROM HelpPopUp")
    suspend fun deleteAll()

    @Query("SELECT * FROM HelpPopUp WHERE userGuid = :userGuid AND tenantId = :tenantId")
    suspend fun findByUserAndTenantId(userGuid: String, tenantId: String): List<HelpPopUp>

    @Query("SELECT * FROM HelpPopUp WHERE userGuid = :userGuid AND tenantId = :tenantId AND screenId = :screenID")
    suspend fun findByScreen(
        userGuid: String,
        tenantId: String,
        screenID: Int
    ): List<HelpPopUp>

    @Query("SELECT * FROM HelpPopUp WHERE userGuid = :userGuid AND tenantId = :tenantId AND screenId = :screenID and helpPopUpStepId= :popUpId")
    suspend fun findByPopUpID(
        userGuid: String,
        tenantId: String,
        screenID: Int,
        popUpId: Int
    ): List<HelpPopUp>

    /**
     * Clears one user's rows across every tenant.
     */
    @Query("DELETE FROM HelpPopUp WHERE userGuid = :userGuid")
    suspend fun deleteAllForUser(userGuid: String)

    /**
     * Clears one tenant's rows for every user.
     */
    @Query("DELETE FROM HelpPopUp WHERE tenantId = :tenantId")
    suspend fun deleteAllForTenant(tenantId: String)
}
