/*
 * Keeps the app's settings, login credentials, server profiles, offline database registry and
 * per-user opt-in records in one encrypted SharedPreferences file, reached through a process-wide
 * singleton. getInstance builds the instance once and stores the encrypted store in a companion
 * field that every getter and setter reads, so getInstance must run before any other member is
 * used. loadPreviousSavedPreferences copies values from eight older plain preference files into
 * that store a single time, guarded by a flag kept in the same store. Structured values are kept
 * as strings: login data as a '#'-joined record, server profiles as a Gson array, and the offline
 * database and opt-in lists as JSON objects that wrap an array.
 */
package com.branerix.idm.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.idm.R
import com.branerix.idm.database.DbAdapter
import com.branerix.idm.login.LoginData
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.utils.Utils
import dagger.Provides
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance, which also fills
 * mSharedPref. The Context is kept for file access and string resources.
 */
class SharedPrefIDMManager private constructor(val context: Context) {

    /**
     * Opens or creates the file IdmEncryptedPreferences with a master key from the Android
     * keystore. Key names use AES256-SIV, which is deterministic, so the same name always maps to
     * the same stored entry and lookups work; values use AES256-GCM. It also assigns the shared
     * companion field, so calling it again replaces the store used by every member.
     */
    fun getEncryptedSharedPreferencesInstance(): SharedPreferences {
        val keyAlias = MasterKeys.AES256_GCM_SPEC
        try {
            val encryptedKeyName: String = MasterKeys.getOrCreate(keyAlias)
            mSharedPref = (EncryptedSharedPreferences.create(
                "IdmEncryptedPreferences",
                encryptedKeyName,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ))
        } catch (e: java.lang.Exception) {
            // The exception is only printed, and the companion field keeps whatever value it held
            // before.
            e.printStackTrace()
        }

        return mSharedPref
    }

    /**
     * Opens the eight legacy plain files in a fixed order. deleteSharedPrefFiles lists the same
     * names again, so both lists must change together.
     */
    private val previousPreferencesList: ArrayList<SharedPreferences>
        get() {
            val sharedPref: MutableList<SharedPreferences> = ArrayList()
            sharedPref.add(context.getSharedPreferences("login_info", Context.MODE_PRIVATE))
            sharedPref.add(context.getSharedPreferences("opt_in_pref", Context.MODE_PRIVATE))
            sharedPref.add(context.getSharedPreferences("offline_pref", Context.MODE_PRIVATE))
            sharedPref.add(
                context.getSharedPreferences("HELP_WELCOME_PREF", Context.MODE_PRIVATE)
            )
            sharedPref.add(context.getSharedPreferences("DefaultStartPage", Context.MODE_PRIVATE))
            sharedPref.add(context.getSharedPreferences("auto_settings", Context.MODE_PRIVATE))
            sharedPref.add(context.getSharedPreferences("settings", Context.MODE_PRIVATE))
            sharedPref.add(context.getSharedPreferences("settings_data", Context.MODE_PRIVATE))
            return sharedPref as ArrayList<SharedPreferences>
        }

    // Copies the old plain preference files into the encrypted store once, then deletes them.
    fun loadPreviousSavedPreferences() {
        Timber.e("SecurePREF: $isSecuredOldPreferences")
        if (!isSecuredOldPreferences) {
            val sharedPref = previousPreferencesList
            for (preference in sharedPref.iterator()) {
                // The cast lets each value be matched by type below. Values that are not Boolean,
                // String or Int, such as Long, Float or string sets, are not copied. If two files
                // share a key, the later file in the list wins; for example "settings_data"
                // overwrites "settings".
                val entries = preference.all.iterator() as Iterator<Map.Entry<String, Any>>
                while (entries.hasNext()) {
                    val entry = entries.next()
                    val key = entry.key
                    val value = entry.value
                    Timber.tag("value is: ").e("%s", key)
                    when (value) {
                        is Boolean -> {
                            // Each put opens its own editor and applies it asynchronously, one
                            // write per entry.
                            mSharedPref.edit().putBoolean(key, value).apply()
                        }
                        is String -> {
                            mSharedPref.edit().putString(key, value).apply()
                        }
                        is Int -> {
                            mSharedPref.edit().putInt(key, value).apply()
                        }
                    }
                }
            }
            // The flag is set after copying and before deleting, so any later call returns at once
            // without reading the legacy files.
            isSecuredOldPreferences = true
            Timber.e("SecurePREF2: $isSecuredOldPreferences")
            deleteSharedPrefFiles()
        }
    }

