/*
 * Collects the fixed string keys, integer codes and boolean flags that other code uses to name
 * stored preferences, intent extras, JSON fields, web-bridge events, analytics labels and request
 * identifiers. Apart from the analytics enums, whose entries carry a mutable value property, every
 * member is a fixed String, Int or Boolean. Nothing is computed here. Top-level members mix const
 * val, which are compile-time constants, with plain val, which are read through the object
 * instance at runtime. Nested objects group keys by area and must be reached through their
 * qualifier, because a few names repeat with different values in different groups. The strings
 * match stored data and remote payloads exactly, so editing one changes which entry or field is
 * found.
 */
package com.branerix.go.utils

/**
 * Constants class for holding the constants used across the app.
 */
object Constants {

    //---------Login Feature Keys--------------
    const val LOG_TAG = "INFOR_GO"

    /**
     * Differs from LOG_TAG only by a space in place of the underscore, so a log filter on one tag
     * does not show output written under the other.
     */
    const val TAG = "INFOR GO"
    const val TEXT_PORTAL = "PORTAL"
    const val WORKSPACE_APP = "//infor.osportal"
    /**
     * As a const Int, its value is copied into each place that reads it, so code in another module
     * sees a new value only after that module is rebuilt.
     */
    const val MAXIMUM_NUMBER_OF_UNSUCESSFUL_ATTEMPTS = 10
    /**
     * This and the other plain val members of this object are not compile-time constants. Kotlin
     * reads them through the object at runtime, and Java reaches them as getters on the object
     * instance rather than as static fields.
     */
    val LOGIN_PREFERENCES = "login"
    val USER_DETAILS = "userDetails"
    val USER_DETAILS_RESPONSE = "userDetailsResponse"
    val SEARCH_CONTEXT_RESPONSE = "searchContextResponse"
    val APPS_LOGICAL_ID_RESPONSE = "appsLogicalIdResponse"
    val USER_GUID = "userGuId"
    val IFS_USER_GUID = "ifsUserGuid"
    val IFS_ROLES_OBJECT = "ifsRolesObject"
    val IS_COMPLETED_LOGIN = "isCompletedLogin"
    val PENDING_FAVORITE_CONTEXT_TID = "pendingFavoriteContextTId"
    val IS_PENDING_FAVORITE_CONTEX = "isPendingFavoriteContext"
    val PENDING_FAVORITE_CONTEXT = "pendingFavoriteContext"
    val FAV_C_LOGICAL_ID = "FavCLogicalId"
    val USER_GUID_LEGACY = "UserGUIDLegacy"
    val FAV_CONTEXT = "FavContext"
    val INACTIVITY_TIMEOUT = "inactivitytimeout"
    val MFA_SERVER_TIMEOUT = "mfa_server_timeout"
    val SIGN_OUT_URL = "signouturl"
    val SAVE_TIME_OUT = "sametimeout"
    val MFA_SAVE_TIME_OUT = "mfa_save_timeout"
    val SERVER_SETTINGS_PREF = "server_settings"
    val SERVER_SETTING_ARRAY = "gson_array"
    const val PREF_IONAPI_VERSION = "pref_ionapi_version"
    val AUTHENTICATION_PREFERENCES = "authentication"
    /**
     * These three key strings, with EXPIRES_IN below, match the field names of an OAuth 2.0 token
     * response, where expires_in is a lifetime in seconds rather than a timestamp.
     */
    val ACCESS_TOKEN = "access_token"
    val REFRESH_TOKEN = "refresh_token"
    val SEARCH_QUERY = "search_query"
    val EXPIRES_IN = "expires_in"
    val FEDALERTTASK_ID = "fed_alert_task_id"
    /**
     * Kept distinct from the next id because Android's NotificationManager replaces a posted
     * notification that has the same id and tag, so sharing one number would let one notification
     * overwrite the other.
     */
    val NOTIFICATION_ID = 100
    val NOTIFICATION_ID_BIG_IMAGE = 101

    val FIREBASE_SHARED_PREF = "InforGo_firebase"
    val FIREBASE_REGISTRATION_KEY = "regId"
    val PERFORMAUTH = "perform_authentication"
    /**
     * Because these integer codes are plain val rather than const, Java code cannot use them as
     * switch case labels. Kotlin when branches accept them, since those conditions may be any
     * expression.
     */
    val ADDPROFILECONFIGURATION = 121
    val SEREVERSETTINGSCONFIGURATION = 1
    val AUTHENTICATIONREQUEST = 2
    val CONTENTDATA = "contentData"
    val ACCESSCODE = "access_code"
    val ERRORCODE = "error_code"
    val CONTENTURLTOBELOADED = "contentUrlToBeLoaded"
    /**
     * If passed to WebView.addJavascriptInterface, this string becomes the name of the global
     * object that page scripts call, so changing it breaks every script that refers to the old
     * name.
     */
    val JSWEBINTERFACE = "InforGoAndroid"
    val SETTING_DATA = "setting_data"
    val ADDSERVERSETTINGSREQUEST = 3
    val TAB_POSTION = "tab_position"
    val CONTENT_REQUEST_CODE = 4

    //---------Login Feature Keys End--------------

    //-------Welcome page preference file name----------
    val PREF_WELCOME="welcome"
    val ANALYTICS_DISPLAYED="is_analytics_displayed"
    val WELCOME_DISPLAYED="is_welcome_displayed"
    val EMAIL_HELP_DISPLAYED="is_email_help_displayed"
    const val WHATS_NEW_SHOWN = "whats_new_shown"
    val ZBAR_QR_SCANNER_REQUEST = 5
    val ZBAR_CAMERA_PERMISSION = 6
    val MIM_RESPONSE = 1001

    //------------------------------------------------

