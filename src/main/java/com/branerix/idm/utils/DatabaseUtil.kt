/*
 * Builds SQLite adapters for per-user database files and erases a user's or an environment's
 * offline data. Each getter runs under a lock or inside runBlocking, builds a DatabaseHelper for
 * one file name, stores the new DbAdapter in the shared dbAdapter field, opens it and returns it,
 * so a later getter call replaces what an earlier caller received. The delete methods use
 * getDbAdapterUsingDBName to open a named database. They then remove files from the app files
 * directory, the databases directory and the external ".IDM" folder, and update the
 * offline-database list kept in shared preferences.
 */
package com.branerix.idm.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import com.branerix.idm.database.DatabaseHelper
import com.branerix.idm.database.DbAdapter
import com.branerix.idm.helpers.SharedPrefIDMManager
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Opens per-user SQLite adapters and wipes offline data. The last adapter opened is cached in
 * dbAdapter; each getter opens its own database in its place.
 */
class DatabaseUtil(private val context: Context) {

    @Volatile
    private var dbAdapter: DbAdapter? = null
    private val sharedPrefIDMManager: SharedPrefIDMManager = SharedPrefIDMManager.getInstance(context)
    /**
     * Blocks the calling thread until the block finishes on contextC (IO by default) and returns
     * the block's last value, the cached adapter. Without login data nothing is opened, and
     * whatever adapter was cached before, possibly null, comes back.
     */
    fun getDbAdapter(contextC: CoroutineContext = Dispatchers.IO): DbAdapter? {
        return runBlocking(contextC) {

            if (sharedPrefIDMManager.getLoginData() != null) {
                try {
                    // With a GUID of "u1" and an environment of "qa" the file is "u1_qa.db"; the
                    // "_" separator is what deleteOfflineData and deleteDB split on to recover the
                    // GUID.
                    val dbName = sharedPrefIDMManager.getUserGuidIonApi()+"_" + sharedPrefIDMManager.environmentVar + ".db"
                    val databaseHelper = object : DatabaseHelper(context, dbName) {
                        // A version change runs onCreate again on the existing database instead of
                        // any migration step.
                        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                            onCreate(db)
                        }
                    }
                    // This always replaces the cached adapter, closing any previous one.
                    dbAdapter?.close()
                    dbAdapter = DbAdapter(databaseHelper)
                    val adapter = dbAdapter!!
                    if (!adapter.isDatabaseOpened) {
                        adapter.open()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dbAdapter

        }

    }
    /**
     * Uses the same file naming as the overload above, but the user id is passed in and no login
     * check is made, so a database is opened for any id.
     */
    fun getDbAdapter(userId: String,contextC: CoroutineContext = Dispatchers.IO): DbAdapter?{
        return runBlocking(contextC){
            try {
                val dbName = userId+ "_" + sharedPrefIDMManager.environmentVar + ".db"
                val databaseHelper = object : DatabaseHelper(context, dbName) {
                    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                        onCreate(db)
                    }
                }
                dbAdapter?.close()
                dbAdapter = DbAdapter(databaseHelper)
                val adapter = dbAdapter!!

                if (!adapter.isDatabaseOpened) {
                    adapter.open()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dbAdapter
        }

    }

    @Synchronized
    fun getDbAdapterUsingDBName(dbName: String?):DbAdapter{
        // Drops, without closing, an adapter another getter cached, so that dbName itself is
        // opened.
        dbAdapter = null
        if (dbAdapter == null) {
            synchronized(this) {
                if (dbAdapter == null) {
                    try {
                        val databaseHelper = object : DatabaseHelper(context, dbName) {
                            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                                onCreate(db)
                            }
                        }
                        dbAdapter = DbAdapter(databaseHelper)
                        val adapter = dbAdapter!!

                        if (!adapter.isDatabaseOpened) {
                            adapter.open()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // If building the helper or adapter threw, dbAdapter is still null here and the !! throws
        // NullPointerException to the caller.
        return dbAdapter!!
    }
    @Synchronized
    fun getOldDbAdapter(userId: String):DbAdapter?{
        // Drops, without closing, an adapter another getter cached: it is another database, and
        // its holder may still be using it.
        dbAdapter = null
        if (dbAdapter == null) {
            synchronized(this) {
                if (dbAdapter == null) {
                    try {
                        // Uses the naming without the environment suffix, e.g. "u1.db"; when such
                        // a name has no "_", deleteDB removes the file whatever environment is
                        // being cleared.
                        val dbName = "$userId.db"
                        val databaseHelper = object : DatabaseHelper(context, dbName) {
                            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                                onCreate(db)
                            }
                        }
                        dbAdapter = DbAdapter(databaseHelper)
                        val adapter = dbAdapter!!

                        if (!adapter.isDatabaseOpened) {
                            adapter.open()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Unlike getDbAdapterUsingDBName, this returns null instead of throwing when creation
        // failed.
        return dbAdapter
    }



    private fun cleanFileCache(){
        // Runs in a detached IO coroutine, so the caller does not wait; only plain files directly
        // in filesDir are checked, and a null listing ends the job.
        CoroutineScope(Dispatchers.IO).launch {
            val currentTime = System.currentTimeMillis()
            val files = context.filesDir.listFiles() ?: return@launch
            for (file in files) {
                if (file.isFile) {
                    // Age in milliseconds since the file was last modified.
                    val lastModified = currentTime - file.lastModified()
                    // Delete files older than 7 days (7 * 24 * 60 * 60 * 1000 milliseconds)
                    if (lastModified > 7 * 24 * 60 * 60 * 1000) {
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * Order: the database rows first, then every file in filesDir, then external downloads for the
     * GUID, taken as the text before the first "_"; for example, "u1_qa.db" gives "u1".
     */
    @Synchronized
    fun deleteOfflineData(dbName: String) {
        deleteOfflineDataInDB(dbName)
        deleteLocalFiles()
        deleteDownloadedFiles(dbName.split("_")[0])
    }

    /**
     * Removes app files, then all database files of environment ev together with their downloads
     * and preference entries, then the opt-in data kept for ev.
     */
    @Synchronized
    fun clearDataOfSelectedEV(ev:String){
        deleteLocalFiles()
        deleteDB(ev)
        sharedPrefIDMManager.deleteOptInData(ev)
    }
    private fun deleteDB(ev: String){

        // The databases directory is a sibling of the files directory, reached through ".."; a
        // missing directory gives a null listing and nothing is deleted.
        val dbPathDir = context.filesDir.path + "/../databases"
        val dbDir = File(dbPathDir)
        dbDir.listFiles()?.forEach { file ->
            when {
                // A database file named "<user GUID>_<ev>.db" (with any journal suffix) is deleted.
                file.name.startsWith(file.name.split("_")[0] + "_" + ev + ".db") -> {
                    deleteDownloadedFiles(file.name.split("_")[0])
                    deleteOfflineDBPrefForUser(file.name.split("_")[0],ev)
                    file.delete()
                }
                // Names without "_", such as "u1.db" from getOldDbAdapter, are deleted whatever ev
                // is; a file of another environment, such as "u1_prod.db" when ev is "qa", matches
                // neither branch and stays.
                !file.name.contains("_") -> file.delete()
            }
        }
    }


    private fun deleteOfflineDataInDB(dbName: String) {
        // The cached adapter is closed and dropped first so that dbName itself is opened. The
        // adapter is closed afterwards.
        this.dbAdapter?.close()
        this.dbAdapter = null
        val dbAdapter = getDbAdapterUsingDBName(dbName)
        dbAdapter.deleteAll("Offline")
        dbAdapter.close()
        // Cleared so that the field never keeps this closed adapter.
        this.dbAdapter = null
    }


    private fun deleteOfflineDBPrefForUser(userGuid:String,ev:String){
        // With no stored list there is nothing to update; the stored value is a JSON object whose
        // "DB" array holds entries with "UserGUID" and "ev" keys.
        val existingData = sharedPrefIDMManager.getOfflineDbName() ?: return
        try {
            val existingDataJson = JSONObject(existingData)
            // A missing "DB" array is written back as an empty one.
            val dbArray = existingDataJson.optJSONArray("DB") ?: JSONArray()
            val filteredArray = JSONArray()
            // Remove the entry matching the specified userGuid and ev
            for (i in 0 until dbArray.length()) {
                val dataObject = dbArray.optJSONObject(i)
                // An entry is kept when either field differs, so only the exact user and
                // environment pair is dropped; an entry for "u1" under "prod" survives clearing
                // "u1" under "qa".
                if ((dataObject.optString("UserGUID") != userGuid || dataObject.optString("ev") != ev)) {
                    filteredArray.put(dataObject)
                }
            }
            // Update the DB array in SharedPreferences
            existingDataJson.put("DB", filteredArray)
            sharedPrefIDMManager.saveOfflineDBData(existingDataJson.toString())
        } catch (e: JSONException) {
            // Malformed stored JSON is only printed, and the preference is left unchanged.
            e.printStackTrace()
        }
    }

    private fun deleteDownloadedFiles(userGuid: String) {
        // Only files directly inside the external ".IDM" folder are checked; subfolders are left
        // alone, and a missing folder gives a null listing.
        val dir = File(Environment.getExternalStorageDirectory().toString() + "/.IDM/")
        dir.listFiles()?.forEach { file ->
            if (file.isFile && file.name.contains(userGuid)) {
                file.delete()
            }
        }
    }

    private fun deleteLocalFiles() {
        // Deletes every plain file at the top of filesDir; subdirectories and their contents are
        // untouched.
        context.filesDir.listFiles()?.forEach { file ->
            if (file.isFile) {
                file.delete()
            }
        }
    }

    /**
     * Uses the context argument, not the field; getDatabasePath resolves the name inside the app's
     * databases directory, and only existence is checked, not whether the file opens.
     */
    fun doesDatabaseExist(context: Context, dbName: String?): Boolean {
        val dbFile = context.getDatabasePath(dbName)
        return dbFile.exists()
    }


}