    @Provides
    fun getBlockCameraAccess(): Boolean {
        // All four BLOCK_* flags read false until a setter stores a value.
        return mSharedPref.getBoolean("BLOCK_CAMERA_ACCESS", false)
    }

    fun setBlockCameraAccess(isIonApi: Boolean) {
        mSharedPref.edit().putBoolean("BLOCK_CAMERA_ACCESS", isIonApi).apply()
    }

    fun getBlockMicroPhoneAccess(): Boolean {
        return mSharedPref.getBoolean("BLOCK_MICROPHONE_ACCESS", false)
    }

    fun setBlockMicroPhoneAccess(isIonApi: Boolean) {
        mSharedPref.edit().putBoolean("BLOCK_MICROPHONE_ACCESS", isIonApi).apply()
    }

    fun getBlockPhotoLibAccess(): Boolean {
        return mSharedPref.getBoolean("BLOCK_PHOTOLIB_ACCESS", false)
    }

    fun setBlockPhotoLibAccess(isIonApi: Boolean) {
        mSharedPref.edit().putBoolean("BLOCK_PHOTOLIB_ACCESS", isIonApi).apply()
    }

    fun getBlockLocationAccess(): Boolean {
        return mSharedPref.getBoolean("BLOCK_LOCATION_ACCESS", false)
    }

    fun setBlockLocationAccess(isIonApi: Boolean) {
        mSharedPref.edit().putBoolean("BLOCK_LOCATION_ACCESS", isIonApi).apply()
    }

    /**
     * Migration guard read by loadPreviousSavedPreferences. It stays false until the first
     * migration finishes.
     */
    var isSecuredOldPreferences: Boolean
        get() = mSharedPref.getBoolean("sharedPreviousPreferences", false)
        set(isIonApi) {
            mSharedPref.edit().putBoolean("sharedPreviousPreferences", isIonApi).apply()
        }

    private fun deleteSharedPrefFiles() {
        val sharedPrefFiles: MutableList<String> = ArrayList()
        sharedPrefFiles.add("login_info")
        sharedPrefFiles.add("opt_in_pref")
        sharedPrefFiles.add("offline_pref")
        sharedPrefFiles.add("HELP_WELCOME_PREF")
        sharedPrefFiles.add("DefaultStartPage")
        sharedPrefFiles.add("auto_settings")
        sharedPrefFiles.add("settings")
        sharedPrefFiles.add("settings_data")
        for (sharedPrefFile in sharedPrefFiles) {
            context.deleteSharedPreferences(sharedPrefFile)
        }
    }

    /**
     * Stores the four fields joined by '#'; for example userGuid "u1", privateKey "p", accessKey
     * "a" and tenant "t" become "u1#p#a#t". A null argument stores nothing, but in both cases any
     * cached DbAdapter is closed and cleared.
     */
    fun setLoginData(loginData: LoginData?) {
        if (loginData != null) {
            mSharedPref.edit()
                .putString(
                    "login_info",
                    loginData.userGuid + "#" + loginData.privateKey + "#" + loginData.accessKey + "#" + loginData.tenant
                ).apply()
        }
        if (dbAdapter != null) {
            dbAdapter!!.close()
            dbAdapter = null
        }
    }

