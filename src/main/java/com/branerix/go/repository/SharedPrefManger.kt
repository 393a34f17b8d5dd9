/*
 * Wraps one process-wide encrypted SharedPreferences store that holds the app's settings, tokens,
 * server list and per-user choices behind typed getters and setters. getInstance must run first:
 * it opens the store and keeps a single editor in companion fields that every instance shares, and
 * each setter puts its values through that editor and applies them before returning. Getters
 * ending in !! throw while the store is unopened, while those using ?: return their default. The
 * checked entry of the stored server list supplies the base URL and the tenant that, together with
 * userGuid, keys the per-tenant, per-user JSON maps for gesture, theme, PIN and app-selection
 * values. Each key is a literal or a Constants value shared by a getter and its setter, so both
 * sides must change together or stored values become unreachable.
 */
package com.branerix.go.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.models.ProvisionedApps
import com.branerix.go.models.SearchContextResponse
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.models.UserResponse
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.utils.Constants
import com.securepreferences.SecurePreferences
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds no state of its own; every member reads or writes through the companion's prefs and
 * editor, so any instance sees the same data.
 */
class SharedPrefManger {

    companion object{
        private var instance: SharedPrefManger? = null
        private var prefs: SharedPreferences? = null
        /**
         * One editor serves every setter. Values are committed per call, except where a setter
         * chains several puts before a single apply so they are written together.
         */
        internal var editor: SharedPreferences.Editor? = null

        /**
         * Only the first call uses context; later calls return the existing instance and ignore
         * their argument. prefs and editor are assigned before instance, so on the calling thread
         * a non-null instance means both are already set.
         */
        fun getInstance(context: Context): SharedPrefManger {
            if (instance == null) {
                synchronized(this) {
                    prefs = SecurePreferences(context)
                    editor = prefs?.edit()
                    instance = SharedPrefManger()
                }
            }
            return instance!!
        }
    }

    fun setAnalyticsDisplayed(status: Boolean) =
        editor?.putBoolean(Constants.ANALYTICS_DISPLAYED, status)?.apply()

    /**
     * One of the four signals isPreferencesDataExist checks; clearPreferences sets it back to
     * false.
     */
    fun isAnalyticsDisplayed(): Boolean {
        return prefs?.getBoolean(Constants.ANALYTICS_DISPLAYED, false)!!
    }

    var isWelcomeDisplayed: Boolean
        get() {
            return prefs?.getBoolean(Constants.WELCOME_DISPLAYED, false)!!
        }
        set(isDisplayed) {
            editor?.putBoolean(Constants.WELCOME_DISPLAYED, isDisplayed)?.apply()
        }

    var isEmailHelpDisplayed: Boolean
        get() {
            return prefs?.getBoolean(Constants.EMAIL_HELP_DISPLAYED, false)!!
        }
        set(isDisplayed) {
            editor?.putBoolean(Constants.EMAIL_HELP_DISPLAYED, isDisplayed)?.apply()
        }

    /**
     * Expects a JSON array of ServerSettingModel, as read back by serverSettingsArray.
     */
    fun setServerSettingsArray(mStrArray: String) =
        editor?.putString(Constants.SERVER_SETTING_ARRAY, mStrArray)?.apply()

    /**
     * Each read parses a new list, so changing its entries stores nothing until the list is
     * serialized and passed to setServerSettingsArray. Every method below that edits servers
     * follows that read, modify and write shape. A missing or empty string gives an empty list.
     */
    val serverSettingsArray: ArrayList<ServerSettingModel>
        get() {
            val str_data = prefs?.getString(Constants.SERVER_SETTING_ARRAY, "")
            return if (str_data.isNullOrEmpty()) {
                ArrayList()
            } else {
                Gson().fromJson(str_data, object : TypeToken<ArrayList<ServerSettingModel>>() {}.type)
            }
        }

    /**
     * single throws unless exactly one entry is checked. The catch then marks the last entry
     * checked in the freshly parsed copy only, without rewriting storage. For example, stored [A
     * unchecked, B unchecked] returns B as checked while storage keeps both unchecked, and an
     * empty list returns null.
     */
    val defaultServerModel: ServerSettingModel?
        get() {
            val serverSettingsArray = serverSettingsArray
            return try {
                serverSettingsArray.single { it.isChecked }
            } catch (e: Exception) {
                with(serverSettingsArray){
                    if(this.isNotEmpty()) {
                        this.last().isChecked = true
                        this.single { it.isChecked }
                    } else{
                        null
                    }
                }
            }
        }

    /**
     * Checks the entry at position without clearing the others, so an entry that was already
     * checked stays checked. A null position writes the list back unchanged, an out-of-range
     * position throws before any write, and an empty list writes nothing.
     */
    fun setDefaultServerModel(position: Int? = null) {
        val tempList = serverSettingsArray
        if (tempList.isNotEmpty()) {
            position?.let { tempList[it].isChecked = true }
            Timber.e("TenantID || DefaultServerSet ")
            val str_data = Gson().toJson(tempList)
            setServerSettingsArray(str_data)
        }
    }

    /**
     * Null input is ignored. With a position, the entry at that index is replaced and an
     * out-of-range index throws; without one, the model is appended at the end.
     */
    fun addServerSettingsModel(
        serverSettingModel: ServerSettingModel?,
        position: Int? = null,
        shouldCheck: Boolean = true
    ) {
        if (serverSettingModel == null) {
            return
        }
        if (shouldCheck) {
            // unCheckAllModels writes storage before tempList is read below, so the read already
            // has every old entry unchecked. Reading first would write the old checked flag back
            // next to the new one.
            unCheckAllModels()
            serverSettingModel.isChecked = true
        }
        val tempList = serverSettingsArray
        position?.let {
            tempList[it] = serverSettingModel
        } ?: run {
            tempList.add(serverSettingModel)
        }

        // A list with one entry always has it checked, even when shouldCheck is false, so
        // defaultServerModel has a selection to return.
        if (tempList.size == 1) {
            tempList[0].isChecked = true
        }
        val str_data = Gson().toJson(tempList)
        setServerSettingsArray(str_data)
    }

    /**
     * An out-of-range position throws from removeAt before the write, and the empty catch leaves
     * storage as it was. Removing the checked entry leaves none checked, so defaultServerModel
     * then falls back to the last remaining entry.
     */
    fun removeSettingsModel(position: Int) {
        val tempList = serverSettingsArray
        try {
            tempList.removeAt(position)
            val str_data = Gson().toJson(tempList)
            setServerSettingsArray(str_data)
        } catch (e: Exception) {
        }
    }

    /**
     * Writes immediately even for an empty list, where the stored value becomes an empty JSON
     * array that reads back as an empty list.
     */
    fun unCheckAllModels() {
        val tempList = serverSettingsArray
        tempList.forEach { it.isChecked = false }
        val str_data = Gson().toJson(tempList)
        setServerSettingsArray(str_data)
    }

    /**
     * Each defaultServerModel access reparses storage. With host h and tenant T the result is
     * "h/T/". A null field is inserted by the template as the text null, and having no server
     * gives an empty string.
     */
    val baseUrl: String
        get() {
            return if (defaultServerModel == null) {
                return ""
            } else {
                "${defaultServerModel?.ionHostUrl}/${defaultServerModel?.tenantId}/"
            }
        }