    // Feature flags
    const val enableSearch = false
    /**
     * Each flag is a const Boolean, so it cannot change while the app runs. Switching a feature on
     * or off means editing the value here and rebuilding.
     */
    const val enableV2Mode = true
    const val enableColeman = true
    const val enableIDM = true
    const val enableActionPN = false

    //-----------Orchestration Events Keys----------
    const val MOBILE_GET_MEDIA_FROM_MOBILE = "mobile_getMediaFromMobile"
    /**
     * Each value must equal the event name used by the other side of the exchange exactly, case
     * included. Some values have no mobile_ prefix, so a prefix test alone does not pick out every
     * event in this group.
     */
    const val MOBILE_OPEN_LINK_EXTERNAL_BROWSER = "mobile_openLinkInExternalBrowser"
    const val MOBILE_GET_GEOLOCATION = "mobile_getGeoLocation"
    const val MOBILE_SHOW_QR_CODE_SCANNER = "mobile_showQRCodeScanner"
    const val MOBILE_DOWNLOAD_DOCUMENT = "mobile_downloadDocument"
    const val MOBILE_OPEN_DOCUMENT = "mobile_openDocument"
    const val MOBILE_SAVE_DOCUMENT = "mobile_saveDocument"
    const val MOBILE_GET_AUDIO_RECORDING = "mobile_getAudioRecording"
    const val MOBILE_GET_NETWORK_INFO = "mobile_getNetworkInfo"
    const val MOBILE_GET_DEVICE_SENSORS = "mobile_getDeviceMotionInfo"
    const val MOBILE_GET_MAINTENANCE_APPS = "GetMaintenanceApps"
    const val MOBILE_SHOW_MAP = "mobile_showMap"
    const val MOBILE_RELOAD_APP = "mobile_reloadApp"
    const val CONTEXT_SHOW_MESSAGE = "mobile_showMessage"
    const val SHARE_PICKED_LOCATION = "mobile_sharePickedLocation"
    const val SEND_AUDIO_FILE = "sendAudioFilePath"
    const val IMAGES_LIST = "imagesList"
    const val LOAD_HOME_VIEW = "loadHomeView"
    const val SPLIT_APP_ON_LEFT = "splitScreenAppOnLeftSide"

    //Events
    const val PREPARE_FAVORITE_CONTEXT = "prepareFavoriteContext"
    /**
     * Event names follow the same exact-match rule as the orchestration keys above.
     */
    const val PREPARE_APPLICATION_DRILLBACK = "prepareApplicationDrillback"
    const val SET_SHORTCUT_CONTEXT = "setShortcutContext"
    const val FAILED_SHORTCUT_CONTEXT = "failedShortcutContext"

    //data
    const val IS_TABLET_DRAWER_LAYOUT = "isForTabletDrawerLayout123"
    const val HIDE_CLOSE_ACTION = "hide_close_action"
    const val IS_IDM_ENABLED = "IsIDMEnabled"
    const val IS_IDM_APP_ENABLED = "IsIDMAppEnabled"
    const val IS_OP_ENV = "IsOpEnv"
    const val IS_INVALID_URL_CL = "IsinValidURLCL"
    const val IS_TENANT_NOTMATCHED_CL = "IsTenantNotMatchedCL"
    const val LANGUAGE = "FallBackLanguage"
    const val IS_COLEMAN_ENABLED = "IsColemanEnabled"
    const val IS_REFRESH_TOKEN = "isRefreshToken"
    const val IS_FOR_CONTEXT_MESSAGE = "isForContextMessage"
    const val IS_FROM_LOGIN = "IsFromLogIn"
    const val IS_FROM_LOGOUT = "IsFromLogout"
    const val FROM_LOGIN = "fromLoginActivity"
    const val IS_INBOX_NOTIFICATION_ENABLED = "IsIONInboxNotificationEnabled"
    const val IS_NC_APP_NOTIFICATION_ENABLED = "IsIONNCAppNotificationEnabled"
    /**
     * This value is the standard OAuth 2.0 grant type for token exchange and must be sent exactly
     * as written. It is not a local key name.
     */
    const val EXCHANGE_TOKEN = "urn:ietf:params:oauth:grant-type:token-exchange"
    const val SCROLLED_UP = "scrolledUp"
    const val SCROLLED_DOWN = "scrolledDown"
    const val BOTTOM_BAR_STATE = "mobile_setTheBottomBarState"

    //---------Orchestration Events Keys End-----------

    //-----------Context Definitions Events Keys----------
    const val SHARED_WITH_DEVELOPERS = "shared_with_developers123"
    const val SESSION_TIME_EXPIRED = "session_time_expired123"
    //---------Context Definitions Keys End-----------

    const val APP_UPDATE_REQUEST_CODE = 300
    const val REQUEST_PROVIDER_INSTALL = 2134

    /**
     * Each of the four access kinds has both an MDM key and an ADMIN key. They are different
     * strings, so a value stored under one is never read back through the other.
     */
    const val MDM_BLOCK_LOCATION_ACCESS = "BLOCK_LOCATION_ACCESS"
    const val MDM_BLOCK_PHOTOLIB_ACCESS = "BLOCK_PHOTOLIB_ACCESS"
    const val MDM_BLOCK_CAMERA_ACCESS = "BLOCK_CAMERA_ACCESS"
    const val MDM_BLOCK_MICROPHONE_ACCESS = "BLOCK_MICROPHONE_ACCESS"
    const val ADMIN_BLOCK_LOCATION_ACCESS = "ADMIN_BLOCK_LOCATION_ACCESS"
    const val ADMIN_BLOCK_PHOTO_LIBRARY_ACCESS = "ADMIN_BLOCK_PHOTO_LIBRARY_ACCESS"
    const val ADMIN_BLOCK_CAMERA_ACCESS = "ADMIN_BLOCK_CAMERA_ACCESS"
    const val ADMIN_BLOCK_MICROPHONE_ACCESS = "ADMIN_BLOCK_MICROPHONE_ACCESS"
    const val ADMIN_ALLOW_JAIL_BROKEN_DEVICES = "AllowJailBrokenDevices"
    /**
     * The admin and local guided-help settings use separate keys, as the screen-capture pair below
     * also does. Code that wants both must read both entries.
     */
    const val ADMIN_ENABLE_GUIDED_HELP = "admin_setting_enable_guided_help"
    const val LOCAL_ENABLE_GUIDED_HELP = "local_setting_enable_guided_help"
    const val ADMIN_SCREEN_CAPTURE = "admin_setting_screen_capture"
    const val PREF_SCREEN_CAPTURE = "screen_capture"
    const val MAP_PAGE_INFORMATION = "mapPageInformation"


