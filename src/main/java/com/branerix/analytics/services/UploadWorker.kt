/*
 * Uploads stored analytics sessions to the server in the background through Repository, and stops
 * all scheduled work when no client config is set. Unless the shared sendCurrentSession flag and
 * the "is_current_session" input are both true, it sends every stored session: login,
 * startSession, then uploadStream, with a session removed from storage once the upload answers 200
 * or 400. Otherwise it sends only the live currentUserSession, using a stored SessionAuth, a
 * refreshed token or a fresh login. After a successful live upload, resetStream clears the data
 * already sent.
 */
package com.branerix.analytics.services

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.analytics.models.AuthToken
import com.branerix.analytics.models.SessionAuth
import com.branerix.analytics.models.UserSession
import com.branerix.analytics.repo.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadWorker(var appContext: Context, parameters: WorkerParameters) : CoroutineWorker(appContext, parameters) {

    override suspend fun doWork(): Result {
        if (InforAnalytics.clientConfig == null) {
            Log.d("infor_analytics", "Turning of works!")
            WorkManager.getInstance(appContext).cancelAllWork()
            return Result.failure()
        }

        // This path first deletes every stored SessionAuth and sets sendCurrentSession to true, so
        // the next current-session run takes the live path and must log in again.
        if (!InforAnalytics.sendCurrentSession || !inputData.getBoolean("is_current_session", false)) {
            InforAnalytics.Logger.logd("Syncing old data...")
            InforAnalytics.dataStorage.removeAllSessionsAuths()
            InforAnalytics.sendCurrentSession = true
            var authToken: AuthToken? = null
            var previousSession : UserSession? = null
            for (session in InforAnalytics.dataStorage.getSessionsArray()) {
                InforAnalytics.Logger.logd("Uploading Session : ${session.userGuid}")
                // previousSession moves on only when a token exists, so a new login happens
                // whenever the user differs from the last session that had a token; consecutive
                // sessions of one user share a single login.
                if (previousSession?.userGuid != session.userGuid)
                    authToken = Repository.login(session.userGuid, session.sessionGuid, session.session.tenantId)
                session.session.settings = InforAnalytics.sessionSettings
                authToken?.let {
                    val response = Repository.startSession(it, session.session)
                    if (response) {
                        val code = Repository.uploadStream(it, session.streams)
                        // A 400 counts as done, like a 200, so the session is removed and not sent
                        // again; any other code leaves it stored for a later run.
                        if (code == 200 || code == 400) {
                            InforAnalytics.dataStorage.removeSession(session)
                            InforAnalytics.dataStorage.removeAllContentApps()
                        }
                    }
                    previousSession = session
                }
            }
            // Success is returned even if some uploads failed, since failed sessions stay in
            // storage.
            return Result.success()
        }
        InforAnalytics.Logger.logd("Syncing active data...")
        uploadActiveSession()
        return Result.success()
    }

    /**
     * Runs on the IO dispatcher and does nothing when there is no current session.
     */
    private suspend fun uploadActiveSession(){
        withContext(Dispatchers.IO) {
            InforAnalytics.currentUserSession?.let { session ->
                InforAnalytics.Logger.logd("Uploading ${Gson().toJson(session.streams)}")
                InforAnalytics.dataStorage.getSessionAuth(session.sessionGuid)?.let {
                    InforAnalytics.Logger.logd("Session Auth Exists : ${it.sessionGuid}")
                    var code = Repository.uploadStream(it.authToken, session.streams)
                    InforAnalytics.Logger.logd("Stream Uploaded Code : $code")
                    if (code == 200) {
                        resetStream()
                    } else {
                        // Any non-200 code triggers one token refresh; a null statusCode on the
                        // result is taken as a good token, which is stored before the retry.
                        val authToken = Repository.refresh(it.authToken)
                        InforAnalytics.Logger.logd("Refresh Token ${authToken.statusCode}")
                        if (authToken.statusCode == null) {
                            it.authToken = authToken
                            InforAnalytics.dataStorage.addSessionAuth(it)
                            code = Repository.uploadStream(authToken, session.streams)
                            InforAnalytics.Logger.logd("Stream Uploaded Code : $code")
                            if (code == 200) {
                                resetStream()
                                it.authToken = authToken
                                InforAnalytics.dataStorage.addSessionAuth(it)
                            } else {
                                // Dropping the auth after a failed retry sends the next run
                                // through the login branch.
                                InforAnalytics.dataStorage.removeSessionAuth(it.sessionGuid)
                            }
                        } else {
                            InforAnalytics.dataStorage.removeSessionAuth(it.sessionGuid)
                        }
                    }
                } ?: run {
                    val authToken = Repository.login(session.userGuid, session.sessionGuid, session.session.tenantId)
                    session.session.settings = InforAnalytics.sessionSettings
                    authToken?.let {
                        val response = Repository.startSession(it, session.session)
                        if (response) {
                            InforAnalytics.dataStorage.addSessionAuth(SessionAuth(session.sessionGuid, session.userGuid, it))
                            InforAnalytics.Logger.logd("Session Auth Created : ${session.userGuid}")
                            val code = Repository.uploadStream(it, session.streams)
                            InforAnalytics.Logger.logd("Stream Uploaded Code :  $code")
                            if (code == 200) {
                                resetStream()
                            } else {
                                InforAnalytics.dataStorage.removeSessionAuth(session.sessionGuid)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the commit flags to false and nulls the events and items of each view in the first
     * stream only, so the next upload carries only new data. The session is then deleted from
     * storage. It relies on currentUserSession being non-null, which holds at every call site
     * above.
     */
    private fun resetStream(){
        val sessionS = InforAnalytics.currentUserSession!!
                val appStream = sessionS.streams.streams.get(0)
                appStream.application.state.start.commit = false
                appStream.views.forEach {
                    it.state.start.commit = false
                    it.events = null
                    it.items = null
                }
                InforAnalytics.dataStorage.removeSession(InforAnalytics.currentUserSession!!)
                InforAnalytics.dataStorage.removeAllContentApps()
                InforAnalytics.Logger.logd("Reset Session ${Gson().toJson(InforAnalytics.currentUserSession!!)}")
    }
}
