/*
 * Groups fixed strings and HTTP status codes as compile-time constants, with nested objects
 * separating configuration keys, preference keys and API field names. Nothing here holds state, so
 * every value is inlined wherever it is used.
 */
package com.branerix.analytics.utils

object Constants {

    const val LOG_TAG = "infor_analytics"

    const val IS_CURRENT_SESSION = "is_current_session"

    const val ANONYMOUS_USER_GUID = "AAAAAAAA-0000-0000-0000-AAAAAAAAAAAA"
    const val ANONYMOUS_TENANT = "ANONYMOUS"

    object Config {
        const val BASE_URL = "https://analytics-service.example/"
        const val APP_IDENTIFIER = "com.branerix.analytics.appIdentifier"
        const val SITE_NAME = "com.branerix.analytics.siteName"
        const val CLIENT_USER_SECRET = "com.branerix.analytics.ClientUserSecret"
        const val SERVICE_SECRET = "com.branerix.analytics.ServiceSecret"
    }

    object Prefs {
        const val FIRST_OPEN = "pref_first_opened"
        const val DEVICE_ID = "pref_device_id"
        const val SESSIONS = "pref_sessions"
        const val CLIENT_CONFIG = "pref_client_configurations"
        const val CONTENT_APPS = "pref_content_applications"
        const val SESSION_AUTHS = "pref_session_authentications"
        const val SET_DATA_FLUSH = "pref_set_data_to_flush"
    }

    /**
     * Field names are camelCase, unlike the snake_case preference keys above.
     */
    object APIKeys {
        const val GRANT_TYPE = "grantType"
        const val REFRESH_TOKEN = "refreshToken"
    }

    /**
     * Standard HTTP status codes: 200 OK, 400 Bad Request, 401 Unauthorized, 403 Forbidden.
     */
    const val STATUS_SUCCESS = 200
    const val STATUS_BAD_REQUEST = 400
    const val STATUS_UNAUTHORIZED = 401
    const val STATUS_FORBIDDEN = 403
}