    /**
     * Three distinct values, 0, 1 and 2. A stored number outside 0..2 matches none of them, so
     * code comparing against these needs its own fallback.
     */
    const val THEME_STYLE_LIGHT = 0
    const val THEME_STYLE_DARK = 1
    const val THEME_STYLE_DEVICE_DEFAULT = 2

    const val FSM_LOGICAL_ID = "lid://infor.fsm"
    const val GHR_LOGICAL_ID = "lid://infor.ghr"
    const val HCM_LOGICAL_ID = "lid://infor.hcm"
    const val IDM_LOGICAL_ID = "lid://infor.daf"
    /**
     * Unlike the ids above it, this and the next id have no scheme prefix, so a prefix test
     * written for the scheme-style ids or for the MWExclude entries never matches them.
     */
    const val LAWSON_GHR_LOGICAL_ID = "lawson-ghr"
    const val LAWSON_HCM_LOGICAL_ID = "lawson-hcm.hcm110"
    const val HOMEPAGES_LOGICAL_ID = "lid://infor.homepages"
    const val INBOX_LOGICAL_ID = "lid://infor.inbox"
    const val NOTIFICATION_CENTER_LOGICAL_ID="lid://infor.notificationcenter.iondesk"
    const val GUIDED_HELP_SHOW="guided_help_shown"

    //-----------PIN and App Security Keys----------
    const val SET_PIN = "set_pin_creation"
    const val CHANGE_PIN = "change_pin_creation"
    const val VALIDATION_PIN = "confirm_pin_creation"
    const val VALIDATION_PIN_CODE = "input_validation_pin"
    const val PREF_USER_PIN = "user_pin_code"
    const val PREF_USER_PINS = "all_user_pin_codes"
    const val PREF_PIN_ATTEMPTS_LEFT = "pref_pin_attempts_left"
    const val PREF_SECURITY_PROMPT = "security_prompts"
    const val PREF_CUSTOM_PIN_SECURITY_PROMPT = "custom_pin_security_prompts"
    const val PREF_CUSTOM_PIN_SECURITY_SELECTED = "custom_pin_security_selected"
    const val PREF_DEVICE_SECURITY = "preferred_device_security_option"
    /**
     * This local preference key is a different string from APIResponse.ADMIN_APP_SEC_TYPE, so the
     * incoming response field and the stored entry are named separately. The same holds for the
     * user-PIN status key on the next line.
     */
    const val PREF_ADMIN_APP_SECURITY = "InforGoAppAuthType"
    const val PREF_ADMIN_USER_PIN_STATUS = "InforGoUserPinStatus"

    /**
     * RequestCodes class for different Request Codes used in the application.
     */
    object RequestCodes {
        /**
         * These codes sit in the 1000s. They stay well under 65536, so they fit the lower 16 bits
         * that AndroidX allows for request codes started from a Fragment.
         */
        const val PERMISIONS = 1000
        const val CAMERA_PERMISSION = 1001
        const val STORAGE_PERMISSION = 1002
        const val OPEN_CAMERA = 1003
        const val LOCATION_PERMISSION = 1004
        const val AUDIO_PERMISSION = 1005
        const val DEVICE_CREATE_NEW_PIN_MAIN = 1013
        const val DEVICE_PIN_VALIDATE_SPLASH = 1011
        const val DEVICE_PIN_VALIDATE_APP_SETTINGS = 1012
        const val WRITE_STORAGE_PERMISSION = 1006
        const val USER_PIN_SET_APP_SETTINGS = 1007
        const val USER_PIN_CHANGE_APP_SETTINGS = 1008
        const val USER_PIN_VALIDATE_HOME = 1009
        const val USER_PIN_VALIDATE_APP_SETTINGS = 1010
        const val COLEMAN_AUDIO_PERMISSION = 1014
        const val OPEN_CAMERA_SETTINGS = 1023

        /**
         * A second range, 130 to 139, in the same object. A result handler has to switch on the
         * exact constant, because both ranges are ordinary ints with no marker of which group they
         * belong to.
         */
        const val PICK_QR_CODE = 130
        const val PICK_FROM_GALLERY = 131
        const val REQUEST_QR_CODE = 132
        const val REQUEST_IMAGE_CAPTURE = 134
        const val REQUEST_VIDEO_CAPTURE = 135
        const val REQUEST_AUDIO = 136
        const val REQUEST_FILE_CHOOSER = 137
        const val REQUEST_LOCATION = 138
        const val REQUEST_SELECT_TAB = 139
    }

    /**
     * MWExclude class for holding the excluded logical id prefixes.
     */
    object MWExclude {
        /**
         * This prefix has no trailing dot, unlike the two below. A startsWith test against it
         * therefore matches any id that continues straight after these characters, not only ids
         * that continue after a separator.
         */
        const val genericAppPrefix = "lid://infor.generic"
        const val osPortalLidPrefix = "lid://infor.osportal."
        /**
         * The trailing dot means HOMEPAGES_LOGICAL_ID, which is this prefix without its dot, does
         * not itself pass a startsWith test. Only ids with something after the dot do, for example
         * the prefix followed by x.
         */
        const val homePageAppPrefix = "lid://infor.homepages."
    }