    /**
     * Splits the stored record on '#', and only exactly four parts build a LoginData. The empty
     * default splits to one part and gives null, as does a field that itself contains '#'. The
     * cached DbAdapter is closed only when a record is read successfully.
     */
    fun getLoginData(): LoginData? {
        var mData: LoginData? = null
        val data = mSharedPref.getString("login_info", "")!!
        val separated = data.split("\\#".toRegex()).toTypedArray()
        if (separated.size == 4) {
            mData = LoginData(separated[0], separated[1], separated[2], separated[3])
            if (dbAdapter != null) {
                dbAdapter!!.close()
                dbAdapter = null
            }
        }
        return mData
    }

    /**
     * After this, getLoginData returns null and getIDMUserID returns an empty string rather than
     * null.
     */
    private fun clearLoginUserData() {
        mSharedPref.edit().putString("login_info", "").apply()
        mSharedPref.edit().putString("idm_userid", "").apply()
    }

    /**
     * Clearing gsonArray makes serverSettingsArray return an empty list. The flag is written as
     * false explicitly because its getter defaults to true when the key is absent.
     */
    fun clearSettingsListData() {
        mSharedPref.edit().putString("gsonArray", "").apply()
        mSharedPref.edit().putBoolean("ionApiAuthenticationLogin", false).apply()
    }

    var ionApiAuthenticationLogin: Boolean
        get() = mSharedPref.getBoolean("ionApiAuthenticationLogin", true)
        set(IsLogin) {
            mSharedPref.edit().putBoolean("ionApiAuthenticationLogin", IsLogin).apply()
        }

    fun saveSeverSettingsArray(mStrArray: String?) {
        mSharedPref.edit().putString("gsonArray", mStrArray).apply()
    }

    /**
     * Each read parses the stored JSON again and returns a new list, so edits to that list persist
     * only when a string is passed back through saveSeverSettingsArray. A missing or empty value
     * gives an empty list.
     */
    val serverSettingsArray: ArrayList<ServerSettingsModel>
        get() {
            val json = mSharedPref.getString("gsonArray", "")
            return if (TextUtils.isEmpty(json)) {
                ArrayList()
            } else {
                Gson().fromJson(
                    json,
                    object : TypeToken<ArrayList<ServerSettingsModel>>() {}.type
                )
            }
        }

    /**
     * single throws when no profile is checked and also when more than one is, so both cases yield
     * null instead of a choice.
     */
    fun getDefaultServerModel(): ServerSettingsModel? {
        return try {
            serverSettingsArray.single { it.isChecked }
        } catch (e: java.lang.Exception) {
            null
        }
    }

    fun getBaseUrl(): String {
        return if (getDefaultServerModel() == null) "" else getDefaultServerModel()?.ionHostUrl + "/" + getDefaultServerModel()?.tenantId + "/"
    }

    /**
     * The getter never returns null. The setter requires a non-null value, because the !! throws
     * on null, as in the two properties below.
     */
    var isNewIDMInstallation: Boolean?
        get() = mSharedPref.getBoolean("isNewIDMInstallation", true)
        set(isNewIDM) {
            mSharedPref.edit().putBoolean("isNewIDMInstallation", isNewIDM!!).apply()
        }

    var isContinueButtonClicked: Boolean?
        get() = mSharedPref.getBoolean("CONTINUE_CLICKED", false)
        set(clicked) {
            mSharedPref.edit().putBoolean("CONTINUE_CLICKED", clicked!!).apply()
        }

    var isMDMConfiguredServerAvailable: Boolean?
        get() = mSharedPref.getBoolean("isMDMConfiguredServerAvailable", false)
        set(isMDMAvailabel) {
            mSharedPref.edit().putBoolean("isMDMConfiguredServerAvailable", isMDMAvailabel!!)
                .apply()
        }

    fun setStartPageBeforeModuleClosed(startPage: String) {
        mSharedPref.edit().putString("start_page_before_module_closed", startPage).apply()
    }

