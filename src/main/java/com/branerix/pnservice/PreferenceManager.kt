/*
 * Keeps the push-notification service settings in a SecurePreferences store and rebuilds a
 * PNConfiguration from them. getInstance must be called first with a Context, because it creates
 * the store, its single editor and the shared instance, all held in companion fields that every
 * property uses. Each getter reads its key with a default, and each setter writes with apply() and
 * also sets a backing field that no getter reads. The config property ties the keys together:
 * reading builds a configuration from them, and writing spreads one across them.
 */
package com.branerix.pnservice

import android.content.Context
import android.content.SharedPreferences
import com.securepreferences.SecurePreferences

class PreferenceManager {

    companion object {
        /**
         * These stay null on an instance made with the public constructor before any getInstance
         * call, so its getters return their defaults and its setters store nothing.
         */
        private var prefs: SharedPreferences? = null
        private var editor: SharedPreferences.Editor? = null
        private var instance: PreferenceManager? = null

        fun getInstance(context: Context): PreferenceManager {

            // Only the first call's context is used; later calls return the existing instance and
            // ignore the context they pass.
            if (instance == null) {
                synchronized(this) {
                    prefs = SecurePreferences(context, "", "infor_pns_pref")
                    // One editor is reused by every setter, and each write is applied on its own.
                    editor = prefs?.edit()
                    instance = PreferenceManager()
                }
            }

            return instance!!
        }
    }

    var webSocketConfigUrl:String? = null
        get() {
            return prefs?.getString("BASE_CONFIG_URL",null)
        }
        set(value) {
            editor?.putString("BASE_CONFIG_URL", value)?.apply()
            field = value
        }

    var tenantID:String? = null
        get() {
            return prefs?.getString("TENANT_ID",null)
        }
        set(value) {
            editor?.putString("TENANT_ID", value)?.apply()
            field = value
        }

    var accessToken:String? = null
        get() {
            return prefs?.getString("ACCESS_TOKEN",null)
        }
        set(value) {
            editor?.putString("ACCESS_TOKEN", value)?.apply()
            field = value
        }

    var autoConnect:Boolean = true
        get() {
            return  prefs?.getBoolean("AUTO_CONNECT", true) ?: true
        }
        set(value) {
            editor?.putBoolean("AUTO_CONNECT", value)?.apply()
            field = value
        }

    var retryInterval: Float = 5F
        get() {
            return prefs?.getFloat("AUTO_TIMEOUT", 5F) ?: 5F
        }
        set(value) {
            editor?.putFloat("AUTO_TIMEOUT", value)?.apply()
            field = value
        }

    var retryCount: Int = 3
        get() {
            return prefs?.getInt("RETRY_COUNT", 3) ?: 3
        }
        set(value) {
            editor?.putInt("RETRY_COUNT", value)?.apply()
            field = value
        }

    var userGUID:String? = null
        get() {
            return prefs?.getString("USER_GUID",null)
        }
        set(value) {
            editor?.putString("USER_GUID", value)?.apply()
            field = value
        }

    var origin: String? = null
        get() {
            return prefs?.getString("ORIGIN",null)
        }
        set(value) {
            editor?.putString("ORIGIN", value)?.apply()
            field = value
        }

    var isDebug:Boolean = false
        get() {
            return prefs?.getBoolean("IS_DEBUGGABLE", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IS_DEBUGGABLE", value)?.apply()
            field = value
        }

    // A stored value of -1 stands for "no heartbeat set"
    var heartBeat: Long? = null
        get() {
            // Setting 30000 reads back 30000, while setting null stores -1 and reads back null, so
            // -1 itself can never be returned.
            return prefs?.getLong("HEART_BEAT", -1)?.takeIf { it != -1L }
        }
        set(value) {
            editor?.putLong("HEART_BEAT", value ?: -1)?.apply()
            field = value
        }




    var config: PNConfiguration? = null
        get(){
            // Copying each value to a local reads each key once and lets the null check below
            // smart-cast them.
            val url = webSocketConfigUrl
            val tenantId = tenantID
            val token = accessToken
            // The configuration needs URL, tenant and token; if any one is missing, for example a
            // stored URL and tenant with no token, the getter yields null.
            return if(url != null && tenantId != null && token != null) {
                val builder = PNConfiguration.Builder(
                    url, tenantId, token
                )
                builder.setAutoConnect(autoConnect)
                builder.setRetryInterval(retryInterval)
                builder.setRetryMaxCount(retryCount)
                builder.userGUID = userGUID
                builder.origin = origin
                builder.isDebug(isDebug)
                builder.heartBeat = heartBeat

                return builder.build()
            } else {
                null
            }
        }
        set(value) {
            // A null assignment leaves every stored key unchanged and only nulls the backing
            // field, so the next read can still rebuild a configuration from the store.
            value?.let {
                webSocketConfigUrl = it.webSocketConfigUrl
                tenantID = it.tenantID
                accessToken = it.accessToken
                autoConnect = it.autoConnect
                retryInterval = it.retryInterval
                retryCount = it.retryMaxCount
                userGUID = it.userGUID
                origin = it.origin
                isDebug = it.isDebug
                heartBeat = it.heartBeat
            }
            field = value
        }
}
