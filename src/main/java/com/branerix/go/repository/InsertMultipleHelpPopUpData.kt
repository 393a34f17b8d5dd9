/*
 * Stores a list of help pop-up rows in one DAO insertAll call, from within a coroutine.
 */
package com.branerix.go.repository

import com.branerix.go.database.entities.HelpPopUp

import kotlinx.coroutines.CoroutineScope

class InsertMultipleHelpPopUpData(var helpPopUp:List<HelpPopUp>){
    suspend operator fun CoroutineScope.invoke(){
        val db = Repository.appDataBase.helpPopUpDao()
        db.insertAll(helpPopUp)
    }
}