    const val APP_INIT_COMPLETE = "appInitComplete"

    /**
     * A top-level REQUEST_FILE_CHOOSER (127) and RequestCodes.REQUEST_FILE_CHOOSER (137) both
     * exist. Which one a call gets depends on qualification or imports, so sender and result
     * handler must name the same one.
     */
    const val REQUEST_FILE_CHOOSER = 127
    const val REQUEST_LOCATION_SETTINGS = 126

    const val REQUEST_CAPTURE_VIDEO = 123
    const val REQUEST_CAPTURE_IMAGE = 124
    const val REQUEST_TAKE_GALLERY_IMAGE = 125
    const val REQUEST_TAKE_GALLERY_VIDEO = 122
    const val ACTIVITY_RECORD_SOUND = 121

    /**
     * This and the next constant hold the same string, so in any single key-value store they
     * address one entry, and writing through either name overwrites the other.
     */
    const val MDM_ALLOW_CUSTOM_SERVERS_LIST = "AllowCustomServersList"
    const val PREF_ALLOW_CUSTOM_SERVERS_LIST = "AllowCustomServersList"
    const val MDM_MANAGED_SERVER = "ManagedServer"
    const val ENABLE_WEB_PUSH_NOTIFICATION = "EnablePushNotification"
    const val PREF_DISABLE_MOBILE_PNS = "DisableMobilePushNotification"
    const val ALLOW_NO_LICENCE_USERS = "AllowUnenrolledUsers"
    const val ENROLLMENT_ID = "attributeValue"

    const val MAM_STATUS="EnableMAM"
    const val MAM_PROVIDER="MAMProvider"
    const val MAM_MicrosoftAndroid="mam_microsoft_intune"
    const val MAM_CONFIG="MAMSettings"
    const val MAM_ENROLLMENT_STATUS="MAMEnrollmentStatus"
    const val MAM_UN_ENROLLMENT_STATUS = "MAMUnEnrollmentStatus"
    /**
     * These short keys are different strings from the *_KEY constants below that share their
     * subject, for example MAM_UPN and MAM_UPN_KEY. Each pair therefore names two separate
     * entries.
     */
    const val MAM_TOKEN="mamToken"
    const val MAM_RESOURCE_ID="resourceId"
    const val MAM_UPN="upn"
    const val MAM_SHOULD_UPDATE_TOKEN="updateToken"
    const val MAM_AAD_ID="aadId"
    const val MAM_AUTHORITY_KEY="MAMAccountAuthority"
    const val MAM_TENANT_ID_KEY="MAMAccountTenantId"
    const val MAM_AAD_ID_KEY="MAMAccountAadId"
    const val MAM_UPN_KEY="MamAccountUpn"
    const val MAM_SIGN_OUT_ON_UN_ENROLL_USERS = "mamUnenrollOnSignOutUsers"


    const val PING_FEDERATE_HOST_URL = "PingFederateHostURL"
    const val ADAL_URL = "AdalURL"
    const val PENDING_SIGN_OUT_AUTH_URL = "PendingSignOutAuthenticationUrls"
    const val OP_LOGIN_COOKIES = "OpLoginCOokies"

    const val APP_CLIENT_ID = "AppClientId"
    const val CONTENT_APP_WEB_TOKEN = "ContentAppWebToken"
    const val USE_MINGLE_JWT_TOKEN = "useMingleJWTToken"

    const val PREF_USER_COLEMAN_GESTURE_TYPE = "PrefUserColemanGestureType"
    /**
     * Unlike the string keys around it, this and the next line are the ints 0 and 1, the only two
     * such values defined here. A stored number other than these matches neither.
     */
    const val PREF_ENABLE_COLEMAN_GESTURE_AUDIO = 0
    const val PREF_ENABLE_COLEMAN_GESTURE_CHAT = 1
    const val PREF_ENABLE_COLEMAN_GESTURE = "PrefEnableColemanGesture"
    const val PREF_USER_ENABLE_COLEMAN_GESTURE_TOGGLE = "PrefUserEnableColemanGestureToggle"
    const val PREF_ENABLE_COLEMAN_GESTURE_TOGGLE = "PrefEnableColemanGestureToggle"

    const val PREF_PORTAL_v2_TRIAL_MODE = "PrefPortalV2TrialMode"
    const val PREF_USE_NATIVE_BROWSER = "PrefUseNativeBrowser"
    const val PREF_ENABLE_MAINTENANCE_PAGE = "PrefEnableMaintenancePage"
    const val PREF_USE_LOCAL_SSO_SETTINGS = "PrefUseLocalSSOSettings"
    const val PREF_USE_DEFAULT_APP = "PrefUseDefaultApp"
    const val PREF_INFOR_GO_USE_VERSION_v2 = "PrefInforGoUseVersionV2"
    const val PREF_INFOR_GO_USE_VERSION_v1 = "PrefInforGoUseVersionV1"
    const val PREF_INFOR_GO_SERVER_VERSION_CODE = "PrefInforGoServerVersionCode"
    const val PREF_SSO_VERSION = "PrefSSOVersion"
    const val PREF_KEEP_WEB_SESSION = "PrefKeepWebSession"
    const val PREF_ION_UI_APP_TYPE = "ionUIAppShowType"

    const val PREF_PORTAL_v2_TRIAL_MODE_ENABLE = "PrefPortalV2TrialModeEnable"
    const val PREF_PORTAL_v2_TRIAL_MODE_ENABLE_LOCAL = "PrefPortalV2TrialModeEnableLocal"
    const val PREF_DEFAULT_APP_LID = "PrefDefaultAppLid"
    const val PREF_INACTIVITY_TIMEOUT_DEFAULT_APP = "inactivitytimeoutForDefaultApp"
    const val PREF_INACTIVITY_TIMEOUT_PIN_ATTEMPTS = "inactivitytimeoutForPinAttempts"
    const val PREF_SAVE_INACTIVITY_TIMEOUT_DEFAULT_APP = "SaveTimeoutForDefaultApp"
    const val PREF_SAVE_INACTIVITY_TIMEOUT_PIN_ATTEMPTS = "SaveTimeoutForPinAttempts"
    const val PREF_USER_THEME_STYLE = "SaveUserThemeStyle"
    const val PREF_USER_SPECIFIC_APP_TYPE = "SaveUserSpecificAppType"