    //Setter/Getter
    fun saveNotificationData(notificationData: String) =
        editor?.putString("notification_data", notificationData)?.apply()

    /**
     * Private; its only reader is isPreferencesDataExist, where an empty string counts as no data.
     */
    private fun getNotificationData(): String? {
        return if (prefs == null) {
            null
        } else {
            prefs?.getString("notification_data", "")
        }
    }

    //Setter/Getter for opened notification
    fun saveOpenedNotificationData(notification: String) =
        editor?.putString("notification_data_opened", notification)?.apply()

    /**
     * Kept under its own key, separate from notification_data; clearPreferences resets only the
     * other one.
     */
    val openedNotificationData: String?
        get() {
            return if (prefs == null) {
                null
            } else {
                prefs?.getString("notification_data_opened", "")
            }
        }

    /**
     * A missing key reads as an empty string rather than null; only an unopened store gives null.
     * userPin builds its bearer header from this value.
     */
    var accessToken: String?
        get() {
            return prefs?.let { it.getString(Constants.ACCESS_TOKEN, "")!! }
        }
        set(accessToken) {
            editor?.putString(Constants.ACCESS_TOKEN, accessToken)?.apply()
        }

    /**
     * isPreferencesDataExist checks this with isNullOrEmpty, so a missing key and an empty string
     * both count as having no refresh token.
     */
    var refreshToken: String?
        get() {
            return prefs?.getString(Constants.REFRESH_TOKEN, "")!!
        }
        set(refreshToken) {
            editor?.putString(Constants.REFRESH_TOKEN, refreshToken)?.apply()
        }

    /**
     * Unlike most string getters here, a missing key gives null rather than an empty string.
     */
    var fedAlertTaskID: String?
        get() {
            return prefs?.getString(Constants.FEDALERTTASK_ID, null)
        }
        set(id) {
            editor?.putString(Constants.FEDALERTTASK_ID, id)?.apply()
        }

    var searchQuery: String?
        get() {
            return prefs?.getString(Constants.SEARCH_QUERY, "")!!
        }
        set(refreshToken) {
            editor?.putString(Constants.SEARCH_QUERY, refreshToken)?.apply()
        }

    fun setAccessTokenExpiresIn(expiresIn: String) =
        editor?.putString(Constants.EXPIRES_IN, expiresIn)?.apply()

    fun getAccessTokenExpiresIn(): Long? {
        return prefs?.getLong(Constants.EXPIRES_IN, 0)!!
    }

    /**
     * Raw JSON stored under the same key that userObject and userDetails parse with Gson, so
     * writing here replaces what they read.
     */
    var userObjectLegacy: String?
        get() {
            return prefs?.getString(Constants.USER_DETAILS, null)?.let {
                return it
            }
        }
        set(userObj) {
            Timber.e("Set Obj Called${userObj}")
            editor?.putString(Constants.USER_DETAILS, userObj)?.apply()
        }

    /**
     * Setting null removes the key instead of writing text, so later reads of this property,
     * userDetails and userObjectLegacy all give null.
     */
    var userObject: UserResponse?
        get() {
            return prefs?.getString(Constants.USER_DETAILS, null)?.let {
                return Gson().fromJson(it, UserResponse::class.java)
            }
        }
        set(userObj) {
            Timber.e("Set Obj Called ${userObj}")
            userObj?.also {
                editor?.putString(Constants.USER_DETAILS, Gson().toJson(userObj))?.apply()
            } ?: editor?.remove(Constants.USER_DETAILS)?.apply()
        }

