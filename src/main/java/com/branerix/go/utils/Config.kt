/*
 * Gathers app-wide settings: compile-time constants plus one flag, FEATURE_WELCOME_APP, that stays
 * mutable at runtime.
 */
package com.branerix.go.utils

object Config {
    const val WELCOME_APP_LID = "lid://infor.homepages.1"
    const val STATIC_CLIENT_ID = "CLIENT_ID_PLACEHOLDER"
    const val STATIC_STANDARD_CLIENT_ID = "STANDARD_CLIENT_ID_PLACEHOLDER"
    const val STATIC_CHINA_CLIENT_ID = "CHINA_CLIENT_ID_PLACEHOLDER"
    const val MAX_CACHED_APPS = 5
    const val MAX_SIZE_IONAPI_FILE = 10240
    /**
     * A custom-scheme URI whose path names an OIDC callback.
     */
    const val REDIRECT_URL = "com.branerix.go://oidc_callback"

    // decide whether to show welcome app or not
    var FEATURE_WELCOME_APP = false
}