    /**
     * Falls back to the localized recent_documents string when nothing is stored, and getStartPage
     * does the same.
     */
    fun getStartPageBeforeModuleClosed(): String {
        return mSharedPref.getString(
            "start_page_before_module_closed",
            context.resources.getString(R.string.recent_documents)
        )!!
    }

    fun setStartPage(startPage: String) {
        mSharedPref.edit().putString("start_page", startPage).apply()
    }

    fun getStartPage(): String {
        return mSharedPref.getString(
            "start_page",
            context.resources.getString(R.string.recent_documents)
        )!!
    }

    fun setIDMUserID(userId: String?) {
        mSharedPref.edit().putString("idm_userid", userId).apply()
    }

    fun getIDMUserID(): String? {
        return mSharedPref.getString("idm_userid", null)
    }

    fun saveOfflineDBData(value: String?) {
        Timber.e("OfflineDBData: $value")
        mSharedPref.edit().putString("offline_db_name", value).apply()
    }

    fun getOfflineDBData(): String {
        // Requires a value saved earlier, because the !! throws when the key is absent.
        // getOfflineDbName is the nullable form.
        return mSharedPref.getString("offline_db_name", null)!!
    }

    /**
     * Tags mObj in place with tenant and ev, then appends it to the stored "DB" array. It skips
     * the append when an entry already matches on both user and tenant. With nothing stored it
     * saves {"DB":[mObj]}. mObj keeps the two added fields even when it is not saved.
     */
    fun setOfflineDbName(mObj: JSONObject, tenant: String?, ev: String?) {
        try {
            mObj.put("tenant", tenant)
            mObj.put("ev", ev)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val db = getOfflineDbName()
        if (db != null) {
            try {
                val json = JSONObject(db)
                val jsonArray = json.optJSONArray("DB")
                for (i in 0 until jsonArray.length()) {
                    // Compares an entry's UserGUID with mObj.response[0].ifsPersonId. If mObj
                    // lacks that path the right side is null and never equals a string, so the
                    // tenant check is skipped and mObj is appended.
                    if (jsonArray.optJSONObject(i).optString("UserGUID") == mObj.optJSONArray("response")?.optJSONObject(0)?.optString("ifsPersonId")) {
                        if (jsonArray.optJSONObject(i).optString("tenant") == mObj.optString("tenant")) {
                            return
                        }
                    }
                }
                jsonArray.put(mObj)
                json.put("DB", jsonArray)
                saveOfflineDBData(json.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                // Only this branch reports the parse failure to Crashlytics; the stored value is
                // left unchanged.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            val jsonArray = JSONArray()
            jsonArray.put(mObj)
            val json = JSONObject()
            try {
                json.put("DB", jsonArray)
                saveOfflineDBData(json.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun getOfflineDbName(): String? {
        return mSharedPref.getString("offline_db_name", null)
    }

    /**
     * Builds a record from the current environment (Utils.getSettings), the GUID, the flag and
     * show_in_launch true. It copies the existing Data entries in order, appends the new record
     * last and saves {"Data":[...]}. Earlier records for the same GUID are kept, so duplicates can
     * build up, and checkOptIn reads the first one.
     */
    fun setOptInData(userGUID: String?, optIn: Boolean) {
        try {
            val mJsonArray = JSONArray()
            val mJSON = JSONObject()
            mJSON.put("ev", Utils.getSettings(context).environmentVar)
            mJSON.put("userGUID", userGUID)
            mJSON.put("is_opt_in", optIn)
            mJSON.put("show_in_launch", true)
            val data = optInData
            if (data != null) {
                var jsonArray = JSONArray()
                // Invalid stored JSON throws here, and the broad catch below then skips saving
                // entirely.
                jsonArray = JSONObject(data).optJSONArray("Data")
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        mJsonArray.put(jsonArray.optJSONObject(i))
                    }
                }
            }
            mJsonArray.put(mJSON)
            val json = JSONObject()
            json.put("Data", mJsonArray)
            mSharedPref.edit().putString("opt_in_data", json.toString()).apply()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val optInData: String?
        get() = mSharedPref.getString("opt_in_data", null)


    /**
     * Parses the stored list, changes is_opt_in on the matching entry inside the parsed array, and
     * saves the whole list back. With no match the list is rewritten unchanged; with no stored
     * data nothing happens.
     */
    fun editOptInData(userGUID: String?, optIn: Boolean) {
        try {
            if (optInData != null) {
                val mJSON = JSONObject()
                val jsonArray = JSONObject(optInData!!).optJSONArray("Data")
                for (i in 0 until jsonArray.length()) {
                    // Matches against the userGUID argument; only the first matching entry is
                    // updated.
                    if (jsonArray.optJSONObject(i).optString("userGUID") == userGUID) {
                        jsonArray.optJSONObject(i).put("is_opt_in", optIn)
                        break
                    }
                }
                mJSON.put("Data", jsonArray)
                mSharedPref.edit().putString("opt_in_data", mJSON.toString()).apply()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns is_opt_in from the first record for userGuid. No data, no Data array, no match or
     * unparsable JSON all give false.
     */
    fun checkOptIn(userGuid: String): Boolean {
        try {
            if (optInData != null) {
                val mJSON = JSONObject(optInData!!)
                val jsonArray = mJSON.optJSONArray("Data")
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        if (jsonArray.optJSONObject(i).optString("userGUID") == userGuid) {
                            return jsonArray.optJSONObject(i).optBoolean("is_opt_in")
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when any record for userGuid has show_in_launch set. Every record written by
     * setOptInData sets it to true, and editOptInData leaves it untouched.
     */
    fun checkOptInForUser(userGuid: String): Boolean {
        try {
            if (optInData != null) {
                val mJSON = JSONObject(optInData!!)
                val jsonArray = mJSON.optJSONArray("Data")!!
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.optJSONObject(i).optString("userGUID") == userGuid
                        && jsonArray.optJSONObject(i).optBoolean("show_in_launch")
                    ) {
                        return true
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Keeps only entries that have an ev field different from the argument, so entries with no ev
     * are dropped too. For example, entries with ev "A" and "B" plus one without ev leave only "B"
     * after deleting "A".
     */
    fun deleteOptInData(ev: String) {
        try {
            if (optInData != null) {
                val jsonArray = JSONObject(optInData!!).optJSONArray("Data")
                val mNewJSONArray = JSONArray()
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.optJSONObject(i).has("ev")) {
                        if (jsonArray.optJSONObject(i).optString("ev") != ev) {
                            mNewJSONArray.put(jsonArray.optJSONObject(i))
                        }
                    }
                }
                val mJSON = JSONObject()
                mJSON.put("Data", mNewJSONArray)
                mSharedPref.edit().putString("opt_in_data", mJSON.toString()).apply()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an empty string, not null, when no certificates were saved; the token and user-info
     * getters below also default to "".
     */
    fun getJSONArrayCertificates(): String? {
        return mSharedPref.getString("certificate_json", "")
    }

    fun setJSONArrayCertificates(mArray: JSONArray) {
        mSharedPref.edit().putString("certificate_json", mArray.toString()).apply()
    }

    var ionApiLogin: Boolean
        get() = mSharedPref.getBoolean("ionApiLogin", false)
        set(isIonApi) {
            mSharedPref.edit().putBoolean("ionApiLogin", isIonApi).apply()
        }

    fun setForceSignout(isIonApi: Boolean) {
        mSharedPref.edit().putBoolean("forceSignout", isIonApi).apply()
    }

    fun getAccessToken(): String? {
        return mSharedPref.getString("accessToken", "")
    }

    fun setAccessToken(accessToken: String) {
        mSharedPref.edit().putString("accessToken", accessToken).apply()
    }

    fun getRefreshToken(): String? {
        return mSharedPref.getString("refreshToken", "")
    }

    fun setRefreshToken(refreshToken: String) {
        mSharedPref.edit().putString("refreshToken", refreshToken).apply()
    }

    fun getUserGuidIonApi(): String? {
        return mSharedPref.getString("userGuidIonApi", "")
    }

    fun setUserGuidIonApi(userGuid: String) {
        mSharedPref.edit().putString("userGuidIonApi", userGuid).apply()
    }

    fun getIDMUserInfo(): String? {
        return mSharedPref.getString("IDMUserInfo", "")
    }

    fun setIDMUserInfo(userData: String) {
        mSharedPref.edit().putString("IDMUserInfo", userData).apply()
    }

    fun getCurrentUserInfo(): String? {
        return mSharedPref.getString("userCurrentInfo", "")
    }

    fun setCurrentUserInfo(userId: String) {
        mSharedPref.edit().putString("userCurrentInfo", userId).apply()
    }

    var isScreenCaptureEnabled: Boolean
        get() = mSharedPref.getBoolean("screen_capture", false)
        set(screenCapture) {
            mSharedPref.edit().putBoolean("screen_capture", screenCapture).apply()
        }

    fun getCurrentSettingsModel(): ServerSettingsModel? {
        val list = serverSettingsArray
        for (i in list.indices) {
            if (list[i].isChecked) {
                return list[i]
            }
        }
        return null
    }

    fun setAPIUrl(baseUrl: String?) {
        mSharedPref.edit().putString("API_BASE_URL", baseUrl).apply()
    }

    /** Set by the host app (InforIDM.initIDMApp); standalone, the selected server profile's. */
    fun getApiBaseUrl(): String? {
        // setAPIUrl(null) removes the key, because SharedPreferences treats a null put as a
        // removal, and that brings back the fallback. A stored empty string is returned as it is.
        return mSharedPref.getString("API_BASE_URL", null) ?: getBaseUrl()
    }

    /**
     * These string getters default to "" and v2Mode defaults to false when unset.
     */
    var environmentVar: String?
        get() = mSharedPref.getString("ENVIRONMENT_VARIABLE", "")
        set(enviromentVar) {
            mSharedPref.edit().putString("ENVIRONMENT_VARIABLE", enviromentVar).apply()
        }

    var ionHostURL: String?
        get() = mSharedPref.getString("ION_HOST_URL", "")
        set(ionHostUrl) {
            mSharedPref.edit().putString("ION_HOST_URL", ionHostUrl).apply()
        }

    var tenantID: String?
        get() = mSharedPref.getString("IDM_TENANT_ID", "")
        set(tenantID) {
            mSharedPref.edit().putString("IDM_TENANT_ID", tenantID).apply()
        }

    var v2Mode: Boolean
        get() = mSharedPref.getBoolean("IDM_V2_MODE_ENABLED", false)
        set(enabled) {
            mSharedPref.edit().putBoolean("IDM_V2_MODE_ENABLED", enabled).apply()
        }

    companion object {
        /**
         * Shared DbAdapter that setLoginData and getLoginData close and reset to null when
         * present.
         */
        private var dbAdapter: DbAdapter? = null

        /**
         * Holds the single instance, and with it the Context from the first getInstance call;
         * later calls ignore their argument.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SharedPrefIDMManager? = null
        /**
         * Encrypted store shared by all members. It is assigned in getInstance, so using any
         * member before that throws UninitializedPropertyAccessException.
         */
        private lateinit var mSharedPref: SharedPreferences
        /**
         * Synchronized so that concurrent first calls create one instance and open the encrypted
         * file once.
         */
        @Synchronized
        fun getInstance(mContext: Context): SharedPrefIDMManager {
            if (instance == null) {
                instance = SharedPrefIDMManager(mContext)
                // The instance is created first because opening the encrypted store needs its
                // context; the store is then published to the companion field.
                mSharedPref = instance?.getEncryptedSharedPreferencesInstance()!!
            }
            return instance!!
        }
    }
}