    //-----------Notification Keys----------
    const val ION_CATEGORY = "ION_CATEGORY"
    const val ION_CATEGORY_NOTIFICATION = "ION_CATEGORY_NOTIFICATION"
    const val GO_RICH_PN = "GO_RICH_PN"
    const val WPNSVC = "wpnsvc"
    const val PREF_NOTIFICATION_CENTER_ENABLED = "notificationCenterEnabled"
    const val PREF_SHOW_NOTIFICATION_CENTER = "showNotificationCenter"

    const val IS_SPLIT_SCREEN_MODE: String = "isSplitScreenMode"
    const val THEME_STYLE: String = "ThemeStyle123"
    const val BROADCAST_ENCRYPTION_CERTIFICATE_CREATED = "Encryption certificate"
    const val PRIVACY_POLICY_URI = "http://www.vendor.example/company/privacy/"
    const val SAFE_NET_SIGNED_ATTESTATION = "signedAttestation"

    /**
     * Intent extra names. A Bundle looks keys up by exact string, so the code that puts an extra
     * and the code that reads it must use the same constant.
     */
    object ActivityExtra {
        const val AUTH_REDIRECT_CODE = "authentication_redirect_url"
        const val QR_CODE_DATA = "QRCodeInformation"
        const val QR_CODE_TEXT_FORMAT_DATA = "QRCodeTextFormatDataInformation"
        const val CLEAR_SESSION = "clear_sessions"
        const val AUTH_WITH_SCOPES = "authenticationWithScopes"
        const val SELECTED_APP_ID = "selected_app_id"
        const val SELECTED_APP_TITLE = "selected_app_title"
        const val SELECTED_SITE_GUID = "selected_site_guid"
        const val CONTENT_URL = "content_url"
        const val CONTENT_TITLE = "content_title"
        const val SHOW_INVALID_LINK = "showInvalidLinkPopup"
        const val SHOW_TENANT_NO_MATCH = "showTenantNoMatch"
        const val APPLICATION_ID = "application_id"
        const val APPLICATION_TYPE_ID = "application_type_id"
        const val DISPLAY_NAME = "display_name"
        const val LOGICAL_ID = "logical_id"
        /**
         * Holds the same string as the top-level TAB_POSTION, so either constant reads or writes
         * the same extra.
         */
        const val TAB_POSITION = "tab_position"
        const val IS_FROM_CONTENT_APP = "is_from_content_app"
        const val IS_FROM_TABS = "is_from_tabs_tray"
        const val IS_TABLET_MODE = "is_tablet_mode"
        const val DOWNLOAD_URL = "download_url"
        const val MIME_TYPE = "mime_type"
        /**
         * These extra names differ from ContextKeys.LAT and LNG, which are shorter strings, so a
         * value put under one set is not found under the other.
         */
        const val LOCATION_LAT = "latitude"
        const val LOCATION_LNG = "longitude"
        const val SEND_RESULT = "send_result"
        const val RESULT_ADDRESS = "address"
        const val IS_DRILL_BACK_APP = "is_drill_back_app"
        const val CLOSE_SETTINGS = "close_app_settings"
        const val OPEN_SETTINGS = "open_app_settings"
        const val CLOSE_ABOUT_ENVIRONMENT_SCREEN = "close_about_environment"
        const val OPEN_ABOUT_ENVIRONMENT_SCREEN = "open_about_environment"
        const val IS_FROM_SPLASH = "is_from_splash"
        const val ENABLE_SIGN_OUT = "signout_if_no_auth"
        const val IS_HOMEPAGES = "IsHomepages"
        const val IS_FROM_WELCOME_WITH_SETTINGS="GoToSettingsViaLogin"
        const val SESSION_ID = "session_identifier_for_apps"
        const val BROWSER_QR_CODE = "browser_qr_code_data"
        const val USER_AGENT = "ua"
        const val IS_ABSOLUTE_URL = "is_absolute_url"
        const val REFRESH_VIEW = "refresh_view"
        const val CLEAR_POPUP = "clear_popup_webview"
        const val NOTIFICATION_DATA = "notification_data"
        const val NOTIFICATION_DATA_OPENED = "notification_data_opened"
        const val DASHBOARD_POSITION = "dashBoard_position"
        const val SHOULD_RELOAD = "reload_home_page"
        const val CLEAR_APP_LIST = "clear_app_id_list"
        const val USE_LOCAL_PIN_ATTEMPTS = "useLocalPinAttemps"
        const val ORD_DATA_REMOVED = "OrganisationDataRemoved"
        const val SITE_GUID = "site_guid"
        const val INFOR_START_MODE = "inforStartMode"
        const val MAM_WRONG_USER_IFS = "differentEnrollmentID"
        const val EDIT_MODE = "edit_mode"
        const val DRILL_BACK_TYPE = "drill_back_type"
        const val DRILLBACK_URL = "drillbackURL"
        const val FROM_COLEMAN = "from_coleman"

        const val START_GUIDED_HELP = "start_guided_help"
        const val FAVORITE_CONTEXT = "favorite_context"
        const val DYNAMIC_SHORTCUT_NAVIGATION = "dynamic_navigation_from_shortcut"
        const val FAVORITE_ID = "favorite_id"

    }

