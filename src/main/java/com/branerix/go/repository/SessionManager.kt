/*
 * Wraps the session DAO of one shared database in suspend calls that turn any exception into null,
 * an empty list, -1 or a silent no-op. Sessions whose application ID contains the portal marker
 * are looked up by ID and title, others by ID alone. createSession inserts a row, then reloads it
 * the same way into currentSession. activeSessions is an in-memory list that is cleared only by
 * clearAllSessions, which also wipes the table and the preview files.
 */
package com.branerix.go.repository

import com.branerix.go.GoApplication
import com.branerix.go.database.AppDataBase
import com.branerix.go.database.entities.Session
import com.branerix.go.services.FileService

object SessionManager {
    var currentSession: Session? = null
    private val appDataBase: AppDataBase = AppDataBase(GoApplication.instance)
    var activeSessions = ArrayList<Session>(5)

    suspend fun getSession(appId: String, appTitle: String? = null): Session? {
        val session: Session? = try {
            if (appId.contains("//infor.osportal")){
                // appTitle!! throws when a portal ID comes without a title, and the catch turns
                // that into a null result.
                appDataBase.sessionDao().get(appId, appTitle!!)
            }
            else {
                appDataBase.sessionDao().get(appId)
            }
        } catch (ex: Exception) {
            null
        }
        return session
    }

    suspend fun getAllSessions(): List<Session> {
        try {
            return appDataBase.sessionDao().getAll() ?: emptyList()
        } catch (ex: Exception) {
            return emptyList()
        }
    }

    suspend fun createSession(session: Session): Long {
        var num: Long
        try {
            num = appDataBase.sessionDao().insert(session)
            currentSession = if (session.applicationID.contains("//infor.osportal"))
            {
                getSession(session.applicationID, session.title)
            } else {
                getSession(session.applicationID)
            }
        } catch (ex: Exception) {
            // -1 marks a failed insert. getSession catches its own errors, so a failed reload sets
            // currentSession to null instead of landing here.
            num = -1L
        }
        return num
    }

    suspend fun updateSession(session: Session) {
        try {
            appDataBase.sessionDao().update(session)
        } catch (ex: Exception) {}
    }

    suspend fun clearSession(session: Session) {
        try {
            appDataBase.sessionDao().delete(session.applicationID, session.title)
            // The preview is removed only if the delete did not throw.
            FileService.clearSessionPreview(session.previewUrl)
        } catch (ex: Exception) {}
    }

    suspend fun clearAllSessions() {
        try {
            activeSessions.clear()
            appDataBase.sessionDao().deleteAll()
            FileService.clearSessionPreviews()
        } catch (ex: Exception) {}
    }
}
