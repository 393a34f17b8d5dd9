/*
 * Holds the fixed strings shared across the app: names used for preferences, tokens, the bearer
 * prefix, MDM restrictions and the APIResponse group. Because they are const vals, each value is
 * inlined into its callers at compile time, so a changed value takes effect only in code that is
 * recompiled.
 */
package com.branerix.idm.utils

object Constants {
    const val APP_IDENTIFIER = "com.branerix.idm"
    const val SCREEN_CAPTURE = "screen_capture"
    const val IDM_ENCRYPTED_PREF = "IdmEncryptedPreferences"
    const val SAVED_OLD_SHARED_PREF_DATA = "sharedPreviousPreferences"
    const val IDM_USER_INFO = "IDMUserInfo"
    const val CERTIFICATION_JSON = "certificate_json"
    /**
     * An action string under the same prefix as APP_IDENTIFIER.
     */
    const val CONNECTIVITY_CHANGE_RECEIVER = "com.branerix.idm.CONNECTIVITY_CHANGE"

    const val ACCESS_TOKEN = "accessToken"
    const val REFRESH_TOKEN = "refreshToken"
    const val FORCE_SIGN_OUT = "forceSignout"
    /**
     * The value ends in a space, so joining it to a token gives a ready header value: BEARER +
     * "abc" is "Bearer abc".
     */
    const val BEARER = "Bearer "

    /**
     * Preference Constants
     */
    const val LIB_SETTINGS_PREF = "lib_settings"
    const val SETTINGS_PREF = "settings"
    const val SERVER_SETTINGS_ARRAY = "gsonArray"
    const val AUTO_SETTINGS_PREF = "auto_settings"
    const val USER_CURRENT_INFO = "userCurrentInfo"
    const val LOGIN_USER_DATA = "login_info"
    /**
     * This has the same value as LOGIN_USER_DATA, so the two names are interchangeable wherever
     * only the string matters.
     */
    const val LOGIN_PREF = "login_info"
    const val SETTINGS_DATA_PREF = "settings_data"
    const val USER_GUID_ION_API = "userGuidIonApi"
    const val ION_API_LOGIN = "ionApiLogin"
    const val DEFAULT_START_PAGE = "start_page"
    const val DEFAULT_START_PAGE_PREF = "DefaultStartPage"
    const val DEFAULT_START_PAGE_BEFORE_MODULE_CLOSED = "start_page_before_module_closed"
    const val IDM_USER_ID = "idm_userid"
    const val IS_CONTINUE_BUTTON_CLICKED = "CONTINUE_CLICKED"
    const val OPT_IN_PREF = "opt_in_pref"
    const val OPT_IN_DATA = "opt_in_data"
    const val IS_MDM_CONFIGURED_SERVER_AVAILABLE = "isMDMConfiguredServerAvailable"
    const val ION_AUTHENTICATION_LOGIN = "ionApiAuthenticationLogin"
    const val OFFLINE_PREF = "offline_pref"
    const val IS_NEW_IDM_INSTALL = "isNewIDMInstallation"
    const val HELP_WELCOME_PREF = "HELP_WELCOME_PREF"
    const val MDM_BLOCK_LOCATION_ACCESS: String = "BLOCK_LOCATION_ACCESS"
    const val MDM_BLOCK_CAMERA_ACCESS: String = "BLOCK_CAMERA_ACCESS"
    const val MDM_BLOCK_MICROPHONE_ACCESS : String = "BLOCK_MICROPHONE_ACCESS"
    const val MDM_BLOCK_PHOTOLIB_ACCESS : String = "BLOCK_PHOTOLIB_ACCESS"
    const val OFFLINE_DB_NAME: String = "offline_db_name"

    /**
     * Groups names kept apart from the preference keys. They are reached as
     * Constants.APIResponse.HAS_MAINTENANCE and so on.
     */
    object APIResponse{
        const val HAS_MAINTENANCE = "HasMaintenance"
        const val START_TIME = "StartTime"
        const val END_TIME = "EndTime"
        const val ACTIVE_UNDER_MAINTENANCE = "ActivelyUnderMaintenance"
        const val HAS_MAINTENANCE_SCHD = "MaintenanceScheduled"
        const val ENABLE_MAINTENANCE_PAGE = "EnableMaintenancePage"
    }
}