    /**
     * Field names for context payloads. JSON lookups are case-sensitive, so each value must match
     * the payload exactly.
     */
    object ContextKeys {
        const val ADDRESS = "addr"
        const val NAME = "name"
        const val STREET_NAME = "street_name"
        const val STREET_NAME_SUB = "street_name_sub"
        const val CITY = "city"
        const val STATE = "state"
        const val COUNTY = "county"
        const val COUNTRY = "country"
        const val NEIGHBORHOOD = "neighborhood"
        const val OCEAN = "ocean"
        const val IN_LAND_WATER = "inlandWater"
        const val ZIP_CODE = "zip_code"
        const val COUNTRY_CODE = "ISOcountryCode"
        const val FILE_ID = "fileID"
        const val FILE_DATA = "fileData"
        const val FILE_TYPE = "fileType"
        const val FILE_NAME = "fileName"
        const val COORDINATES = "coordinates"
        const val LAT = "lat"
        const val LNG = "long"
        const val MAP_TYPE = "mapType"
        const val MESSAGE = "message"
        const val STATUS = "status"
        const val TYPE = "type"
        const val DATA = "data"
        const val ACTIVE = "active"
        const val COMPLETED = "completed"
        const val LINK = "link"
        const val TITLE = "title"
        const val FAVOURITE_CONTEXT = "favoriteContext"
        const val APP_MAINTENANCE_INFO = "app_maintenance_info"
        /**
         * Same string as MOBILE_SAVE_DOCUMENT in the orchestration keys. Changing one without the
         * other makes them name different things.
         */
        const val SAVE_DOCUMENT_CONTEXT = "mobile_saveDocument"
        const val ABSOLUTE_URL = "absoluteURL"
        const val LOGICAL_ID_PREF = "logical_id_prefix"
        const val SHORTCUT_CONTEXT = "shortcutContext"
        const val SHOW_FAVOURITE_CONTEXT = "showFavoriteContext"
    }

    object DevicePNConfig {
        const val PN_DEVICE_ID = "pn_device_identifier"
        const val PN_BASE_URL = "pn_un_register_base_url"
        const val PN_TENANT = "pn_tenant"
        const val PN_USER_GUID = "pn_user_guid"
        const val PN_REGISTRATION_STATUS = "pn_device_registraion_status"
    }

    /**
     * Schemes are stored without the trailing colon. That matches what Android's Uri.getScheme
     * returns, for example tel for tel:123, and building a URI from one means adding the colon.
     */
    object UrlSchemes {
        const val MAIL_TO = "mailto"
        const val SMS_TO = "smsto"
        const val TELEPHONE = "tel"
    }

    object FilesAndFolders {
        /**
         * ROOT starts with a slash and is meant to follow a base directory path. The temporary
         * file name starts with a dot, which Unix-like listings hide by default.
         */
        const val ROOT = "/InforGo"
        const val TEMP_DOWNLOAD_FILE = ".inforgo_temp_doc"
        const val APP_ICONS = "APP_ICONS"
        const val COLEMAN_CHARTS = "COLEMAN_CHARTS"
        const val SESSIONS = "SESSIONS"
    }

    object Analytics {
        /**
         * value is declared var, and each enum entry is a single shared instance, so assigning it
         * anywhere changes the label that every later reader of that entry sees.
         */
        enum class AppEvents(var value: String) {

            APP_SESSION("App Session"),
            MAM_SESSION("GO_MamSession"),
            NEW_SSO("GO_NewSSO"),
            OLD_SSO("GO_OldSSO"),
            AUTH_NATIVE_BROWSER("GO_AuthNative"),
            AUTH_CUSTOM_TABS("GO_AuthSafariVC"),
            AUTH_WEB_VIEW("GO_AuthWebview"),
            INACTIVITY_TIME_OUT("GO_InactivityTimeout"),
            SESSION_TIME_OUT("GO_SessionTimeout"),
            SESSION_TERMINATED("GO_SessionTerminated"),
            NOTIFICATION_OPEN("GO_PNOpened"),
            APP_SIGN_IN("GO_AppSignin"),
            APP_SIGN_OUT("GO_AppSignout"),
            APP_SLO("GO_AppSLO"),
            APP_FORCE_UPGRADE("GO_AppForceUpgrade"),
            TOKEN_EXCHANGE("GO_TokenExchange"),
            SESSION_RESUME("GO_SessionLaunch"),
            ACTION_TAP_ARRAY("ActionName")

        }

        /**
         * Page and Event are separate enum types, so entries such as MY_APPS in both are never
         * equal even though their value strings match.
         */
        enum class Page(var value: String) {

            SPLASH("Splash"),
            LOGIN("Login"),
            ADD_SERVER_PROFILE("Add Server Profile"),
            SERVER_PROFILE_LIST("Server Profile List"),
            SCAN_PROFILE("Scan Profile"),
            APP_SECURITY("App Security"),
            MFA_DEVICE("Device Authentication"),
            MFA_USER_PIN("Passcode"),
            DASHBOARD("Dashboard"),
            MY_APPS("My Apps"),
            FAVOURITES("Favourites"),
            PROFILE("Profile"),
            COLEMAN("Coleman DA"),
            COLEMAN_HELP("Coleman Help"),
            APP_SETTINGS("App Settings"),
            PRIVACY_POLICY("Privacy Policy"),
            ABOUT_ENVIRONMENT("About Environment"),
            CONTENT_APP("Content App"),
            RECENT_APPS("Recent Apps"),
            POPUP_VIEW("Popup view"),
            GO_RICH_PN("Go Rich PN")
        }

        /**
         * valueOf matches the entry name, not value: valueOf("SIGN_IN") returns an entry, while
         * valueOf("Sign in") throws IllegalArgumentException. Finding an entry by its label means
         * scanning entries and comparing value.
         */
        enum class Event(var value: String) {

