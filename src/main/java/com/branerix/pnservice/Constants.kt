/*
 * Groups internal string constants: a log tag, identifier strings for configuration values, and a
 * nested set of error message texts.
 */
package com.branerix.pnservice

internal object Constants {
    internal const val LOG_TAG = "infor_pns"
    internal const val BASE_CONFIG_URL= "BASE_CONFIG_URL"
    internal const val TENANT_ID = "TENANT_ID"
    internal const val ACCESS_TOKEN = "ACCESS_TOKEN"
    internal const val IS_DEBUG = "IS_DEBUGGABLE"
    internal const val AUTO_CONNECT = "AUTO_CONNECT"
    internal const val HEART_BEAT = "HEART_BEAT"
    /**
     * The string value here is AUTO_TIMEOUT, not RETRY_INTERVAL, so anything matching on the
     * literal text must use that value.
     */
    internal const val RETRY_INTERVAL = "AUTO_TIMEOUT"
    internal const val RETRY_COUNT = "RETRY_COUNT"
    internal const val USER_GUID = "USER_GUID"
    internal const val ORIGIN = "ORIGIN"

    /**
     * These are message texts, not identifiers, kept apart from the names above.
     */
    internal object Errors{
        internal const val INVALID_CONFIG = "Invalid Configurations"
        internal const val NO_ACTIVE_SESSION = "No Active Session found"
        internal const val LIB_NOT_INITIALIZED = "PNServiceManager not initialised"
    }


}
