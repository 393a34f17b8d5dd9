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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Single store for app settings, session data and per-user values, backed by SecurePreferences.
 * Every getter and setter goes through the shared prefs and editor in the companion object, so all
 * instances see the same data.
 */
class SharedPrefManger {

    companion object{
        private var instance: SharedPrefManger? = null
        private var prefs: SharedPreferences? = null
        private var editor: SharedPreferences.Editor? = null

        /**
         * Builds the store and one shared editor on the first call only. Later calls ignore the
         * context and return the same instance. The null check sits outside the synchronized
         * block, and the block does not re-check it.
         */
        fun getInstance(context: Context): SharedPrefManger {
            if (instance == null) {
                synchronized(this) {
                    // The editor is created once here and reused by every setter. Each apply()
                    // commits whatever that one editor has pending at that moment.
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

    fun isAnalyticsDisplayed(): Boolean {
        return prefs?.getBoolean(Constants.ANALYTICS_DISPLAYED, false)!!
    }

    fun isWelcomeDisplayed(): Boolean {
        return prefs?.getBoolean(Constants.WELCOME_DISPLAYED, false)!!
    }

    fun setWelcomeDisplayed(isDisplayed: Boolean) =
        editor?.putBoolean(Constants.WELCOME_DISPLAYED, isDisplayed)?.apply()

    fun isEmailHelpDisplayed(): Boolean {
        return prefs?.getBoolean(Constants.EMAIL_HELP_DISPLAYED, false)!!
    }

    fun setEmailHelpDisplayed(isDisplayed: Boolean) =
        editor?.putBoolean(Constants.EMAIL_HELP_DISPLAYED, isDisplayed)?.apply()

    /**
     * Expects a JSON array of ServerSettingModel, as read back by getServerSettingsArray().
     */
    fun setServerSettingsArray(mStrArray: String) =
        editor?.putString(Constants.SERVER_SETTING_ARRAY, mStrArray)?.apply()

    /**
     * A missing or empty stored value gives a new empty list. Each call parses a fresh list, so
     * changing it does not change the store until the list is saved again.
     */
    fun getServerSettingsArray(): ArrayList<ServerSettingModel> {
        val str_data = prefs?.getString(Constants.SERVER_SETTING_ARRAY, "")
        return if (str_data.isNullOrEmpty()) {
            ArrayList()
        } else {
            Gson().fromJson(str_data, object : TypeToken<ArrayList<ServerSettingModel>>() {}.type)
        }
    }

    /**
     * Returns the one server entry marked checked. If no entry is checked, or more than one is,
     * single() throws. In that case the last entry is marked checked and selected again. The
     * change is made only to the list read in this call and is not saved. With two or more entries
     * already checked, the retry throws again and the exception escapes this method. An empty list
     * returns null.
     */
    fun getDefaultServerModel(): ServerSettingModel? {
        val serverSettingsArray = getServerSettingsArray()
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
     * A null position re-saves the list unchanged. A position outside the list throws
     * IndexOutOfBoundsException. Other entries are not unchecked here, so callers that need a
     * single selection call unCheckAllModels() first.
     */
    fun setDefaultServerModel(position: Int? = null) {
        val tempList = getServerSettingsArray()
        if (tempList.isNotEmpty()) {
            position?.let { tempList[it].isChecked = true }
            Timber.e("TenantID || DefaultServerSet ")
            val str_data = Gson().toJson(tempList)
            setServerSettingsArray(str_data)
        }
    }

    /**
     * With shouldCheck, every stored entry is unchecked and saved before the list is re-read. That
     * makes the new entry the only checked one. A non-null position replaces that slot, and it
     * must already exist or set() throws. A null position appends the entry.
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
            unCheckAllModels()
            serverSettingModel.isChecked = true
        }
        val tempList = getServerSettingsArray()
        position?.let {
            tempList[it] = serverSettingModel
        } ?: run {
            tempList.add(serverSettingModel)
        }

        // A list with one entry always has it checked, even when shouldCheck is false, so
        // getDefaultServerModel() has a selection to return.
        if (tempList.size == 1) {
            tempList[0].isChecked = true
        }
        val str_data = Gson().toJson(tempList)
        setServerSettingsArray(str_data)
    }

    /**
     * An out-of-range position throws inside the try, which is swallowed. The stored list is then
     * left as it was.
     */
    fun removeSettingsModel(position: Int) {
        val tempList = getServerSettingsArray()
        try {
            tempList.removeAt(position)
            val str_data = Gson().toJson(tempList)
            setServerSettingsArray(str_data)
        } catch (e: Exception) {
        }
    }

    fun unCheckAllModels() {
        val tempList = getServerSettingsArray()
        tempList.forEach { it.isChecked = false }
        val str_data = Gson().toJson(tempList)
        setServerSettingsArray(str_data)
    }

    fun getBaseUrl(): String {
        return if (getDefaultServerModel() == null) {
            return ""
        } else {
            "${getDefaultServerModel()?.ionHostUrl}/${getDefaultServerModel()?.tenantId}/"
        }
    }

    //Setter/Getter
    fun saveNotificationData(notificationData: String) =
        editor?.putString("notification_data", notificationData)?.apply()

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

    fun getOpenedNotificationData(): String? {
        return if (prefs == null) {
            null
        } else {
            prefs?.getString("notification_data_opened", "")
        }
    }

    fun setAccessToken(accessToken: String) =
        editor?.putString(Constants.ACCESS_TOKEN, accessToken)?.apply()

    /**
     * Returns "" when the key is absent. Returns null only when the store was never built.
     */
    fun getAccessToken(): String? {
        return prefs?.let { it.getString(Constants.ACCESS_TOKEN, "")!! }
    }

    fun setRefreshToken(refreshToken: String?) =
        editor?.putString(Constants.REFRESH_TOKEN, refreshToken)?.apply()

    fun getRefreshToken(): String {
        return prefs?.getString(Constants.REFRESH_TOKEN, "")!!
    }

    fun setFedAlertTaskID(id: String?) =
        editor?.putString(Constants.FEDALERTTASK_ID, id)?.apply()

    fun getFedAlertTaskID(): String? {
        return prefs?.getString(Constants.FEDALERTTASK_ID, null)
    }

    fun setSearchQuery(refreshToken: String?) =
        editor?.putString(Constants.SEARCH_QUERY, refreshToken)?.apply()

    fun getSearchQuery(): String {
        return prefs?.getString(Constants.SEARCH_QUERY, "")!!
    }

    fun setAccessTokenExpiresIn(expiresIn: String) =
        editor?.putString(Constants.EXPIRES_IN, expiresIn)?.apply()

    fun getAccessTokenExpiresIn(): Long? {
        return prefs?.getLong(Constants.EXPIRES_IN, 0)!!
    }

    /**
     * A null user removes the stored details, so later reads return null.
     */
    fun setUserObject(userObj: UserResponse?) {
        Timber.e("Set Obj Called ${userObj}")
        userObj?.also {
            editor?.putString(Constants.USER_DETAILS, Gson().toJson(userObj))?.apply()
        } ?: editor?.remove(Constants.USER_DETAILS)?.apply()
    }

    fun setUserObjectLegacy(userObj: String) {
        Timber.e("Set Obj Called${userObj}")
        editor?.putString(Constants.USER_DETAILS, userObj)?.apply()
    }

    fun getUserObjectLegacy(): String? {
        return prefs?.getString(Constants.USER_DETAILS, null)?.let {
            return it
        }
    }

    fun getUserObject(): UserResponse? {
        return prefs?.getString(Constants.USER_DETAILS, null)?.let {
            return Gson().fromJson(it, UserResponse::class.java)
        }
    }

    fun setUserDetails(userDetailsObj: UserResponse) {
        editor?.putString(Constants.USER_DETAILS_RESPONSE, Gson().toJson(userDetailsObj))?.apply()
    }

    /**
     * Returns the first entry of "UserDetailList" from the raw stored user string. If it is
     * missing or cannot be parsed, the error is caught and null is returned.
     */
    fun getUserDetailsLegacy(): JSONObject? {
        return try {
            JSONObject(getUserObjectLegacy()).optJSONArray("UserDetailList").optJSONObject(0)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads the same key as getUserObject(), not the key written by setUserDetails().
     */
    fun getUserDetails(): UserResponse? {
        return prefs?.getString(Constants.USER_DETAILS, null)?.let {
            return Gson().fromJson(it, UserResponse::class.java)
        }
    }

    //Search Context Response SetterGetter
    fun saveSearchContextResponse(scr: SearchContextResponse?) =
        editor?.putString(Constants.SEARCH_CONTEXT_RESPONSE, Gson().toJson(scr))?.apply()

    fun getSearchContextResponse(): SearchContextResponse? {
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
     * When nothing is stored, Gson parses null input and returns null, although the declared type
     * is non-null.
     */
    fun getappslistLogicalIdResponse(): ArrayList<ProvisionedApps> {
        val str_data = prefs?.getString(Constants.APPS_LOGICAL_ID_RESPONSE, null)
        return Gson().fromJson(
            str_data,
            object : TypeToken<ArrayList<ProvisionedApps>>() {}.type
        )
    }

    /**
     * In the OP environment the GUID comes from "UserGUID" in the raw stored JSON. Otherwise it
     * comes from the first userlist entry's ifsPersonId. Any failure along either path returns
     * null.
     */
    fun getUserGuid(): String? {
        return try {
            if (Repository.sharedPrefManger.isOPEnv()) JSONObject(getUserObjectLegacy()).optJSONArray("UserDetailList")
                .optJSONObject(0).optString("UserGUID") else getUserObject()?.response?.userlist?.get(
                0
            )?.ifsPersonId
        } catch (e: Exception) {
            null
        }
    }

    /**
     * An empty user list throws inside get(0), and that case returns null.
     */
    fun getUserName(): String? {
        return try {
            getUserObject()?.response?.userlist?.get(0)?.userName
        } catch (e: Exception) {
            null
        }
    }

    fun setSignOutUrl(signOutUrl: String) =
        editor?.putString(Constants.SIGN_OUT_URL, signOutUrl)?.apply()

    fun getSignOutUrl(): String? {
        return prefs?.getString(Constants.SIGN_OUT_URL, "")
    }

    fun setWPNSVCUrl(wpnsvcUrl: String) =
        editor?.putString("wpnsvc", wpnsvcUrl)?.apply()

    fun getWPNSVCUrl(): String? {
        return prefs?.getString("wpnsvc", null)
    }

    fun getInActivityTimeOut(): Long? {
        return prefs?.getLong(Constants.INACTIVITY_TIMEOUT, 0)
    }

    /**
     * A null value throws at the !! operator before anything is written. setMFAServerTimeOut below
     * behaves the same way.
     */
    fun setInActivityTimeOut(value: Long?) {
        editor?.putLong(Constants.INACTIVITY_TIMEOUT, value!!)?.apply()
    }

    fun setMFAServerTimeOut(mfaServerTimeOut: Long?) =
        editor?.putLong(Constants.MFA_SERVER_TIMEOUT, mfaServerTimeOut!!)?.apply()

    fun getMFAServerTimeOut(): Long?  {
        return prefs?.getLong(Constants.MFA_SERVER_TIMEOUT, 0)
    }

    fun setMFASaveTimeout(mfaSaveTimeOut: Long) =
        editor?.putLong(Constants.MFA_SAVE_TIME_OUT, mfaSaveTimeOut)?.apply()

    fun getMFASaveTimeout(): Long?  {
        return prefs?.getLong(Constants.MFA_SAVE_TIME_OUT, 0)
    }

    fun setSaveTimeout(saveTimeOut: Long) =
        editor?.putLong(Constants.SAVE_TIME_OUT, saveTimeOut)?.apply()

    fun getSaveTimeout(): Long?  {
        return prefs?.getLong(Constants.SAVE_TIME_OUT, 0)
    }

    fun setFireBaseToken(token: String?) =
        editor?.putString(Constants.FIREBASE_REGISTRATION_KEY, token)?.apply()

    fun getFireBaseToken(): String? {
        return prefs?.getString(Constants.FIREBASE_REGISTRATION_KEY, "")
    }

    /**
     * Returns the text before the first ':' of the stored registration token. For "abc:xyz" that
     * is "abc", and a token without ':' comes back whole. When nothing is stored, the stored "" is
     * returned.
     */
    fun getDeviceIDFromFirebaseToken(): String {
        val str = prefs?.getString(Constants.FIREBASE_REGISTRATION_KEY, "")
        return if (str.isNullOrEmpty()) {
            return str!!
        } else {
            str.split(":")[0]
        }
    }

    /**
     * Puts the value on the shared editor without calling apply(). It is written only when a later
     * setter applies the editor.
     */
    fun setDeviceRegistration(z: Boolean) = editor?.putBoolean("pn_device_registraion_status", z)

    fun isDeviceRegistered(): Boolean {
        return prefs?.getBoolean("pn_device_registraion_status", false) ?: false
    }

    fun saveMAMLoginAccount(upn: String, aadId: String, tenantID: String, authorityID: String) {
        editor?.apply {
            putString("MamAccountUpn", upn)
            putString("MAMAccountAadId", aadId)
            putString("MAMAccountTenantId", tenantID)
            putString("MAMAccountAuthority", authorityID)
        }?.apply()
    }

    /**
     * The UPN falls back to "" while the other three fall back to null. Callers see different
     * empty values for an unsaved account.
     */
    fun getMAMLoginAccount(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("MamAccountUpn", prefs?.getString("MamAccountUpn", ""))
            put("MAMAccountAadId", prefs?.getString("MAMAccountAadId", null))
            put("MAMAccountTenantId", prefs?.getString("MAMAccountTenantId", null))
            put("MAMAccountAuthority", prefs?.getString("MAMAccountAuthority", null))
        }
    }

    fun clearMAMLoginAccount() {
        editor?.apply {
            remove("MamAccountUpn")
            remove("MAMAccountAadId")
            remove("MAMAccountTenantId")
            remove("MAMAccountAuthority")
        }?.apply()
    }

    fun setMAMConfig(
        mamStatus: Boolean,
        mamProvider: String?,
        adalUrl: String?,
        appClientID: String?,
        allowUnenrollUsers: Boolean
    ) {
        // All five values are chained on the shared editor and applied in one call.
        editor?.putBoolean("EnableMAM", mamStatus)?.putString("MAMProvider", mamProvider)
            ?.putString("AdalURL", adalUrl)?.putString("AppClientId", appClientID)
            ?.putBoolean("AllowUnenrolledUsers", allowUnenrollUsers)?.apply()
    }

    fun setEnrollmentID(enrollmentId: String?) =
        editor?.putString("attributeValue", enrollmentId)?.apply()

    fun isMAMEnable(): Boolean {
        return prefs?.getBoolean("EnableMAM", false)!!
    }

    fun getEnrollmentID(): String? {
        return prefs?.getString("attributeValue", null)
    }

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

    fun isMAMEnrolled(): Boolean {
        return prefs?.getBoolean("MAMEnrollmentStatus", false)!!
    }

    fun setMAMTokenSettings(token: String?, aadId: String, resourceId: String, upn: String) {
        // "updateToken" is stored as true exactly when no token is passed.
        editor?.putBoolean("updateToken", (token == null))?.putString("mamToken", token)
            ?.putString("aadId", aadId)?.putString("resourceId", resourceId)
            ?.putString("upn", upn)?.apply()
    }

    /**
     * Keeps the set of user GUIDs that opted to unenroll on sign-out. Passing status true adds the
     * GUID, and false removes it. A set without the GUID stays unchanged when status is false.
     */
    fun setUnEnrollOnSignOutOpt(userGUID: String, status: Boolean) {
        var res: MutableSet<String>? =
            prefs?.getStringSet("mamUnenrollOnSignOutUsers", mutableSetOf<String>())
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
     * Checks the current user from getUserGuid(). When no user GUID can be resolved, the answer is
     * false.
     */
    fun isUnEnrollOnSignOutOpted(): Boolean {
        getUserGuid()?.let {
            return prefs?.getStringSet("mamUnenrollOnSignOutUsers", emptySet<String>())
                ?.contains(it) ?: false
        }
        return false
    }

    fun setSharedWithDevelopers(isShared: Boolean) =
        editor?.putBoolean("shared_with_developers123", isShared)?.apply()

    fun isSharedWithDevelopers(): Boolean {
        return prefs?.getBoolean("shared_with_developers123", false)!!
    }

    fun setLanguage(language: String?) =
        editor?.putString("FallBackLanguage", language)?.apply()

    fun getLanguage(): String? {
        return prefs?.getString("FallBackLanguage", null)
    }

    fun setPNConfig(userGUID: String, deviceToken: String, tenant: String, baseUrl: String) {
        editor?.putString("pn_user_guid", userGUID)?.putString("pn_device_identifier", deviceToken)
            ?.putString("pn_tenant", tenant)?.putString("pn_un_register_base_url", baseUrl)?.apply()
    }

    /**
     * Writing null through the editor removes each key, so getPNConfig() then returns nulls.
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
     * Resets only these keys. Tokens other than the refresh token, user objects, server settings
     * and per-user JSON maps are kept. Sharing with developers is reset to true, not false.
     */
    fun clearPreferences() {
        setAnalyticsDisplayed(false)
        clearPNConfig()
        setSharedWithDevelopers(true)
        saveNotificationData("")
        setRefreshToken(null)
        setMAMConfig(false, null, null, null, false)
    }

    /**
     * Reports false only when all four markers are empty. Any one of them being set counts as
     * existing data.
     */
    fun isPreferencesDataExist(): Boolean {
        if (!isAnalyticsDisplayed() && getNotificationData().isNullOrEmpty() && getPNConfig()["pn_user_guid"] == null && getRefreshToken().isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Per-user values are kept as a JSON object keyed first by lowercased tenant id and then by
     * user GUID, for example {"t1":{"guid-a":1}}. The current server and user GUID must both
     * resolve, or the !! operators throw before anything is written. The saved value is the global
     * gesture type at the time of the call.
     */
    fun saveUserColemanGestureType() {
        val str_data = prefs?.getString("PrefUserColemanGestureType", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(getUserGuid()!!, getColemanEnableGestureType())
                    )
                }.also {
                    editor?.putString("PrefUserColemanGestureType", it.toString())?.apply()
                }
            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(getUserGuid()!!, getColemanEnableGestureType())
                    } else {
                        it.put(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(getUserGuid()!!, getColemanEnableGestureType())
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
     * lookup throws. optInt() returns 0 for a tenant that exists without this user. Its string
     * form is never empty, so the inner fallback never replaces that 0.
     */
    fun getUserColemanGestureType(): Int? {
        return try {
            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("PrefUserColemanGestureType", null)?.let { str ->
                    JSONObject(str).let {
                        if (it.has(tenant)) it.getJSONObject(tenant).optInt(getUserGuid()!!)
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
     * Removes one user's entry from the current or given tenant. With forTenant it removes the
     * whole tenant. The tenant id is lowercased to match how entries are saved. Nothing is written
     * when there is no stored map or no such tenant.
     */
    fun deleteUserColemanGestureType(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("PrefUserColemanGestureType", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(getUserGuid()!!)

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
     * Same tenant and user map as the gesture type. If the tenant entry exists but the put fails,
     * the user is stored as false.
     */
    fun saveUserColemanGestureEnabled() {
        val str_data =
            prefs?.getString("PrefUserEnableColemanGestureToggle", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(getUserGuid()!!, isColemanGestureEnabled())
                    )
                }.also {
                    editor?.putString("PrefUserEnableColemanGestureToggle", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        try {
                            it.getJSONObject(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))
                                .put(getUserGuid()!!, isColemanGestureEnabled())

                        } catch (e: Exception) { //Fall back to false for this user
                            it.getJSONObject(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))
                                .put(getUserGuid()!!, false)
                        }

                    } else {
                        it.put(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(
                                getUserGuid()!!,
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
     * optBoolean() returns false for a tenant that has no entry for this user. The global flag is
     * used only when the tenant is missing or a lookup throws.
     */
    fun getUserColemanGestureEnabled(): Boolean {
        return try {
            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("PrefUserEnableColemanGestureToggle", null)?.let { str ->
                    JSONObject(str.toString()).let {
                        if (it.has(tenant)) it.getJSONObject(tenant)
                            .optBoolean(getUserGuid()!!)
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
     * Deletes using the same tenant key rules as deleteUserColemanGestureType().
     */
    fun deleteUserColemanGestureEnabled(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("PrefUserEnableColemanGestureToggle", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(getUserGuid()!!)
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
        // Defaults to true when the key was never saved.
        return prefs?.getBoolean("PrefEnableColemanGestureToggle", true) ?: true
    }


    fun setColemanGestureEnabled(value: Boolean) {
        editor?.putBoolean("PrefEnableColemanGestureToggle", value)?.apply()
    }

    //GetterSetter for coleman gesture type
    fun setColemanEnableGestureType(enableColeman: Int) =
        editor?.putInt("PrefEnableColemanGesture", enableColeman)?.apply()

    fun getColemanEnableGestureType(): Int? {
        // Gesture type 1 is used when nothing was saved.
        return prefs?.getInt("PrefEnableColemanGesture", 1)
    }

    /**
     * Stores the current global theme for this tenant and user in the same nested map layout as
     * the gesture settings.
     */
    fun saveUserThemeStyle() {
        val str_data = prefs?.getString("SaveUserThemeStyle", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(getUserGuid()!!, getThemeStyle())
                    )
                }.also {
                    editor?.putString("SaveUserThemeStyle", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(getUserGuid()!!, getThemeStyle())
                    } else {
                        it.put(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(getUserGuid()!!, getThemeStyle())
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
     * tenant or a failed lookup yields getThemeStyle().
     */
    fun getUserThemeStyle(): Int? {
        return try {
            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("SaveUserThemeStyle", null)?.let { str ->
                    JSONObject(str).let {
                        if (it.has(tenant)) it.getJSONObject(tenant).optInt(getUserGuid()!!)
                            .let { if (it.toString().isEmpty()) getThemeStyle() else it }
                        else getThemeStyle()
                    }
                } ?: getThemeStyle()

            }
        } catch (e: Exception) {
            getThemeStyle()
        }
    }

    fun deleteUserThemeStyle(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("SaveUserThemeStyle", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(getUserGuid()!!)
                        }
                        editor?.putString("SaveUserThemeStyle", it.toString())
                            ?.apply()
                    }
                }
            } ?: return

        }
    }

    //GetterSetter for Theme
    fun setThemeStyle(themeStyle: Int) =
        editor?.putInt("ThemeStyle123", themeStyle)?.apply()

    /**
     * The unsaved default depends on the OS level. It is 2 on API 29 and above and 0 below it.
     */
    fun getThemeStyle(): Int? {
        return if (Build.VERSION.SDK_INT >= 29) prefs?.getInt(
            "ThemeStyle123",
            2
        ) else prefs?.getInt(
            "ThemeStyle123",
            0
        )
    }

    fun isAdminEnabledScreenCapture(): Boolean {
        return prefs?.getBoolean("admin_setting_screen_capture", false) ?: false
    }

    fun setAdminEnabledScreenCapture(value: Boolean) {
        editor?.putBoolean("admin_setting_screen_capture", value)?.apply()
    }

    fun isSecurityPromptEnabled(): Boolean {
        return prefs?.getBoolean("security_prompts", true) ?: true
    }

    fun setSecurityPromptEnabled(value: Boolean) {
        editor?.putBoolean("security_prompts", value)?.apply()
    }

    fun isScreenCaptureEnabled(): Boolean {
        return prefs?.getBoolean(
            "screen_capture", false
        ) ?: false
    }

    fun setScreenCaptureEnabled(value: Boolean) {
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

    fun isAdminEnabledGuidedHelp(): Boolean {
        return prefs?.getBoolean("admin_setting_enable_guided_help", false) ?: false
    }

    fun setAdminEnabledGuidedHelp(value: Boolean) {
        editor?.putBoolean("admin_setting_enable_guided_help", value)?.apply()
    }

    fun isLocalEnabledGuidedHelp(): Boolean {
        return prefs?.getBoolean("local_setting_enable_guided_help", false) ?: false
    }

    fun setLocalEnabledGuidedHelp(value: Boolean) {
        editor?.putBoolean("local_setting_enable_guided_help", value)?.apply()
    }

    fun isWhatsNewShown(): Boolean {
        return prefs?.getBoolean("whats_new_shown", false) ?: false
    }

    fun setWhatsNewShown(value: Boolean) {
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

    fun isGuidedHelpShown(): Boolean {
        return prefs?.getBoolean("guided_help_shown", false) ?: false
    }

    fun setGuidedHelpShown(value: Boolean) {
        editor?.putBoolean("guided_help_shown", value)?.apply()
    }

    fun getShouldAllowJailBrokenDevices(): Boolean {
        return prefs?.getBoolean("AllowJailBrokenDevices", false) ?: false
    }

    fun setShouldAllowJailBrokenDevices(value: Boolean) {
        editor?.putBoolean("AllowJailBrokenDevices", value)?.apply()
    }

    fun getUseMingleJWTToken(): Boolean {
        return prefs?.getBoolean("useMingleJWTToken", false) ?: false
    }

    fun setUseMingleJWTToken(value: Boolean) {
        editor?.putBoolean("useMingleJWTToken", value)?.apply()
    }

    fun getAppSecurityType(): Int {
        return prefs?.getInt("preferred_device_security_option", 0) ?: 0
    }

    fun setAppSecurityType(value: Int) {
        editor?.putInt("preferred_device_security_option", value)?.apply()
    }

    fun getDeprecatedUserPin(): String? {
        return prefs?.getString("user_pin_code", null)
    }

    fun setDeprecatedUserPin(value: String?) {
        editor?.putString("user_pin_code", value)?.apply()
    }

    fun getPingFederateHostURL(): String? {
        return prefs?.getString("PingFederateHostURL", null)
    }

    /**
     * An empty string is stored as null, so "" and null read back the same.
     */
    fun setPingFederateHostURL(value: String?) {
        var pingUrl: String? = value

        if (pingUrl.isNullOrEmpty())
            pingUrl = null

        editor?.putString("PingFederateHostURL", pingUrl)?.apply()
    }

    fun getEnableWebPushNotifications(): Boolean {
        return prefs?.getBoolean("EnablePushNotification", true) ?: true
    }

    fun setEnableWebPushNotifications(value: Boolean) {
        editor?.putBoolean("EnablePushNotification", value)?.apply()
    }

    fun getAdminOptAppSecurityType(): Int {
        return prefs?.getInt("InforGoAppAuthType", 1)
            ?: 1
    }

    fun setAdminOptAppSecurityType(value: Int) {
        editor?.putInt("InforGoAppAuthType", value)?.apply()
    }

    fun getShouldSaveUserPin(): Boolean {
        return prefs?.getBoolean("InforGoUserPinStatus", false) ?: false
    }

    fun setShouldSaveUserPin(value: Boolean) {
        editor?.putBoolean("InforGoUserPinStatus", value)?.apply()
    }

    fun getEnableMaintenancePage(): Boolean {
        return prefs?.getBoolean("PrefEnableMaintenancePage", false) ?: false
    }

    fun setEnableMaintenancePage(value: Boolean) {
        editor?.putBoolean("PrefEnableMaintenancePage", value)?.apply()
    }

    /**
     * PINs are stored per tenant and user in the nested map layout {"tenant":{"guid":"pin"}}. The
     * current server and user GUID must both resolve, or the !! operators throw before saving.
     */
    fun saveUserPin(userPin: String) {
        val str_data = prefs?.getString("all_user_pin_codes", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(getUserGuid()!!, userPin)
                    )
                }.also {
                    editor?.putString("all_user_pin_codes", it.toString())?.apply()
                }
            } else {
                JSONObject(str_data).also {
                    if (it.has(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())
                        )
                    ) {
                        it.getJSONObject(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))
                            .put(getUserGuid()!!, userPin)
                    } else {
                        it.put(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(getUserGuid()!!, userPin)
                        )
                    }
                }.also {
                    editor?.putString("all_user_pin_codes", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * Returns the PIN saved for the current tenant and user. The value "0000" is the lookup
     * default and an empty value is also treated as no PIN. Both give null, as does a missing
     * tenant or map.
     */
    fun getUserPin(): String? {
        if (getDefaultServerModel() == null) return null
        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
            prefs?.getString("all_user_pin_codes", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        var userPin = ""
                        val json = it.getJSONObject(tenant)
                        // Without a stored user GUID, the lookup runs in a launched coroutine.
                        // This method does not wait for it, so its result is not part of this
                        // call's return value.
                        if (getUserGuid() == null) {
                            val goApiService = ApiServiceFactory
                                .getGoApiService(
                                    Repository.sharedPrefManger.getBaseUrl(),
                                    true
                                )

                            // No stored user id: look it up on the server in the background
                            GlobalScope.launch {
                                val response = goApiService.featureGetUserById()
                                if (response!=null){
                                    if(response.isSuccessful){
                                        userPin = json.optString(response.body()?.response?.userlist?.get(0)?.ifsPersonId, "0000").toString()
                                    }
                                }
                            }
                        }else{
                            userPin = json.optString(getUserGuid()!!, "0000").toString()
                        }
                        if(userPin!="0000" && userPin!="")
                            return  userPin
                    }
                }
            }
        }
        return null
    }


    /**
     * Uses the same tenant key and forTenant rules as the other delete methods. Returns quietly
     * when nothing matches.
     */
    fun deleteUserPin(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("all_user_pin_codes", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(getUserGuid()!!)

                        }
                        editor?.putString("all_user_pin_codes", it.toString())?.apply()
                    } else {
                        return
                    }
                }
            } ?: return
        }
    }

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

    fun getDefaultAppLid(): String? {
        return prefs?.getString("PrefDefaultAppLid", null)
    }

    fun setDefaultAppLid(value: String?) {
        editor?.putString("PrefDefaultAppLid", value)?.apply()
    }

    fun getInforGoServerVersionCode(): Int {
        return prefs?.getInt("PrefInforGoServerVersionCode", 0) ?: 0
    }

    fun setInforGoServerVersionCode(value: Int) {
        editor?.putInt("PrefInforGoServerVersionCode", value)?.apply()
    }

    fun getInforGoUsePortalV2(): Boolean {
        return prefs?.getBoolean("PrefInforGoUseVersionV2", false) ?: false
    }

    fun setInforGoUsePortalV2(value: Boolean) {
        editor?.putBoolean("PrefInforGoUseVersionV2", value)?.apply()
    }

    fun getPortalV2Trial(): Int {
        return prefs?.getInt("PrefPortalV2TrialMode", 0) ?: 0
    }

    fun setPortalV2Trial(value: Int) {
        editor?.putInt("PrefPortalV2TrialMode", value)?.apply()
    }

    fun isV2TrialModeEnabled(): Boolean {
        return prefs?.getBoolean("PrefPortalV2TrialModeEnable", false) ?: false
    }

    fun setV2TrialModeEnabled(value: Boolean) {
        editor?.putBoolean(
            "PrefPortalV2TrialModeEnable", value
        )?.apply()
    }

    fun getTrialModeEnableLocal(): Boolean {
        return prefs?.getBoolean("PrefPortalV2TrialModeEnableLocal", false) ?: false
    }

    fun setTrialModeEnableLocal(value: Boolean) {
        Timber.e("trialModerEnableLocal Set value $value")
        editor?.putBoolean("PrefPortalV2TrialModeEnableLocal", value)?.apply()
    }

    fun isIDMAppEnabled(): Boolean {
        return prefs?.getBoolean("IsIDMAppEnabled", true) ?: true
    }

    fun setIDMAppEnabled(value: Boolean) {
        editor?.putBoolean("IsIDMAppEnabled", value)?.apply()
    }

    fun isIDMUser(): Boolean {
        return prefs?.getBoolean("IsIDMEnabled", false) ?: false

    }

    fun setIDMUser(value: Boolean) {
        editor?.putBoolean("IsIDMEnabled", value)?.apply()
    }

    fun isUserColemanEnabled(): Boolean {
        return prefs?.getBoolean("IsColemanEnabled", false) ?: false
    }

    fun setUserColemanEnabled(value: Boolean) {
        editor?.putBoolean("IsColemanEnabled", value)?.apply()
    }

    fun getAllowCustomServerList(): Boolean {
        return prefs?.getBoolean("AllowCustomServersList", true) ?: true
    }

    fun setAllowCustomServerList(value: Boolean) {
        editor?.putBoolean("AllowCustomServersList", value)?.apply()
    }

    /**
     * Blocked when either the user setting or the admin setting is true. The user setting alone
     * cannot unblock what the admin blocked. The three getters below follow the same rule.
     */
    fun getBlockCameraAccess(): Boolean {
        return when {
            prefs?.getBoolean("BLOCK_CAMERA_ACCESS", false) == true -> true
            else -> getAdminBlockCameraAccess()
        }
    }

    fun setBlockCameraAccess(value: Boolean) {
        editor?.putBoolean("BLOCK_CAMERA_ACCESS", value)?.apply()
    }

    fun getBlockMicroPhoneAccess(): Boolean {
        return when {
            prefs?.getBoolean("BLOCK_MICROPHONE_ACCESS", false) == true -> true
            else -> getAdminBlockMicrophoneAccess()
        }
    }

    fun setBlockMicroPhoneAccess(value: Boolean) {
        editor?.putBoolean("BLOCK_MICROPHONE_ACCESS", value)?.apply()
    }

    fun getBlockPhotoLibAccess(): Boolean {
        return when {
            prefs?.getBoolean("BLOCK_PHOTOLIB_ACCESS", false) == true -> true
            else -> getAdminBlockPhotoLibraryAccess()
        }
    }

    fun setBlockPhotoLibAccess(value: Boolean) {
        editor?.putBoolean("BLOCK_PHOTOLIB_ACCESS", value)?.apply()
    }

    fun getBlockLocationAccess(): Boolean {
        return when {
            prefs?.getBoolean("BLOCK_LOCATION_ACCESS", false) == true -> true
            else -> getAdminBlockLocationAccess()
        }
    }

    fun setBlockLocationAccess(value: Boolean) {
        editor?.putBoolean("BLOCK_LOCATION_ACCESS", value)?.apply()
    }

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
     * Unlike the nullable getters, these !! reads throw if the store was never built. The default
     * is 120000.
     */
    fun getInActivityTimOutForDefaultApp(): Long {
        return prefs!!.getLong("inactivitytimeoutForDefaultApp", 120000)
    }

    fun setInActivityTimOutForDefaultApp(value: Long) {
        editor?.putLong("inactivitytimeoutForDefaultApp", value)?.apply()
    }

    fun getSaveTimeOutForDefaultApp(): Long {
        // -1 is returned when no save time was ever recorded.
        return prefs!!.getLong("SaveTimeoutForDefaultApp", -1)
    }

    fun setSaveTimeOutForDefaultApp(value: Long) {
        editor?.putLong("SaveTimeoutForDefaultApp", value)?.apply()
    }

    fun getTimeoutForPinAttempts(): Long {
        // Defaults to 21600000 when unset.
        return prefs!!.getLong("inactivitytimeoutForPinAttempts", 21600000)
    }

    fun setTimeoutForPinAttempts(value: Long) {
        editor?.putLong("inactivitytimeoutForPinAttempts", value)?.apply()
    }

    fun getSaveTimeOutForPinAttempts(): Long {
        return prefs!!.getLong("SaveTimeoutForPinAttempts", -1)
    }

    fun setSaveTimeOutForPinAttempts(value: Long) {
        editor?.putLong("SaveTimeoutForPinAttempts", value)?.apply()
    }

    fun getPinAttempts(): Int {
        // Five attempts are allowed when nothing has been stored.
        return prefs!!.getInt("pref_pin_attempts_left", 5)
    }

    fun setPinAttempts(value: Int) {
        editor?.putInt("pref_pin_attempts_left", value)?.apply()
    }

    fun getIonApiVersion(): String? {
        return prefs?.getString("pref_ionapi_version", null)
    }

    fun setIonApiVersion(value: String?) {
        editor?.putString("pref_ionapi_version", value)?.apply()
    }

    fun getContentAppWebToken(): Long {
        return prefs!!.getLong("ContentAppWebToken", -1)

    }

    fun setContentAppWebToken(value: Long) {
        editor?.putLong("ContentAppWebToken", value)?.apply()
    }

    fun isNCAppNotificationEnabled(): Boolean {
        return prefs?.getBoolean("IsIONNCAppNotificationEnabled", false) ?: false
    }

    fun setNCAppNotificationEnabled(value: Boolean) {
        editor?.putBoolean("IsIONNCAppNotificationEnabled", value)?.apply()
    }

    fun isInboxNotificationEnabled(): Boolean {
        return prefs?.getBoolean("IsIONInboxNotificationEnabled", false) ?: false
    }

    fun setInboxNotificationEnabled(value: Boolean) {
        editor?.putBoolean("IsIONInboxNotificationEnabled", value)?.apply()

    }

    fun getIfsUserGUID(): String? {
        return prefs?.getString(Constants.IFS_USER_GUID, null)
    }

    fun setIfsUserGUID(value: String?) {
        editor?.putString(Constants.IFS_USER_GUID, value)?.apply()
    }

    fun getRolesContextObject(): String? {
        return prefs?.getString(Constants.IFS_ROLES_OBJECT, null)
    }

    fun setRolesContextObject(value: String?) {
        editor?.putString(Constants.IFS_ROLES_OBJECT, value)?.apply()
    }

    fun isCompletedLogin(): Boolean {
        return prefs?.getBoolean(Constants.IS_COMPLETED_LOGIN, false) ?: false
    }

    fun setCompletedLogin(value: Boolean) {
        editor?.putBoolean(Constants.IS_COMPLETED_LOGIN, value)?.apply()
    }

    fun getPendingFavoriteContextTId(): String? {
        return prefs?.getString(Constants.PENDING_FAVORITE_CONTEXT_TID, null)
    }

    fun setPendingFavoriteContextTId(value: String?) {
        editor?.putString(Constants.PENDING_FAVORITE_CONTEXT_TID, value)?.apply()
    }

    fun isPendingFavoriteContext(): Boolean {
        return prefs?.getBoolean(Constants.IS_PENDING_FAVORITE_CONTEX, false) ?: false
    }

    fun setPendingFavoriteContext(value: Boolean) {
        editor?.putBoolean(Constants.IS_PENDING_FAVORITE_CONTEX, value)?.apply()
    }

    fun getPendingFavoriteContext(): String? {
        return prefs?.getString(Constants.PENDING_FAVORITE_CONTEXT, null)
    }

    fun setPendingFavoriteContext(value: String?) {
        editor?.putString(Constants.PENDING_FAVORITE_CONTEXT, value)?.apply()
    }

    fun getFavCLogicalId(): String? {
        return prefs?.getString(Constants.FAV_C_LOGICAL_ID, null)
    }

    fun setFavCLogicalId(value: String?) {
        editor?.putString(Constants.FAV_C_LOGICAL_ID, value)?.apply()
    }

    fun getFavContext(): String? {
        return prefs?.getString(Constants.FAV_CONTEXT, null)
    }

    fun setFavContext(value: String?) {
        editor?.putString(Constants.FAV_CONTEXT, value)?.apply()
    }

    fun isInValidURL(): Boolean {
        return prefs?.getBoolean("IsinValidURLCL", false) ?: false
    }

    fun setInValidURL(value: Boolean) {
        editor?.putBoolean("IsinValidURLCL", value)?.apply()
    }

    fun isTenantNotMatched(): Boolean {
        return prefs?.getBoolean("IsTenantNotMatchedCL", false) ?: false
    }

    fun setTenantNotMatched(value: Boolean) {
        editor?.putBoolean("IsTenantNotMatchedCL", value)?.apply()
    }

    fun getDisableMobilePNS(): Boolean {
        return prefs?.getBoolean("DisableMobilePushNotification", false) ?: false
    }

    fun setDisableMobilePNS(value: Boolean) {
        editor?.putBoolean("DisableMobilePushNotification", value)?.apply()
    }

    fun getUserGUIDLegacy(): String? {
        return prefs?.getString(Constants.USER_GUID_LEGACY, null)
    }

    fun setUserGUIDLegacy(value: String?) {
        editor?.putString(Constants.USER_GUID_LEGACY, value)?.apply()

    }

    fun isNotificationCenterEnabled(): Boolean {
        return prefs?.getBoolean("notificationCenterEnabled", false) ?: false
    }

    fun setNotificationCenterEnabled(value: Boolean) {
        editor?.putBoolean("notificationCenterEnabled", value)?.apply()
    }

    fun getIonUIType(): Int {
        return prefs?.getInt("ionUIAppShowType", 0) ?: 0
    }

    fun setIonUIType(value: Int) {
        editor?.putInt("ionUIAppShowType", value)?.apply()
    }

    /**
     * Stores the notification-center flag per tenant and user. The map layout and the !!
     * requirements match saveUserPin().
     */
    @Throws(JSONException::class)
    fun saveUserSpecificAppSelection() {
        val str_data = prefs?.getString("SaveUserSpecificAppType", null)
        str_data.also {
            if (it == null) {
                //Creating Json object for firsttime
                JSONObject().apply {
                    put(
                        getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                        JSONObject().put(getUserGuid()!!, isNotificationCenterEnabled())
                    )
                }.also {
                    editor?.putString("SaveUserSpecificAppType", it.toString())?.apply()
                }

            } else {
                JSONObject(str_data).also {
                    if (it.has(getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()))) {
                        it.getJSONObject(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())
                        ).put(getUserGuid()!!, isNotificationCenterEnabled())
                    } else {
                        it.put(
                            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()),
                            JSONObject().put(getUserGuid()!!, isNotificationCenterEnabled())
                        )
                    }
                }.also {
                    editor?.putString("SaveUserSpecificAppType", it.toString())?.apply()
                }
            }
        }
    }

    /**
     * A stored per-user value is first copied into the global flag, and then the global flag is
     * returned. Reading therefore has a side effect. When the tenant exists without this user,
     * optBoolean() gives false and that false is written.
     */
    fun getUserSpecificAppSelection(): Boolean {
        return try {
            getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault()).let { tenant ->
                prefs?.getString("SaveUserSpecificAppType", null)?.let { str ->
                    JSONObject(str).let {
                        if (it.has(tenant)) {
                            it.getJSONObject(tenant).optBoolean(getUserGuid()!!)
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
     * Uses the same tenant key and forTenant rules as the other per-user delete methods.
     */
    @Throws(JSONException::class)
    fun deleteUserSpecificAppSelection(forTenant: Boolean = false, tenantID: String? = null) {
        (tenantID?.lowercase(Locale.getDefault())
            ?: getDefaultServerModel()!!.tenantId!!.lowercase(Locale.getDefault())).let { tenant ->
            prefs?.getString("SaveUserSpecificAppType", null)?.let { str ->
                JSONObject(str).also {
                    if (it.has(tenant)) {
                        if (forTenant) {
                            it.remove(tenant)
                        } else {
                            it.getJSONObject(tenant).remove(getUserGuid()!!)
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

    fun isOPEnv(): Boolean {
        return prefs?.getBoolean("IsOpEnv", false) ?: false

    }

    fun setOPEnv(value: Boolean) {
        editor?.putBoolean("IsOpEnv", value)?.apply()
    }

    fun getOpLoginCookies(): String? {
        return prefs?.getString("OpLoginCOokies", null)
    }

    fun setOpLoginCookies(value: String?) {
        editor?.putString("OpLoginCOokies", value)?.apply()
    }
}