            SIGN_IN("Sign in"),
            SETTINGS("Settings"),
            CONTINUE("Continue"),
            SCAN("Scan"),
            PICK_FROM_GALLERY("Pick From Gallery"),
            IMPORT_ION_API("Import ION API File"),
            CLEAR_DATA("Clear Data"),
            ADD_PROFILE("Add Profile"),
            MAM_POLICY_SUCCEEDED ("MAM Policy"),
            OPT_DEVICE_SECURITY("Device Security"),
            OPT_USER_PIN("User PIN"),
            MY_APPS("My Apps"),
            FAVOURITES("Favourites"),
            PROFILE("Profile"),
            COLEMAN("Coleman"),
            CONTENT_APP("Content App"),
            NATIVE_APP("Native App"),
            CHANGE_PROFILE_PIC("Change Profile Photo"),
            APP_SETTINGS("App Settings"),
            PRIVACY_POLICY("Privacy Policy"),
            ABOUT_ENVIRONMENT("About Environment"),
            SIGN_OUT("Sign out"),
            CHANGE_PIN("Change PIN"),
            SHOW_GUIDED_HELP("Show Guided Help"),
            THEME("Change Theme"),
            FAVOURITE_SEARCH("Favourite Search"),
            FAVOURITE_LAUNCH("Favourite Launch"),
            FAVOURITE_REORDER("Favourite Reorder"),
            FAVOURITE_DELETE("Favourite Delete"),
            FAVOURITE("Favourite"),
            HOME("Home"),
            RECENT_APPS("Recent Apps"),
            DOWNLOADS("Downloads"),
            NAV_BACK("Nav Back"),
            NAV_FORWARD("Nav Forward"),
            CLEAR_APPS("Clear Apps"),
            REMOVE("Remove"),
            SEND_MESSAGE("Send Message"),
            RECORD_AUDIO("Record Audio"),
            SEND_AUDIO("Send Audio"),
            HELP("Help"),
            DRILL_BACK("Drill back"),
            GRAPH_PREVIEW("Graph Preview"),
            SEARCH("Search"),
            OPT_OUT_ANALYTICS("Analytics Opted Out"),
            PROFILE_ADDED_BY_EMAIL("Profile configuration by org email"),
            PROFILE_ADDED_BY_QR("Profile configuration using QR code"),
            APP_CRASH("App Crash"),
            ENABLED_SEARCH_SESSION("Search Enabled Session"),
            ENABLED_IDM_SESSION("IDM Enabled Session"),
            V1_SESSION("V1 Session"),
            V2_SESSION("V2 Session"),
            V2_SESSION_TRAIL("V2 Trail Session"),
            EVENT_RECEIVED_PN("Recieved PN"),
            EVENT_LAUNCHED_PN("Launched PN"),
            CUSTOM_DRILLBACK_PN("Custom drillback-PN"),
            CUSTOM_API_PN("Custom API-PN"),
            SHOW_PROMPT("Show Prompt");

        }
    }

    /**
     * Numeric help and tooltip ids. Equality is the only meaning a number carries here, so ids
     * that share a value cannot be told apart by value.
     */
    object HelpPopUpKeys {
        const val MAIN_MY_APPS_TOOLTIP_ID = 1

        const val MAIN_COLEMAN_TOOLTIP_ID = 4

        /**
         * Equal to NEXT_ALL_TOOLTIP_ID below (both 100), so a check on 100 is true for either
         * name.
         */
        const val MAIN_SCREEN_HELP_ID = 100
        const val RECENT_APPS_SCREEN_HELP_ID = 103
        const val PROFILE_SCREEN_HELP_ID = 104
        const val CONTENT_FAVORITE_ICON_TOOLTIP_ID = 13
        const val CONTENT_RECENT_TABS_ICON_TOOLTIP_ID = 14

        /**
         * Both skip values are 0, so a comparison against one also accepts the other.
         */
        const val SKIP_ALL_SCREENS = 0
        const val SKIP_ALL_TOOLTIPS = 0
        const val NEXT_ALL_TOOLTIP_ID = 100


    }

    object FireBaseRemoteConfigs {
        /**
         * A Firebase Remote Config parameter name. It must match the parameter defined on the
         * console exactly, or the fetched value falls back to the default.
         */
        const val APP_VERSION_CODE = "latest_app_version_code"
    }
    /**
     * JSON field names from server responses, in mixed casing styles. Lookups are case-sensitive,
     * so PortalUrl and portalUrl would be different fields.
     */
    object APIResponse {
        //Apps Response
        const val BASE_64_AUDIO = "base64Audio"
        const val PRODUCT_NAME = "productName"
        const val CLIENT_ID = "clientId"
        const val DOMAIN = "domain"
        const val BEARER_TOKEN = "bearerToken"
        /**
         * Differs from the top-level constant of the same name only in the case of its first
         * letter, so the response field and the local key are not interchangeable.
         */
        const val USE_MINGLE_JWT_TOKEN = "UseMingleJWTToken"
        const val PAGE_NUMBER = "page_number"
        const val PAGE_SIZE = "page_size"
        const val PORTAL_URL = "PortalUrl"
        /**
         * The trailing space lets a token be appended directly: BEARER + "abc" gives "Bearer abc",
         * the form an HTTP Authorization header expects.
         */
        const val BEARER = "Bearer "
        const val VERSION_NUMBER = "versionNumber"
        const val TENANT_ID = "TenantId"
        const val PROVISIONED_APPS = "ProvisionedApps"
        const val ENABLE_DEFAULT_APP = "EnableDefaultAppForInforGo"
        const val DEFAULT_APP_INACTIVITY_TIMEOUT = "DefaultAppRefreshTime"
        const val ADMIN_APP_SEC_TYPE = "InforGoAuthType"
        const val ADMIN_USER_PIN_STATUS = "InforGoUserPin"
        const val DATA = "data"
        const val APPLICATION_ID = "ApplicationId"
        const val APPLICATION_NAME = "ApplicationName"
        const val APPLICATION_TYPE = "ApplicationType"
        const val URL = "Url"
        const val NAME = "Name"
        const val UPDATED_DATE = "UpdatedDate"
        const val APPS_LIST = "ApplicationSiteList"
        const val NATIVE_APPS_LIST = "NativeApps"
        const val USER_IS_PROFILE_PHOTO_NOT_DEFAULT = "ProfilePhoto"
        /**
         * Differs in case from the top-level SIGN_OUT_URL key, so the response field and the
         * preference entry are separate strings.
         */
        const val SIGN_OUT_URL = "SignoutUrl"
        const val PING_FEDERATE_HOST_URL = "PingFederateHostURL"
        const val ENABLE_MAINTENANCE_PAGE = "EnableMaintenancePage"
        /**
         * Unlike most fields here, these four are all upper case and must be looked up in exactly
         * that case.
         */
        const val INFOR_GO_VERSION_CODE = "INFORGOAPPVERSION"
        const val INFOR_GO_SSO_VERSION = "INFORGOSSOVERSION"
        const val INFOR_GO_USE_PORTAL_V2 = "UsePortalV2"
        const val INFOR_GO_USE_NATIVE_BROWSER = "USENATIVEBROWSER"

