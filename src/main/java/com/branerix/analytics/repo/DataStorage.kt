package com.branerix.analytics.repo

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.analytics.models.Application
import com.branerix.analytics.models.ClientConfig
import com.branerix.analytics.models.SessionAuth
import com.branerix.analytics.models.UserSession

import java.io.IOException
import java.security.GeneralSecurityException
import java.util.UUID

import org.json.JSONObject

/**
 * Singleton store over one encrypted preferences file; every value is kept under a fixed key, and
 * lists are stored as a single JSON string.
 */
class DataStorage {
    companion object
    {
        private var instance: DataStorage? = null
        // Shared by all instances and set only by getInstance, so any member call before
        // getInstance fails with an uninitialized lateinit error.
        private lateinit var prefs: SharedPreferences

        @Throws(IOException::class, GeneralSecurityException::class)
        fun getInstance(context: Context): DataStorage
        {
            // Unsynchronized first check: two threads can both pass it, and each then rebuilds the
            // key and preferences inside the lock before the last one assigns instance.
            if(instance == null){
                synchronized(this){

                    val masterKey = MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                    // Keys are encrypted deterministically (AES256-SIV) so the same name always
                    // finds its entry; values use AES256-GCM. Changing the file name or schemes
                    // makes earlier stored data unreadable.
                    prefs = EncryptedSharedPreferences.create(
                        context,
                        "infor_analytics2",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

                    instance = DataStorage()
                }
            }
            return instance!!
        }
        private const val PREF_DEVICE_ID = "pref_device_id"
        private const val PREF_FIRST_OPENED = "pref_first_opened"
        private const val PREF_SESSIONS = "pref_sessions"
        private const val PREF_CLIENT_CONFIGURATIONS = "pref_client_configurations"
        private const val PREF_SESSION_AUTHS = "pref_session_authentications"
        private const val PREF_CONTENT_APPS = "pref_content_applications"
        private const val PREF_FLUSH_DATA = "pref_set_data_to_flush"
    }

    internal fun getDeviceId(): String {
        val id = prefs.getString(PREF_DEVICE_ID, null)
        // First call creates a random UUID and persists it; later calls return the stored one
        // until clearPreferencesData wipes it.
        return id ?: {
            val _id = UUID.randomUUID().toString()
            val editor = prefs.edit()
            editor.putString(PREF_DEVICE_ID, _id)
            editor.apply()
            _id
        }()
    }

    internal fun setFirstOpen(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(PREF_FIRST_OPENED, value)
        editor.apply()
    }

    internal fun isFirstOpen(): Boolean {
        // Defaults to true, so a fresh install or a cleared store counts as a first open until
        // setFirstOpen(false).
        return prefs.getBoolean(PREF_FIRST_OPENED, true)
    }

    internal fun addSession(userSession: UserSession?) {
        userSession?.let {
            val sessionArray = getSessionsArray()
            // Index is looked up in a second fresh read of the stored list; it matches
            // sessionArray only while no other write happens between the two reads.
            val index = getSessionIndex(userSession?.sessionGuid)
            if (index != -1)
                // A session with the same sessionGuid is replaced in place, so each guid appears
                // at most once.
                sessionArray.set(index, userSession!!)
            else
                sessionArray.add(userSession!!)

            InforAnalytics.Logger.logd("Saving Session : " + Gson().toJson(userSession))
            saveSessionsArray(sessionArray)
        }
    }

    internal fun removeSession(userSession: UserSession): Boolean {
        val sessionArray = getSessionsArray()
        // Matches by sessionGuid only; the other fields of the passed session are not compared.
        val index = getSessionIndex(userSession?.sessionGuid)
        if (index != -1) {
            sessionArray.removeAt(index)
            InforAnalytics.Logger.logd("Removed Session : " + Gson().toJson(userSession.userGuid))
            saveSessionsArray(sessionArray)
        }
        return index != -1
    }

    internal fun removeAllSessions() {
        val editor = prefs.edit()
        // Storing null removes the key, so getSessionsArray then returns an empty list.
        editor.putString(PREF_SESSIONS, null)
        editor.apply()
        InforAnalytics.Logger.logd("Removed All Sessions")
    }

    fun setClientConfig(value: ClientConfig?) {
        val editor = prefs.edit()
        // A null config is serialized by Gson as the text "null", which later reads back as a null
        // ClientConfig.
        editor.putString(PREF_CLIENT_CONFIGURATIONS, Gson().toJson(value))
        editor.apply()
    }

    fun getClientConfig(): ClientConfig? {
        val clientConfigString = prefs.getString(PREF_CLIENT_CONFIGURATIONS, null)
        return clientConfigString?.let { Gson().fromJson(it, ClientConfigToken().type) }
    }

    /**
     * The whole list is rewritten each time; apply() writes asynchronously, but later reads in
     * this process see the new value at once.
     */
    private fun saveSessionsArray(sessions: ArrayList<UserSession>) {
        val editor = prefs.edit()
        editor.putString(PREF_SESSIONS, Gson().toJson(sessions))
        editor.apply()
    }

    /**
     * Drops "attributes" entries that are empty arrays from stream application start/end,
     * application events and view events and view state start/end. The input must hold a "streams"
     * object with a "streams" array, or the !! throws.
     */
    private fun removeEmptyAttributes(json: String?): String {
        val jsonObject = json?.let { JSONObject(it) }

        // Navigate to the "streams" array
        val streams =
            jsonObject?.optJSONObject("streams")
                ?.optJSONArray("streams")

        // Iterate through the array
        for (i in 0 until streams!!.length()) {
            val stream = streams.optJSONObject(i)

            // Handle the items (application, applicationEvents, views) of each stream
            val app = stream.optJSONObject("application")
            if(app != null) {
                val state = app.optJSONObject("state")
                val start = app.optJSONObject("start")
                val end = app.optJSONObject("end")

                // Check attributes and remove if they're empty arrays
                if (start != null && start.has("attributes") && start.optJSONArray("attributes").length() == 0) {
                    start.remove("attributes")
                }
                if (end != null && end.has("attributes") && end.optJSONArray("attributes").length() == 0) {
                    end.remove("attributes")
                }
            }

            val applicationEvents = stream.optJSONArray("applicationEvents")
            if (applicationEvents != null) {
                for (eventIndex in 0 until applicationEvents.length()) {
                    val event = applicationEvents.optJSONObject(eventIndex)
                    val attributes = event.optJSONArray("attributes")
                    if (attributes != null) {
                        if(attributes.length() == 0)
                            event.remove("attributes")
                    }
                }
            }

            val views = stream.optJSONArray("views")
            if (views != null) {
                for (viewIndex in 0 until views.length()) {

                    val view = views.optJSONObject(viewIndex)
                    if (view != null) {
                        // Handling view events
                        view.optJSONArray("events")?.let { eventsArray ->
                            for (eventIndex in 0 until eventsArray.length()) {
                                val event = eventsArray.optJSONObject(eventIndex)
                                if(event != null && event.has("attributes")){
                                    val attributes = event.optJSONArray("attributes")
                                    if (attributes != null) {
                                        // Now, remove the "attributes" field
                                        if (attributes.length() == 0)
                                            event.remove("attributes")
                                    }
                                }
                            }
                        }

                        // Handling view state
                        val state = view.optJSONObject("state")
                        // Assumes every view has a "state" object; a view without one throws here.
                        val start = state.optJSONObject("start")
                        val end = state.optJSONObject("end")
                        if (start != null && start.has("attributes") && start.optJSONArray("attributes").length() == 0) {
                            start.remove("attributes")
                        }
                        if (end != null && end.has("attributes") && end.optJSONArray("attributes").length() == 0) {
                            end.remove("attributes")
                        }
                    }

                }
            }
        }

        // Convert jsonObject back to a string
        return Gson().toJson(jsonObject)
    }

    internal fun getSessionsArray(): ArrayList<UserSession> {
        val sessionsArrayString = prefs.getString(PREF_SESSIONS, null)
        var sessionArray = ArrayList<UserSession>()
        sessionsArrayString?.also {
            // Gson returns null for the text "null"; the declared type then fails at the return.
            sessionArray = Gson().fromJson(it, SessionsArrayToken().type)
        }
        return sessionArray
    }

    private fun getSessionIndex(sessionId: String?): Int {
        var sessionArray = getSessionsArray()
        if(sessionArray.isNotEmpty()) {
            for (index in 0 until sessionArray.size) {
                if (sessionArray[index].sessionGuid == sessionId) {
                    return index
                }
            }
        }
        return -1
    }


    internal fun addSessionAuth(sessionAuth: SessionAuth) {

        val authArray = getSessionAuths()
        // Unlike getSessionIndex, this searches the list just read, so the index always refers to
        // authArray.
        val index = getSessionAuthIndex(sessionAuth.sessionGuid, authArray)
        if(index == -1) {
            authArray.add(sessionAuth)
        }
        else {
            authArray.set(index, sessionAuth)
        }

        val editor = prefs.edit()
        editor.putString(PREF_SESSION_AUTHS, Gson().toJson(authArray))
        editor.apply()
    }

    internal fun getSessionAuth(sessionGuid: String): SessionAuth? {
        getSessionAuths().forEach {
            if (it.sessionGuid == sessionGuid)
                return it;
        }
        return null
    }

    internal fun removeSessionAuth(sessionAuth: SessionAuth): Boolean {
        var auths = getSessionAuths()
        // Removal relies on SessionAuth equality; if that is identity equality, a separately built
        // object with the same guid is not found and nothing is saved.
        val removed = auths.remove(sessionAuth)
        InforAnalytics.Logger.logd("Removed Session Auth : " + Gson().toJson(sessionAuth.sessionGuid))
        if(removed) {
            val editor = prefs.edit()
            editor.putString(PREF_SESSION_AUTHS, Gson().toJson(auths))
            editor.apply()
        }
        return removed
    }

    internal fun removeSessionAuth(sessionGuid: String): Boolean {
        val authArray = getSessionAuths()
        val index = getSessionAuthIndex(sessionGuid, authArray)
        if (index != -1) {
            authArray.removeAt(index)

            val editor = prefs.edit()
            editor.putString(PREF_SESSION_AUTHS, Gson().toJson(authArray))
            editor.apply()
            return true
        }
        return false
    }

    internal fun removeAllSessionsAuths() {
        val editor = prefs.edit()
        editor.putString(PREF_SESSION_AUTHS, null)
        editor.apply()
        InforAnalytics.Logger.logd("Removed All Sessions Auths")
    }

    private fun getSessionAuths(): ArrayList<SessionAuth> {
        val authsString = prefs.getString(PREF_SESSION_AUTHS, null)
        var authArray = ArrayList<SessionAuth>()
        authsString?.also {
            authArray = Gson().fromJson(it, SessionAuthsToken().type)
        }
        return authArray
    }

    private fun getSessionAuthIndex(sessionGuid: String?, sessionAuthArray: ArrayList<SessionAuth>): Int {
        if(sessionAuthArray.isNotEmpty()) {
            for (index in 0 until sessionAuthArray.size) {
                if (sessionAuthArray[index].sessionGuid == sessionGuid) {
                    return index
                }
            }
        }
        return -1
    }


    /**
     * Content apps are keyed by name; a null name matches an entry whose name is null.
     */
    private fun getContentAppIndex(contentAppName: String?, contentApps: ArrayList<Application>): Int {
        if(contentApps.isNotEmpty()) {
            for (index in 0 until contentApps.size) {
                if (contentApps[index].name == contentAppName) {
                    return index
                }
            }
        }
        return -1
    }

    internal fun addContentApp(contentApp: Application) {
        val contentApps = this.contentApps
        val index = getContentAppIndex(contentApp.name, contentApps)
        if(index == -1) {
            // Adds a new name or replaces the existing entry with that name, so names stay unique.
            contentApps.add(contentApp)
        }
        else {
            contentApps.set(index, contentApp)
        }

        val editor = prefs.edit()
        editor.putString(PREF_CONTENT_APPS, Gson().toJson(contentApps))
        editor.apply()
    }

    internal val contentApps: ArrayList<Application> get() {
        val contentAppsString = prefs.getString(PREF_CONTENT_APPS, null)
        var contentAppsArray = ArrayList<Application>()
        contentAppsString?.also {
            contentAppsArray = Gson().fromJson(it, ContentAppsToken().type)
        }
        return contentAppsArray
    }

    internal fun removeAllContentApps() {
        val editor = prefs.edit()
        editor.putString(PREF_CONTENT_APPS, null)
        editor.apply()
        InforAnalytics.Logger.logd("Removed All ContentApps")
    }

    internal fun clearPreferencesData() {
        val editor = prefs.edit()
        // Clears every key, including the device id, first-open flag and flush flag, which fall
        // back to a new id and true on the next read.
        editor.clear()
        editor.apply()
        InforAnalytics.Logger.logd("Data is cleared")
    }

    internal fun setFlushData(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(PREF_FLUSH_DATA, value)
        editor.apply()

    }
    internal fun getFlushData(): Boolean {
        // Defaults to true when never set or after clearing.
        return prefs.getBoolean(PREF_FLUSH_DATA, true)

    }
}
