/*
 * Stores one help pop-up row through the app database's help pop-up DAO, from within a coroutine.
 */
package com.branerix.go.repository

import com.branerix.go.database.entities.HelpPopUp

import kotlinx.coroutines.CoroutineScope

class InsertHelpPopUpData(var helpPopUp:HelpPopUp){
    suspend operator fun CoroutineScope.invoke(){
        val db = Repository.appDataBase.helpPopUpDao()
        db.insert(helpPopUp)
    }
}