        //Favourites Response
        const val FAVOURITE_LIST = "favoriteList"
        const val FAVOURITE_ID = "FavoriteId"
        const val FAVOURITE_DISPLAY_ORDER = "DisplayOrder"
        /**
         * LogicalId with a capital L, while LOGICAL_ID further down is logicalId. The two name
         * different fields depending on the response they come from.
         */
        const val LOGICAL_ID_Fav = "LogicalId"

        //Skill-Help response
        const val SKILL_HELP_RESPONSE_LIST="skillHelpResponseList"

        //Errors Response
        const val ERR_ERROR_MESSAGE = "errorMessage"
        /**
         * ERR_DESCRIPTION matches the error_description field of an OAuth 2.0 error response.
         * ERR_CODE is a plain code field.
         */
        const val ERR_CODE = "code"
        const val ERR_DESCRIPTION = "error_description"
        const val ERR_LIST = "ErrorList"
        const val ERR_MESSAGE = "Message"
        const val TOKEN = "Token"

        //Coleman Response
        const val CHAT_MESSAGE_RESPONSE = "chatMessage"
        const val USER_CONV_RESPONSE = "userConversationResponse"
        const val COLEMAN_CONV_RESPONSE = "colemanConversationResponse"
        const val USER_FSR_AVAILABLE = "isFsr"
        const val ERR_STATUS_CODE = "statusCode"
        const val CHAT_USER_GUID = "chatUserGuid"
        const val OK_RESPONSE = "successResponse"
        const val SELECTED_CHOICE_RESP = "choiceResponse"
        /**
         * VALUE is capitalised, while MULTI_CHOICE_VALUE below is lower case, so the two read
         * different fields.
         */
        const val VALUE = "Value"
        const val START_TIME = "StartTime"
        const val END_TIME = "EndTime"
        const val HAS_MAINTENANCE = "HasMaintenance"
        const val HAS_MAINTENANCE_SCHD = "MaintenanceScheduled"
        const val ACTIVE_UNDER_MAINTENANCE = "ActivelyUnderMaintenance"
        const val FILTERS = "filters"
        const val TERMS = "terms"


        const val LOGICAL_ID = "logicalId"
        const val TEXT = "text"
        const val SEARCH_TARGETS = "searchTargets"
        const val SIZE = "size"
        const val DEFAULT_APP_LID = "InforGoDefaultLogicalId"


        const val MAINT_APPS_LIST = "ApplicationsList"
        const val ADMIN_MODEL = "AdminModel"
        const val USER_LIST = "userlist"
        const val USER_LIST_GROUPS="groups"
        const val USER_FIRST_NAME = "FirstName"
        const val USER_LAST_NAME = "LastName"
        const val USER_TITLE = "Title"
        const val USER_DETAIL_LIST="UserDetailList"
        const val USER_STATUS="Status"
        const val RESPONSE = "response"

        const val MESSAGES = "messages"
        const val MESSAGE = "message"
        const val IS_MESSAGES_EXISTS_AFTER = "messagesExistAfter"
        /**
         * These two are plain val inside an otherwise const object, so they follow the
         * runtime-read rule of the top-level plain val members.
         */
        val VERSION= "version"
        val USER_LANGUAGE = "userLanguage"

        const val IN_ACTIVE_TIME_OUT = "InActivityTimeOut"
        const val FALL_BACK_LANGUAGE = "FallbackLanguage"
        const val SUPPORTED_LANGUAGES_LIST = "LanguageList"
        const val IS_COLEMAN_USER = "IsColemanUser"
        const val DRILL_BACK_URL = "DrillbackURL"
        const val IS_ABSOLUTE_URL = "isAbsoluteURL"

        const val INPUT_SOURCE_TYPE = "inputSourceType"
        const val REPLY_WITH_AUDIO = "replyWithAudio"
        const val WPNSVC = "wpnsvc"

        const val MSG_TEXT = "msgText"
        const val MULTI_CHOICE_TITLE = "title"
        const val MULTI_CHOICE_VALUE = "value"
        const val MULTI_CHOICE_INDEX = "index"

        // User Display Role
        const val USER_DISPLAY_ROLE = "display"
    }

    /**
     * KeyValues class for holding the general values of the keys.
     */
    object KeyValues {
        /**
         * Two separate scales that reuse the numbers 1 and 2: 1 means device security among the
         * first three values but both methods among the admin values. A stored number must be
         * compared only against the group it was written from.
         */
        const val OPT_USER_PIN = 2
        const val OPT_DEVICE_SECURITY = 1
        const val OPT_SECURITY_NONE = 0
        const val OPT_ADMIN_SEC_BOTH = 1
        const val OPT_ADMIN_SEC_USER_PIN = 2
        const val OPT_ADMIN_SEC_DEVICE_AUTH = 3
    }
}