    /**
     * Takes the first element of UserDetailList. A null string, a missing array or any parse
     * failure is caught and gives null.
     */
    val userDetailsLegacy: JSONObject?
        get() {
            return try {
                JSONObject(userObjectLegacy).optJSONArray("UserDetailList").optJSONObject(0)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Reads the same key as userObject, which is also the key the setter writes.
     */
    var userDetails: UserResponse?
        get() {
            return prefs?.getString(Constants.USER_DETAILS, null)?.let {
                return Gson().fromJson(it, UserResponse::class.java)
            }
        }
        set(userDetailsObj) {
            // Unlike userObject's setter, null is passed to Gson and stored in its serialized form
            // instead of removing the key.
            editor?.putString(Constants.USER_DETAILS, Gson().toJson(userDetailsObj))?.apply()
        }

    //Search Context Response SetterGetter
    fun saveSearchContextResponse(scr: SearchContextResponse?) =
        editor?.putString(Constants.SEARCH_CONTEXT_RESPONSE, Gson().toJson(scr))?.apply()

    /**
     * Nothing stored gives null, and Gson parses whatever saveSearchContextResponse wrote under
     * the same key.
     */
    val searchContextResponse: SearchContextResponse?
        get() {
            val strData = prefs?.getString(Constants.SEARCH_CONTEXT_RESPONSE, null)
            return strData?.let { return Gson().fromJson(strData, SearchContextResponse::class.java) }
                ?: null
        }

    //Apps logical id response set/get
    suspend fun saveappslistLogicalIdResponse(list: ArrayList<ProvisionedApps>) {
        val str_data = Gson().toJson(list)
        withContext(Dispatchers.IO) {
            editor?.putString(Constants.APPS_LOGICAL_ID_RESPONSE, str_data)?.apply()
        }
    }

    /**
     * When nothing is stored, an empty list is returned.
     */
    fun getappslistLogicalIdResponse(): ArrayList<ProvisionedApps> {
        val str_data = prefs?.getString(Constants.APPS_LOGICAL_ID_RESPONSE, null)
        return Gson().fromJson<ArrayList<ProvisionedApps>>(
            str_data,
            object : TypeToken<ArrayList<ProvisionedApps>>() {}.type
        ) ?: ArrayList()
    }

    /**
     * The source depends on isOPEnv. It is either the UserGUID field of the first UserDetailList
     * entry in the legacy JSON, or else the ifsPersonId of the first user in userObject. A missing
     * array or an empty user list throws inside the try and gives null. Every per-user JSON map
     * below keys users by this value, so switching isOPEnv changes which entries those maps reach.
     */
    val userGuid: String?
        get() {
            return try {
                if (isOPEnv) JSONObject(userObjectLegacy).optJSONArray("UserDetailList")
                    .optJSONObject(0).optString("UserGUID") else userObject?.response?.userlist?.get(
                    0
                )?.ifsPersonId
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Always reads userObject, whatever isOPEnv says. An empty user list throws from get(0) and is
     * caught as null.
     */
    val userName: String?
        get() {
            return try {
                userObject?.response?.userlist?.get(0)?.userName
            } catch (e: Exception) {
                null
            }
        }

    var signOutUrl: String?
        get() {
            return prefs?.getString(Constants.SIGN_OUT_URL, "")
        }
        set(signOutUrl) {
            editor?.putString(Constants.SIGN_OUT_URL, signOutUrl)?.apply()
        }

    fun setWPNSVCUrl(wpnsvcUrl: String) =
        editor?.putString("wpnsvc", wpnsvcUrl)?.apply()

    fun getWPNSVCUrl(): String? {
        return prefs?.getString("wpnsvc", null)
    }

    /**
     * A missing key reads as 0. The setter unwraps its argument, so a null value throws before
     * anything is written.
     */
    var inActivityTimeOut: Long?
        get() {
            return prefs?.getLong(Constants.INACTIVITY_TIMEOUT, 0)
        }
        set(value) {
            editor?.putLong(Constants.INACTIVITY_TIMEOUT, value!!)?.apply()
        }

    fun setMFAServerTimeOut(mfaServerTimeOut: Long?) =
        editor?.putLong(Constants.MFA_SERVER_TIMEOUT, mfaServerTimeOut!!)?.apply()

    fun getMFAServerTimeOut(): Long?  {
        return prefs?.getLong(Constants.MFA_SERVER_TIMEOUT, 0)
    }

    /**
     * Routes through getMFAServerTimeOut and setMFAServerTimeOut, so the property and the
     * functions share one key and the same null handling.
     */
    var mfaServerTimeOut: Long?
        get() = getMFAServerTimeOut()
        set(value) {
            setMFAServerTimeOut(value)
        }

    /**
     * Stored under a different key from saveTimeout; the two values are independent.
     */
    fun setMFASaveTimeout(mfaSaveTimeOut: Long) =
        editor?.putLong(Constants.MFA_SAVE_TIME_OUT, mfaSaveTimeOut)?.apply()

    fun getMFASaveTimeout(): Long?  {
        return prefs?.getLong(Constants.MFA_SAVE_TIME_OUT, 0)
    }

    var saveTimeout: Long?
        get() {
            return prefs?.getLong(Constants.SAVE_TIME_OUT, 0)
        }
        set(saveTimeOut) {
            editor?.putLong(Constants.SAVE_TIME_OUT, saveTimeOut!!)?.apply()
        }

    fun setFireBaseToken(token: String?) =
        editor?.putString(Constants.FIREBASE_REGISTRATION_KEY, token)?.apply()

    fun getFireBaseToken(): String? {
        return prefs?.getString(Constants.FIREBASE_REGISTRATION_KEY, "")
    }

    /**
     * Returns the text before the first colon of the stored token, so "abc:def" gives "abc" and a
     * token without a colon comes back whole.
     */
    val deviceIDFromFirebaseToken: String
        get() {
            val str = prefs?.getString(Constants.FIREBASE_REGISTRATION_KEY, "")
            return if (str.isNullOrEmpty()) {
                return str!!
            } else {
                str.split(":")[0]
            }
        }

    /**
     * Puts the value on the shared editor and applies it.
     */
    fun setDeviceRegistration(z: Boolean) = editor?.putBoolean("pn_device_registraion_status", z)?.also { it.apply() }

    /**
     * Reads the key that setDeviceRegistration writes; the literal must stay spelled exactly as it
     * is in both places.
     */
    val isDeviceRegistered: Boolean
        get() {
            return prefs?.getBoolean("pn_device_registraion_status", false) ?: false
        }

    fun saveMAMLoginAccount(upn: String, aadId: String, tenantID: String, authorityID: String) {
        // This first apply is Kotlin's scope function, which returns the editor with four puts
        // queued. The trailing ?.apply() belongs to the Editor and writes all four values
        // together.
        editor?.apply {
            putString("MamAccountUpn", upn)
            putString("MAMAccountAadId", aadId)
            putString("MAMAccountTenantId", tenantID)
            putString("MAMAccountAuthority", authorityID)
        }?.apply()
    }

    /**
     * A missing upn reads as an empty string, while the other three entries read as null.
     */
    fun getMAMLoginAccount(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("MamAccountUpn", prefs?.getString("MamAccountUpn", ""))
            put("MAMAccountAadId", prefs?.getString("MAMAccountAadId", null))
            put("MAMAccountTenantId", prefs?.getString("MAMAccountTenantId", null))
            put("MAMAccountAuthority", prefs?.getString("MAMAccountAuthority", null))
        }
    }

    /**
     * Removes the same four keys that saveMAMLoginAccount writes, in a single apply.
     */
    fun clearMAMLoginAccount() {
        editor?.apply {
            remove("MamAccountUpn")
            remove("MAMAccountAadId")
            remove("MAMAccountTenantId")
            remove("MAMAccountAuthority")
        }?.apply()
    }

    /**
     * Writes all five values in one apply, and null string arguments are passed straight to
     * putString. EnableMAM is read back by isMAMEnable and the other four by getMAMConfig.
     */
    fun setMAMConfig(
        mamStatus: Boolean,
        mamProvider: String?,
        adalUrl: String?,
        appClientID: String?,
        allowUnenrollUsers: Boolean
    ) {
        editor?.putBoolean("EnableMAM", mamStatus)?.putString("MAMProvider", mamProvider)
            ?.putString("AdalURL", adalUrl)?.putString("AppClientId", appClientID)
            ?.putBoolean("AllowUnenrolledUsers", allowUnenrollUsers)?.apply()
    }

    fun isMAMEnable(): Boolean {
        return prefs?.getBoolean("EnableMAM", false)!!
    }

    var enrollmentID: String?
        get() {
            return prefs?.getString("attributeValue", null)
        }
        set(enrollmentId) {
            editor?.putString("attributeValue", enrollmentId)?.apply()
        }

    /**
     * Leaves out EnableMAM, which is read only through isMAMEnable.
     */
    fun getMAMConfig(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("MAMProvider", prefs?.getString("MAMProvider", null))
            put("AdalURL", prefs?.getString("AdalURL", null))
            put("AppClientId", prefs?.getString("AppClientId", null))
            put("AllowUnenrolledUsers", prefs?.getBoolean("AllowUnenrolledUsers", false))
        }
    }

    fun setEnrollmentStatus(status: Boolean) =
        editor?.putBoolean("MAMEnrollmentStatus", status)?.apply()

    val isMAMEnrolled: Boolean
        get() {
            return prefs?.getBoolean("MAMEnrollmentStatus", false)!!
        }

    /**
     * updateToken is stored as true exactly when token is null. It is written alongside the other
     * four values in one apply.
     */
    fun setMAMTokenSettings(token: String?, aadId: String, resourceId: String, upn: String) {
        editor?.putBoolean("updateToken", (token == null))?.putString("mamToken", token)
            ?.putString("aadId", aadId)?.putString("resourceId", resourceId)
            ?.putString("upn", upn)?.apply()
    }

    /**
     * Adds userGUID to the stored set when status is true and removes it when status is false,
     * then writes the whole set back. For example, {a} with (b, true) becomes {a, b}, and {a} with
     * (a, false) becomes empty. Adding a GUID that is already present, or removing one that is
     * absent, leaves the set unchanged.
     */
    fun setUnEnrollOnSignOutOpt(userGUID: String, status: Boolean) {
        var res: MutableSet<String>? =
            prefs?.getStringSet("mamUnenrollOnSignOutUsers", mutableSetOf<String>())
        // An unopened store returns null from the read above, so a new empty set is used in that
        // case.
        if(res == null){
            res = mutableSetOf<String>()
        }
        if (res.isEmpty()) {
            if (status) res.add(userGUID)
        } else {
            if (status) {
                if (!res.contains(userGUID)) {
                    res.add(userGUID)
                }
            } else {
                if (res.contains(userGUID)) {
                    res.remove(userGUID)
                }
            }
        }
        editor?.putStringSet("mamUnenrollOnSignOutUsers", res)?.apply()
    }

    /**
     * Checks the current user from userGuid. When no user GUID can be resolved, the answer is
     * false.
     */
    val isUnEnrollOnSignOutOpted: Boolean
        get() {
            userGuid?.let {
                return prefs?.getStringSet("mamUnenrollOnSignOutUsers", emptySet<String>())
                    ?.contains(it) ?: false
            }
            return false
        }

    /**
     * clearPreferences sets this to true, not false.
     */
    var isSharedWithDevelopers: Boolean
        get() {
            return prefs?.getBoolean("shared_with_developers123", false)!!
        }
        set(isShared) {
            editor?.putBoolean("shared_with_developers123", isShared)?.apply()
        }

    var language: String?
        get() {
            return prefs?.getString("FallBackLanguage", null)
        }
        set(language) {
            editor?.putString("FallBackLanguage", language)?.apply()
        }

    /**
     * Writes all four push-notification values in one apply so they are stored as a group.
     */
    fun setPNConfig(userGUID: String, deviceToken: String, tenant: String, baseUrl: String) {
        editor?.putString("pn_user_guid", userGUID)?.putString("pn_device_identifier", deviceToken)
            ?.putString("pn_tenant", tenant)?.putString("pn_un_register_base_url", baseUrl)?.apply()
    }

    /**
     * Called by clearPreferences. isPreferencesDataExist then treats a null pn_user_guid as no
     * data.
     */
    fun clearPNConfig() {
        editor?.putString("pn_user_guid", null)?.putString("pn_device_identifier", null)
            ?.putString("pn_tenant", null)?.putString("pn_un_register_base_url", null)?.apply()
    }

    fun getPNConfig(): HashMap<String, String?> {
        return hashMapOf<String, String?>().apply {
            put("pn_user_guid", prefs?.getString("pn_user_guid", null))
            put("pn_device_identifier", prefs?.getString("pn_device_identifier", null))
            put("pn_tenant", prefs?.getString("pn_tenant", null))
            put("pn_un_register_base_url", prefs?.getString("pn_un_register_base_url", null))
        }
    }

    /**
     * Resets only these settings; the access token, server list, user object and per-user maps
     * stay in place. Four of these writes reset exactly the signals isPreferencesDataExist checks:
     * analytics, notification data, the push-notification user GUID and the refresh token. After
     * this call that method finds none of them set.
     */
    fun clearPreferences() {
        setAnalyticsDisplayed(false)
        clearPNConfig()
        isSharedWithDevelopers = true
        saveNotificationData("")
        refreshToken = null
        setMAMConfig(false, null, null, null, false)
    }

    /**
     * Returns true as soon as any one of the four signals is present; a false answer needs all
     * four to be absent.
     */
    fun isPreferencesDataExist(): Boolean {
        if (!isAnalyticsDisplayed() && getNotificationData().isNullOrEmpty() && getPNConfig()["pn_user_guid"] == null && refreshToken.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Copies the current global gesture type into a JSON map shaped {tenant: {userGuid: value}}
     * and stores it. The tenant is the checked server's tenantId, lowercased with the default
     * locale. Without a checked server or a resolved userGuid the !! operators throw. For example,
     * stored {"abc":{"u1":2}} with tenant ABC, user u2 and global type 1 becomes
     * {"abc":{"u1":2,"u2":1}}, and a user who is already present is overwritten.
     */
    fun saveUserColemanGestureType() {
        val str_data = prefs?.getString("PrefUserColemanGestureType", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(userGuid!!, getColemanEnableGestureType())
                    )
                }.also {
                    editor?.putString("PrefUserColemanGestureType", it.toString())?.apply()
                }
            } else {
                // An existing tenant gets the user added or replaced inside its own map. A new
                // tenant gets a fresh inner map, and other tenants are left untouched.
                JSONObject(str_data).also {
                    if (it.has(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(userGuid!!, getColemanEnableGestureType())
                    } else {
                        it.put(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(userGuid!!, getColemanEnableGestureType())
                        )
                    }
                }.also {
                    editor?.putString("PrefUserColemanGestureType", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * Falls back to the global gesture type when the tenant or user has no entry, or when any
     * lookup throws. A tenant that exists without this user also gives the global gesture type.
     */
    val userColemanGestureType: Int?
        get() {
            return try {
                defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                    prefs?.getString("PrefUserColemanGestureType", null)?.let { str ->
                        JSONObject(str).let {
                            if (it.has(tenant) && it.getJSONObject(tenant).has(userGuid!!)) it.getJSONObject(tenant).optInt(userGuid!!)
                                .let { if (it.toString().isEmpty()) getColemanEnableGestureType() else it }
                            else getColemanEnableGestureType()
                        }
                    } ?: getColemanEnableGestureType()

                }
            } catch (e: Exception) {
                getColemanEnableGestureType()
            }
        }

    /**
     * When tenantID is given, it is lowercased and used in place of the checked server's tenant.
     * forTenant drops that tenant's whole map; otherwise only the current userGuid's entry is
     * removed. If nothing is stored or the tenant is absent, storage is not rewritten.
     */
    fun deleteUserColemanGestureType(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("PrefUserColemanGestureType", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(userGuid!!)

                        }
                        editor?.putString("PrefUserColemanGestureType", it.toString())
                            ?.apply()
                    } else {
                        return
                    }
                }
            } ?: return

        }
    }

    /**
     * Uses the same {tenant: {userGuid: value}} shape as the gesture type, holding the global
     * toggle from isColemanGestureEnabled under its own key.
     */
    fun saveUserColemanGestureEnabled() {
        val str_data =
            prefs?.getString("PrefUserEnableColemanGestureToggle", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(userGuid!!, isColemanGestureEnabled())
                    )
                }.also {
                    editor?.putString("PrefUserEnableColemanGestureToggle", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        try {
                            it.getJSONObject(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))
                                .put(userGuid!!, isColemanGestureEnabled())

                        } catch (e: Exception) { //Fall back to false for this user
                            it.getJSONObject(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))
                                .put(userGuid!!, false)
                        }

                    } else {
                        it.put(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(
                                userGuid!!,
                                isColemanGestureEnabled()
                            )
                        )
                    }
                }.also {
                    editor?.putString("PrefUserEnableColemanGestureToggle", it.toString())
                        ?.apply()
                }
            }
        }
    }

    /**
     * Unlike the gesture type, an existing tenant without this user gives optBoolean's false, not
     * the global toggle. Only a missing tenant, nothing stored, or a lookup that throws falls back
     * to isColemanGestureEnabled.
     */
    fun getUserColemanGestureEnabled(): Boolean {
        return try {
            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("PrefUserEnableColemanGestureToggle", null)?.let { str ->
                    JSONObject(str.toString()).let {
                        if (it.has(tenant)) it.getJSONObject(tenant)
                            .optBoolean(userGuid!!)
                            .let { if (it.toString().isEmpty()) isColemanGestureEnabled() else it }
                        else isColemanGestureEnabled()

                    }
                } ?: isColemanGestureEnabled()
            }
        } catch (e: Exception) {
            isColemanGestureEnabled()
        }
    }

    /**
     * Follows the same tenant and forTenant rules as deleteUserColemanGestureType, applied to the
     * toggle map. A missing tenant leaves storage untouched.
     */
    fun deleteUserColemanGestureEnabled(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("PrefUserEnableColemanGestureToggle", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(userGuid!!)
                        }
                        editor?.putString("PrefUserEnableColemanGestureToggle", it.toString())
                            ?.apply()
                    }
                }
            } ?: return

        }
    }


    //GetterSetter for is coleman gesture enable for all servers
    fun isColemanGestureEnabled(): Boolean {
        // Defaults to true when unset. The per-user toggle save copies this value, and the
        // per-user read falls back to it.
        return prefs?.getBoolean("PrefEnableColemanGestureToggle", true) ?: true
    }


    fun setColemanGestureEnabled(value: Boolean) {
        editor?.putBoolean("PrefEnableColemanGestureToggle", value)?.apply()
    }

    //GetterSetter for coleman gesture type
    fun setColemanEnableGestureType(enableColeman: Int) =
        editor?.putInt("PrefEnableColemanGesture", enableColeman)?.apply()

    /**
     * Defaults to 1 when unset. The per-user gesture save copies this value, and the per-user read
     * falls back to it.
     */
    fun getColemanEnableGestureType(): Int? {
        return prefs?.getInt("PrefEnableColemanGesture", 1)
    }

    /**
     * Copies themeStyle, whose default depends on the SDK level, into the per-tenant, per-user
     * theme map. It uses the same shape, key rules and throwing cases as the gesture-type save.
     */
    fun saveUserThemeStyle() {
        val str_data = prefs?.getString("SaveUserThemeStyle", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(userGuid!!, themeStyle)
                    )
                }.also {
                    editor?.putString("SaveUserThemeStyle", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(userGuid!!, themeStyle)
                    } else {
                        it.put(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(userGuid!!, themeStyle)
                        )
                    }
                }.also {
                    editor?.putString("SaveUserThemeStyle", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * A tenant without this user yields optInt()'s 0 rather than the global theme. A missing
     * tenant or a failed lookup yields themeStyle.
     */
    val userThemeStyle: Int?
        get() {
            return try {
                defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                    prefs?.getString("SaveUserThemeStyle", null)?.let { str ->
                        JSONObject(str).let {
                            if (it.has(tenant)) it.getJSONObject(tenant).optInt(userGuid!!)
                                .let { if (it.toString().isEmpty()) themeStyle else it }
                            else themeStyle
                        }
                    } ?: themeStyle

                }
            } catch (e: Exception) {
                themeStyle
            }
        }

    /**
     * When tenantID is given, it replaces the checked server's tenant. forTenant drops every
     * user's theme for that tenant; otherwise only the current user's entry is removed.
     */
    fun deleteUserThemeStyle(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("SaveUserThemeStyle", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(userGuid!!)
                        }
                        editor?.putString("SaveUserThemeStyle", it.toString())
                            ?.apply()
                    }
                }
            } ?: return

        }
    }

    /**
     * With nothing stored, the default is 2 on API 29 and above and 0 below, so the same unset key
     * reads differently across devices. The setter unwraps its argument, so null throws.
     */
    var themeStyle: Int?
        get() {
            return if (Build.VERSION.SDK_INT >= 29) prefs?.getInt(
                "ThemeStyle123",
                2
            ) else prefs?.getInt(
                "ThemeStyle123",
                0
            )
        }
        //GetterSetter for Theme
        set(themeStyle) {
            editor?.putInt("ThemeStyle123", themeStyle!!)?.apply()
        }

    /**
     * Stored separately from isScreenCaptureEnabled, and neither getter reads the other; unlike
     * the block properties, nothing here combines admin and local values.
     */
    var isAdminEnabledScreenCapture: Boolean
        get() {
            return prefs?.getBoolean("admin_setting_screen_capture", false) ?: false
        }
        set(value) {
            editor?.putBoolean("admin_setting_screen_capture", value)?.apply()
        }

    /**
     * Defaults to true when unset, as do the two custom PIN flags below.
     */
    var isSecurityPromptEnabled: Boolean
        get() {
            return prefs?.getBoolean("security_prompts", true) ?: true
        }
        set(value) {
            editor?.putBoolean("security_prompts", value)?.apply()
        }

    var isScreenCaptureEnabled: Boolean
        get() {
            return prefs?.getBoolean(
                "screen_capture", false
            ) ?: false
        }
        set(value) {
            editor?.putBoolean("screen_capture", value)?.apply()
        }

    fun isCustomPinSecurityPromptEnabled(): Boolean {
        return prefs?.getBoolean("custom_pin_security_prompts", true) ?: true
    }

    fun setCustomPinSecurityPromptEnabled(value: Boolean) {
        editor?.putBoolean("custom_pin_security_prompts", value)?.apply()
    }

    fun isCustomPinSecuritySelected(): Boolean {
        return prefs?.getBoolean("custom_pin_security_selected", true) ?: true
    }

    fun setCustomPinSecuritySelected(value: Boolean) {
        editor?.putBoolean("custom_pin_security_selected", value)?.apply()
    }

    /**
     * The admin and local guided-help flags use separate keys; neither getter reads the other.
     */
    var isAdminEnabledGuidedHelp: Boolean
        get() {
            return prefs?.getBoolean("admin_setting_enable_guided_help", false) ?: false
        }
        set(value) {
            editor?.putBoolean("admin_setting_enable_guided_help", value)?.apply()
        }

    var isLocalEnabledGuidedHelp: Boolean
        get() {
            return prefs?.getBoolean("local_setting_enable_guided_help", false) ?: false
        }
        set(value) {
            editor?.putBoolean("local_setting_enable_guided_help", value)?.apply()
        }

    var isWhatsNewShown: Boolean
        get() {
            return prefs?.getBoolean("whats_new_shown", false) ?: false
        }
        set(value) {
            editor?.putBoolean("whats_new_shown", value)?.apply()
        }

    fun isFromLogOut(): Boolean {
        return prefs?.getBoolean("IsFromLogout", false) ?: false
    }

    fun setFromLogOut(value: Boolean) {
        editor?.putBoolean("IsFromLogout", value)?.apply()
    }

    fun isFromLogIn(): Boolean {
        return prefs?.getBoolean("IsFromLogIn", false) ?: false
    }

    fun setFromLogIn(value: Boolean) {
        editor?.putBoolean("IsFromLogIn", value)?.apply()
    }

    var isGuidedHelpShown: Boolean
        get() {
            return prefs?.getBoolean("guided_help_shown", false) ?: false
        }
        set(value) {
            editor?.putBoolean("guided_help_shown", value)?.apply()
        }

    var shouldAllowJailBrokenDevices: Boolean
        get() {
            return prefs?.getBoolean("AllowJailBrokenDevices", false) ?: false
        }
        set(value) {
            editor?.putBoolean("AllowJailBrokenDevices", value)?.apply()
        }

    var useMingleJWTToken: Boolean
        get() {
            return prefs?.getBoolean("useMingleJWTToken", false) ?: false
        }
        set(value) {
            editor?.putBoolean("useMingleJWTToken", value)?.apply()
        }

    /**
     * Defaults to 0, while adminOptAppSecurityType below uses its own key and defaults to 1.
     */
    var appSecurityType: Int
        get() {
            return prefs?.getInt("preferred_device_security_option", 0) ?: 0
        }
        set(value) {
            editor?.putInt("preferred_device_security_option", value)?.apply()
        }

    /**
     * A single plain string, separate from the per-tenant, per-user PIN map that saveUserPin and
     * userPin use.
     */
    var deprecatedUserPin: String?
        get() {
            return prefs?.getString("user_pin_code", null)
        }
        set(value) {
            editor?.putString("user_pin_code", value)?.apply()
        }

    /**
     * Empty and null input are both stored as null, so the getter never returns an empty string
     * written through this setter.
     */
    var pingFederateHostURL: String?
        get() {
            return prefs?.getString("PingFederateHostURL", null)
        }
        set(value) {
            var pingUrl: String? = value

            if (pingUrl.isNullOrEmpty())
                pingUrl = null

            editor?.putString("PingFederateHostURL", pingUrl)?.apply()
        }

    var enableWebPushNotifications: Boolean
        get() {
            return prefs?.getBoolean("EnablePushNotification", true) ?: true
        }
        set(value) {
            editor?.putBoolean("EnablePushNotification", value)?.apply()
        }

    var adminOptAppSecurityType: Int
        get() {
            return prefs?.getInt("InforGoAppAuthType", 1)
                ?: 1
        }
        set(value) {
            editor?.putInt("InforGoAppAuthType", value)?.apply()
        }

    var shouldSaveUserPin: Boolean
        get() {
            return prefs?.getBoolean("InforGoUserPinStatus", false) ?: false
        }
        set(value) {
            editor?.putBoolean("InforGoUserPinStatus", value)?.apply()
        }

    var enableMaintenancePage: Boolean
        get() {
            return prefs?.getBoolean("PrefEnableMaintenancePage", false) ?: false
        }
        set(value) {
            editor?.putBoolean("PrefEnableMaintenancePage", value)?.apply()
        }

    /**
     * Stores the PIN in the all_user_pin_codes map as {tenant: {userGuid: pin}}, replacing any
     * earlier PIN for that user. It throws without a checked server or a resolved userGuid.
     */
    fun saveUserPin(userPin: String) {
        val str_data = prefs?.getString("all_user_pin_codes", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(userGuid!!, userPin)
                    )
                }.also {
                    editor?.putString("all_user_pin_codes", it.toString())?.apply()
                }
            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(userGuid!!, userPin)
                    } else {
                        it.put(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(userGuid!!, userPin)
                        )
                    }
                }.also {
                    editor?.putString("all_user_pin_codes", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * Returns null when there is no checked server, nothing is stored, or the tenant has no map.
     */
    val userPin: String?
        get() {
            if (defaultServerModel == null) return null
            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("all_user_pin_codes", null)?.let { str ->
                    JSONObject(str).also {
                        if (it.has(tenant)) {
                            var userPin = ""
                            val json = it.getJSONObject(tenant)
                            // Without a stored user GUID, the user is looked up on the server and
                            // this call waits for the answer.
                            if (userGuid == null) {
                                // The client is built from baseUrl, so it targets the checked
                                // server, and the request carries accessToken as a bearer token.
                                // runBlocking holds the calling thread until the request returns.
                                val goApiService = ApiServiceFactory
                                    .getGoApiService(
                                        baseUrl,
                                        true
                                    )

                                // No stored user id: look it up on the server
                                runBlocking {
                                    // The same bearer header Helper.getAuthHeader() builds
                                    val response = goApiService.getUsersMe("Bearer $accessToken")
                                    // A null or failed response leaves userPin empty, and the
                                    // check below turns that into null.
                                    if (response!=null){
                                        if(response.isSuccessful){
                                            // The first returned user's ifsPersonId is used as the
                                            // key, the same field userGuid reads outside the OP
                                            // environment.
                                            userPin = json.optString(response.body()?.response?.userlist?.get(0)?.ifsPersonId, "0000").toString()
                                        }
                                    }
                                }
                            }else{
                                userPin = json.optString(userGuid!!, "0000").toString()
                            }
                            // Both optString's fallback "0000" and an empty result are treated as
                            // no PIN and fall through to null.
                            if(userPin!="0000" && userPin!="")
                                return  userPin
                        }
                    }
                }
            }
            return null
        }


    /**
     * When tenantID is given, it replaces the checked server's tenant. forTenant drops every PIN
     * stored for that tenant; otherwise only the current user's PIN is removed.
     */
    fun deleteUserPin(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("all_user_pin_codes", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(userGuid!!)

                        }
                        editor?.putString("all_user_pin_codes", it.toString())?.apply()
                    } else {
                        return
                    }
                }
            } ?: return
        }
    }

    /**
     * Defaults to 1 when unset, while the native-browser value below defaults to 0.
     */
    fun getSSOVersion(): Int {
        return prefs?.getInt("PrefSSOVersion", 1) ?: 1
    }

    fun setSSOVersion(value: Int) {
        editor?.putInt("PrefSSOVersion", value)?.apply()
    }

    fun getUseNativeBrowser(): Int {
        return prefs?.getInt("PrefUseNativeBrowser", 0) ?: 0
    }

    fun setUseNativeBrowser(value: Int) {
        editor?.putInt("PrefUseNativeBrowser", value)?.apply()
    }

    fun getUseLocalSSOSettings(): Boolean {
        return prefs?.getBoolean("PrefUseLocalSSOSettings", false) ?: false
    }

    fun setUseLocalSSOSettings(value: Boolean) {
        editor?.putBoolean("PrefUseLocalSSOSettings", value)?.apply()
    }

    //Default App Set/Get
    fun getUseDefaultApp(): Boolean {
        return prefs?.getBoolean("PrefUseDefaultApp", false) ?: false
    }

    fun setUseDefaultApp(value: Boolean) {
        editor?.putBoolean("PrefUseDefaultApp", value)?.apply()
    }

    var defaultAppLid: String?
        get() {
            return prefs?.getString("PrefDefaultAppLid", null)
        }
        set(value) {
            editor?.putString("PrefDefaultAppLid", value)?.apply()
        }

    fun getInforGoServerVersionCode(): Int {
        return prefs?.getInt("PrefInforGoServerVersionCode", 0) ?: 0
    }

    fun setInforGoServerVersionCode(value: Int) {
        editor?.putInt("PrefInforGoServerVersionCode", value)?.apply()
    }

    var inforGoUsePortalV2: Boolean
        get() {
            return prefs?.getBoolean("PrefInforGoUseVersionV2", false) ?: false
        }
        set(value) {
            editor?.putBoolean("PrefInforGoUseVersionV2", value)?.apply()
        }

    var portalV2Trial: Int
        get() {
            return prefs?.getInt("PrefPortalV2TrialMode", 0) ?: 0
        }
        set(value) {
            editor?.putInt("PrefPortalV2TrialMode", value)?.apply()
        }

    /**
     * The trial-mode flag and its local counterpart use separate keys. Only the local setter logs
     * the value it writes.
     */
    var isV2TrialModeEnabled: Boolean
        get() {
            return prefs?.getBoolean("PrefPortalV2TrialModeEnable", false) ?: false
        }
        set(value) {
            editor?.putBoolean(
                "PrefPortalV2TrialModeEnable", value
            )?.apply()
        }

    var trialModeEnableLocal: Boolean
        get() {
            return prefs?.getBoolean("PrefPortalV2TrialModeEnableLocal", false) ?: false
        }
        set(value) {
            Timber.e("trialModerEnableLocal Set value $value")
            editor?.putBoolean("PrefPortalV2TrialModeEnableLocal", value)?.apply()
        }

    /**
     * Defaults to true, whereas isIDMUser below is stored under IsIDMEnabled and defaults to
     * false.
     */
    var isIDMAppEnabled: Boolean
        get() {
            return prefs?.getBoolean("IsIDMAppEnabled", true) ?: true
        }
        set(value) {
            editor?.putBoolean("IsIDMAppEnabled", value)?.apply()
        }

    var isIDMUser: Boolean
        get() {
            return prefs?.getBoolean("IsIDMEnabled", false) ?: false

        }
        set(value) {
            editor?.putBoolean("IsIDMEnabled", value)?.apply()
        }

    var isUserColemanEnabled: Boolean
        get() {
            return prefs?.getBoolean("IsColemanEnabled", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IsColemanEnabled", value)?.apply()
        }

    /**
     * Defaults to true when unset, unlike most flags here.
     */
    var allowCustomServerList: Boolean
        get() {
            return prefs?.getBoolean("AllowCustomServersList", true) ?: true
        }
        set(value) {
            editor?.putBoolean("AllowCustomServersList", value)?.apply()
        }

    /**
     * Access counts as blocked when either the local flag or the admin flag is set: a local true
     * wins, otherwise getAdminBlockCameraAccess decides. Setting false writes only the local flag,
     * so an admin true still blocks. The microphone, photo library and location properties below
     * follow the same rule.
     */
    var blockCameraAccess: Boolean
        get() {
            return when {
                prefs?.getBoolean("BLOCK_CAMERA_ACCESS", false) == true -> true
                else -> getAdminBlockCameraAccess()
            }
        }
        set(value) {
            editor?.putBoolean("BLOCK_CAMERA_ACCESS", value)?.apply()
        }

    var blockMicroPhoneAccess: Boolean
        get() {
            return when {
                prefs?.getBoolean("BLOCK_MICROPHONE_ACCESS", false) == true -> true
                else -> getAdminBlockMicrophoneAccess()
            }
        }
        set(value) {
            editor?.putBoolean("BLOCK_MICROPHONE_ACCESS", value)?.apply()
        }

    var blockPhotoLibAccess: Boolean
        get() {
            return when {
                prefs?.getBoolean("BLOCK_PHOTOLIB_ACCESS", false) == true -> true
                else -> getAdminBlockPhotoLibraryAccess()
            }
        }
        set(value) {
            editor?.putBoolean("BLOCK_PHOTOLIB_ACCESS", value)?.apply()
        }

    var blockLocationAccess: Boolean
        get() {
            return when {
                prefs?.getBoolean("BLOCK_LOCATION_ACCESS", false) == true -> true
                else -> getAdminBlockLocationAccess()
            }
        }
        set(value) {
            editor?.putBoolean("BLOCK_LOCATION_ACCESS", value)?.apply()
        }

    /**
     * Each admin flag is read as the fallback by its matching block property. Setting an admin
     * flag never touches the local flag.
     */
    fun getAdminBlockMicrophoneAccess(): Boolean {
        return prefs?.getBoolean("ADMIN_BLOCK_MICROPHONE_ACCESS", false) ?: false
    }

    fun setAdminBlockMicrophoneAccess(value: Boolean) {
        editor?.putBoolean("ADMIN_BLOCK_MICROPHONE_ACCESS", value)?.apply()
    }

    fun getAdminBlockCameraAccess(): Boolean {
        return prefs?.getBoolean("ADMIN_BLOCK_CAMERA_ACCESS", false) ?: false
    }

    fun setAdminBlockCameraAccess(value: Boolean) {
        editor?.putBoolean("ADMIN_BLOCK_CAMERA_ACCESS", value)?.apply()
    }

    fun getAdminBlockLocationAccess(): Boolean {
        return prefs?.getBoolean("ADMIN_BLOCK_LOCATION_ACCESS", false) ?: false
    }

    fun setAdminBlockLocationAccess(value: Boolean) {
        editor?.putBoolean("ADMIN_BLOCK_LOCATION_ACCESS", value)?.apply()
    }

    fun getAdminBlockPhotoLibraryAccess(): Boolean {
        return prefs?.getBoolean("ADMIN_BLOCK_PHOTO_LIBRARY_ACCESS", false) ?: false
    }

    fun setAdminBlockPhotoLibraryAccess(value: Boolean) {
        editor?.putBoolean("ADMIN_BLOCK_PHOTO_LIBRARY_ACCESS", value)?.apply()
    }

    fun getKeepWebSession(): Boolean {
        return prefs?.getBoolean("PrefKeepWebSession", false) ?: false
    }

    fun setKeepWebSession(value: Boolean) {
        editor?.putBoolean("PrefKeepWebSession", value)?.apply()
    }

    /**
     * Read through prefs!!, so calling it before getInstance throws instead of returning the
     * default. The same holds for the other default-app and PIN-attempt values below.
     */
    fun getInActivityTimOutForDefaultApp(): Long {
        return prefs!!.getLong("inactivitytimeoutForDefaultApp", 120000)
    }

    fun setInActivityTimOutForDefaultApp(value: Long) {
        editor?.putLong("inactivitytimeoutForDefaultApp", value)?.apply()
    }

    /**
     * Reads -1 when nothing has been saved.
     */
    fun getSaveTimeOutForDefaultApp(): Long {
        return prefs!!.getLong("SaveTimeoutForDefaultApp", -1)
    }

    fun setSaveTimeOutForDefaultApp(value: Long) {
        editor?.putLong("SaveTimeoutForDefaultApp", value)?.apply()
    }

    fun getTimeoutForPinAttempts(): Long {
        return prefs!!.getLong("inactivitytimeoutForPinAttempts", 21600000)
    }

    fun setTimeoutForPinAttempts(value: Long) {
        editor?.putLong("inactivitytimeoutForPinAttempts", value)?.apply()
    }

    var saveTimeOutForPinAttempts: Long
        get() {
            return prefs!!.getLong("SaveTimeoutForPinAttempts", -1)
        }
        set(value) {
            editor?.putLong("SaveTimeoutForPinAttempts", value)?.apply()
        }

    /**
     * Reads 5 until a value is stored, and throws if the store is unopened.
     */
    var pinAttempts: Int
        get() {
            return prefs!!.getInt("pref_pin_attempts_left", 5)
        }
        set(value) {
            editor?.putInt("pref_pin_attempts_left", value)?.apply()
        }

    var ionApiVersion: String?
        get() {
            return prefs?.getString("pref_ionapi_version", null)
        }
        set(value) {
            editor?.putString("pref_ionapi_version", value)?.apply()
        }

    /**
     * Stored as a Long that reads -1 until something is written.
     */
    var contentAppWebToken: Long
        get() {
            return prefs!!.getLong("ContentAppWebToken", -1)

        }
        set(value) {
            editor?.putLong("ContentAppWebToken", value)?.apply()
        }

    var isNCAppNotificationEnabled: Boolean
        get() {
            return prefs?.getBoolean("IsIONNCAppNotificationEnabled", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IsIONNCAppNotificationEnabled", value)?.apply()
        }

    var isInboxNotificationEnabled: Boolean
        get() {
            return prefs?.getBoolean("IsIONInboxNotificationEnabled", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IsIONInboxNotificationEnabled", value)?.apply()

        }

    /**
     * Kept under its own key; userGuid never reads this value.
     */
    var ifsUserGUID: String?
        get() {
            return prefs?.getString(Constants.IFS_USER_GUID, null)
        }
        set(value) {
            editor?.putString(Constants.IFS_USER_GUID, value)?.apply()
        }

    var rolesContextObject: String?
        get() {
            return prefs?.getString(Constants.IFS_ROLES_OBJECT, null)
        }
        set(value) {
            editor?.putString(Constants.IFS_ROLES_OBJECT, value)?.apply()
        }

    fun isCompletedLogin(): Boolean {
        return prefs?.getBoolean(Constants.IS_COMPLETED_LOGIN, false) ?: false
    }

    fun setCompletedLogin(value: Boolean) {
        editor?.putBoolean(Constants.IS_COMPLETED_LOGIN, value)?.apply()
    }

    var pendingFavoriteContextTId: String?
        get() {
            return prefs?.getString(Constants.PENDING_FAVORITE_CONTEXT_TID, null)
        }
        set(value) {
            editor?.putString(Constants.PENDING_FAVORITE_CONTEXT_TID, value)?.apply()
        }

    /**
     * A separate flag: writing the pending context or its tenant id does not change it.
     */
    var isPendingFavoriteContext: Boolean
        get() {
            return prefs?.getBoolean(Constants.IS_PENDING_FAVORITE_CONTEX, false) ?: false
        }
        set(value) {
            editor?.putBoolean(Constants.IS_PENDING_FAVORITE_CONTEX, value)?.apply()
        }

    var pendingFavoriteContext: String?
        get() {
            return prefs?.getString(Constants.PENDING_FAVORITE_CONTEXT, null)
        }
        set(value) {
            editor?.putString(Constants.PENDING_FAVORITE_CONTEXT, value)?.apply()
        }

    var favCLogicalId: String?
        get() {
            return prefs?.getString(Constants.FAV_C_LOGICAL_ID, null)
        }
        set(value) {
            editor?.putString(Constants.FAV_C_LOGICAL_ID, value)?.apply()
        }

    var favContext: String?
        get() {
            return prefs?.getString(Constants.FAV_CONTEXT, null)
        }
        set(value) {
            editor?.putString(Constants.FAV_CONTEXT, value)?.apply()
        }

    var isInValidURL: Boolean
        get() {
            return prefs?.getBoolean("IsinValidURLCL", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IsinValidURLCL", value)?.apply()
        }

    var isTenantNotMatched: Boolean
        get() {
            return prefs?.getBoolean("IsTenantNotMatchedCL", false) ?: false
        }
        set(value) {
            editor?.putBoolean("IsTenantNotMatchedCL", value)?.apply()
        }

    var disableMobilePNS: Boolean
        get() {
            return prefs?.getBoolean("DisableMobilePushNotification", false) ?: false
        }
        set(value) {
            editor?.putBoolean("DisableMobilePushNotification", value)?.apply()
        }

    /**
     * Kept under its own key; userGuid does not read it.
     */
    fun getUserGUIDLegacy(): String? {
        return prefs?.getString(Constants.USER_GUID_LEGACY, null)
    }

    fun setUserGUIDLegacy(value: String?) {
        editor?.putString(Constants.USER_GUID_LEGACY, value)?.apply()

    }

    /**
     * Global flag that getUserSpecificAppSelection overwrites with the stored per-user value.
     */
    fun isNotificationCenterEnabled(): Boolean {
        return prefs?.getBoolean("notificationCenterEnabled", false) ?: false
    }

    fun setNotificationCenterEnabled(value: Boolean) {
        editor?.putBoolean("notificationCenterEnabled", value)?.apply()
    }

    var ionUIType: Int
        get() {
            return prefs?.getInt("ionUIAppShowType", 0) ?: 0
        }
        set(value) {
            editor?.putInt("ionUIAppShowType", value)?.apply()
        }

    /**
     * Copies the global notification-center flag into the per-tenant, per-user map under
     * SaveUserSpecificAppType. A missing checked server or userGuid throws from the !! operators.
     */
    @Throws(JSONException::class)
    fun saveUserSpecificAppSelection() {
        val str_data = prefs?.getString("SaveUserSpecificAppType", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(userGuid!!, isNotificationCenterEnabled())
                    )
                }.also {
                    editor?.putString("SaveUserSpecificAppType", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()))) {
                        it.getJSONObject(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())
                        ).put(userGuid!!, isNotificationCenterEnabled())
                    } else {
                        it.put(
                            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(userGuid!!, isNotificationCenterEnabled())
                        )
                    }
                }.also {
                    editor?.putString("SaveUserSpecificAppType", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * When the tenant exists, the per-user value is written into the global flag, and that global
     * flag is then returned. A user missing from an existing tenant gives optBoolean's false, so
     * the global flag is overwritten with false. A missing tenant, nothing stored, or a thrown
     * lookup returns the global flag without writing anything.
     */
    fun getUserSpecificAppSelection(): Boolean {
        return try {
            defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("SaveUserSpecificAppType", null)?.let { str ->
                    JSONObject(str).let {
                        if (it.has(tenant)) {
                            it.getJSONObject(tenant).optBoolean(userGuid!!)
                                .let { setNotificationCenterEnabled(it) }
                        }
                        isNotificationCenterEnabled()
                    }
                } ?: isNotificationCenterEnabled()

            }
        } catch (e: Exception) {
            isNotificationCenterEnabled()
        }
    }

    /**
     * When tenantID is given, it replaces the checked server's tenant. forTenant drops that
     * tenant's map; otherwise only this user's entry is removed, and a missing tenant writes
     * nothing.
     */
    @Throws(JSONException::class)
    fun deleteUserSpecificAppSelection(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: defaultServerModel!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("SaveUserSpecificAppType", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(userGuid!!)
                        }
                        editor?.putString("SaveUserSpecificAppType", it.toString())
                            ?.apply()
                    } else {
                        return
                    }
                }
            } ?: return

        }
    }

    /**
     * Chooses where userGuid comes from, and through it the user key of every per-user map.
     */
    var isOPEnv: Boolean
        get() {
            return prefs?.getBoolean("IsOpEnv", false) ?: false

        }
        set(value) {
            editor?.putBoolean("IsOpEnv", value)?.apply()
        }

    /**
     * The key's spelling, OpLoginCOokies, must match exactly between this getter and its setter.
     */
    fun getOpLoginCookies(): String? {
        return prefs?.getString("OpLoginCOokies", null)
    }

    fun setOpLoginCookies(value: String?) {
        editor?.putString("OpLoginCOokies", value)?.apply()
    }
}
