/*
 * Validates and imports a picked configuration file, and turns server timestamps into local-time
 * text or epoch milliseconds. The import path queries the content URI for its display name and
 * size, accepts only a name ending in .ionapi of at most 20000000 bytes, reads the body as UTF-8
 * JSON and checks two marker fields. It then builds a ServerSettingsModel and appends it to the
 * profile list held by SettingsDataStorage, which is written back as Gson JSON. isFileSupported
 * runs the same name and size test without reading the content. The two date methods share one UTC
 * input pattern, chosen by the v2Mode flag.
 */
package com.branerix.idm.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.branerix.idm.R
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.login.SettingsDataStorage
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class IonApiImportHelper {

    // this is method checks for if the file is supported or not.
    fun isFileSupported(mContext: Context, fileUri: Uri): String? {
        // Starts as supported, so a null cursor, with nothing to inspect, leaves the result as
        // FILE_IS_SUPPORTED.
        var mFileResponse: String = FILE_IS_SUPPORTED

        // Fetch details of the file
        var cursor: Cursor? = MAMContentResolverManagement.query(
            mContext.contentResolver, fileUri, null, null, null, null)
        if (cursor != null) {
            cursor.use {
                val nameIndex: Int = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex: Int = cursor!!.getColumnIndex(OpenableColumns.SIZE)
                cursor!!.moveToFirst()

                // Get extension of the Selected File
                val displayName = cursor!!.getString(nameIndex)
                // Takes the text from the last dot on, e.g. "prod.ionapi" gives ".ionapi"; with no
                // dot, lastIndexOf gives -1, which is coerced to 0, so the whole name becomes the
                // extension and fails the match below.
                val ext = displayName.substring(displayName.lastIndexOf(".").coerceAtLeast(0))

                // Get size of the selected File
                val size = cursor!!.getLong(sizeIndex)

                // The type test is checked before size and is case-sensitive, so ".IONAPI" is
                // rejected whatever its size; a .ionapi file of 20000001 bytes gives
                // FILE_SIZE_EXCEEDED, and one of exactly 20000000 passes.
                if (ext != ".ionapi") {
                    mFileResponse = FILE_NOT_SUPPORTED
                } else if (size > 20000000) {
                    mFileResponse = FILE_SIZE_EXCEEDED
                }
            }
        }

        return mFileResponse
    }

    // this is method reads file, parses it a save the data
    fun getFileAndImport(
        mContext: Context,
        intent: Intent,
        checkAsDefault: Boolean = false
    ): String? {
        // The query, since it only applies to a single document, will only return
        // one row. There's no need to filter, sort, or select fields, since we want
        // all fields for one document.
        var mResponseStr: String? = null

        // Returns null both after a successful import and when the intent has no data, the cursor
        // is null or the stream cannot be opened; any non-null result is a user-facing message
        // from resources.
        intent.data?.let { returnUri ->

            var cursor: Cursor? = MAMContentResolverManagement.query(
                mContext.contentResolver, returnUri, null, null, null, null)
            if (cursor != null) {
                cursor.use {
                    val nameIndex: Int = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex: Int = cursor!!.getColumnIndex(OpenableColumns.SIZE)
                    cursor!!.moveToFirst()

                    val displayName = cursor!!.getString(nameIndex)

                    // Get extension of the file
                    val ext = displayName.substring(displayName.lastIndexOf(".").coerceAtLeast(0))

                    // Get size of the selected File
                    val size = cursor!!.getLong(sizeIndex)

                    // Repeats the isFileSupported test, but here a failure on either type or size
                    // yields the single invalid_file_type message.
                    if (ext == ".ionapi" && size <= 20000000) {
                        Log.d("IONAPI", "Reading IONAPI File : " + displayName)
                        // Read the file and add configuration
                        val inputStream: InputStream? = MAMContentResolverManagement.openInputStream(
                            mContext.contentResolver, intent.data!!)

                        // use closes the stream once parsing ends; a body that is not valid JSON
                        // makes the JSONObject constructor throw JSONException, which is not
                        // caught here and reaches the caller.
                        inputStream?.use { stream ->
                            val jsonString =
                                String(stream.readBytes(), Charsets.UTF_8)
                            val jsonObject = JSONObject(jsonString)

                            // optString gives "" for a missing key, so absent fields flow on as
                            // empty strings, not null.
                            val tenantId = jsonObject.optString("ti")
                            val clientId = jsonObject.optString("ci")
                            var authServerUrl = jsonObject.optString("pu")
                            var ionApiBaseUrl = jsonObject.optString("iu")
                            // Lowercased here and compared ignoring case below, so letter case in
                            // the file never affects the redirect check.
                            val redirectUrl = jsonObject.optString("ru").lowercase(Locale.getDefault())
                            val clientSecret = jsonObject.optString("cs")
                            val oaToken = jsonObject.optString("ot")
                            val oaAuthorization = jsonObject.optString("oa")
                            val oaRevoke = jsonObject.optString("or")
                            val environmentVar = jsonObject.optString("ev")

                            val version: String
                            // Stays empty unless a branch below fills it: when "sc" is absent,
                            // only version "1.0", explicit or defaulted, gets the two fixed
                            // default entries, and any other version keeps an empty array.
                            var scope: Array<String> = arrayOf()

                            // Version is introduced after 1.0 , so these additional checks to check if it's 1.0
                            version = if (jsonObject.has("v")) {
                                // A present but empty value is kept as "", which does not match
                                // "1.0" in the scope fallback.
                                jsonObject.optString("v")
                            } else {
                                "1.0"
                            }

                            // Scope can be an Array or a String, so checking for both
                            if (jsonObject.has("sc")) {
                                // Checking if the scope can be an Array
                                if (jsonObject.optJSONArray("sc") != null) {
                                    val jsonArray: JSONArray = jsonObject.getJSONArray("sc")
                                    // Each element goes through optString, so a numeric entry is
                                    // stored as its text form.
                                    scope = Array(jsonArray.length()) { i ->
                                        jsonArray.optString(i)
                                    }
                                } else { // it's a string so we parse it accordingly.
                                    val scopeString = jsonObject.optString("sc")
                                    if (scopeString.isNotEmpty()) {
                                        // Splits on commas without trimming, e.g. "read,write"
                                        // gives two entries and "a, b" gives "a" and " b"; an
                                        // empty string leaves the array empty.
                                        scope = scopeString.split(",").toTypedArray()
                                    }
                                }
                            } else {
                                // Scope is not present, so we check for the version
                                if (version == ("1.0")) {
                                    // Version is 1.0, setting the default scope.
                                    scope = arrayOf("Infor-Mingle", "Infor-IDM")
                                }
                            }

                            // Both marker checks run after parsing but before anything is stored;
                            // a "dt" value other than "1" (ignoring case) ends the import, and so
                            // does a redirect value that differs from the ios_callback resource,
                            // both with the same message. These returns leave getFileAndImport
                            // itself, because let and use are inline.
                            val dataType = jsonObject.optString("dt")
                            if (!dataType.equals("1", true)) {
                                mResponseStr =
                                    mContext.getString(R.string.this_qrcode_is_not_intended_for_this_application_)
                                return mResponseStr
                            }

                            if (!redirectUrl.equals(mContext.getString(R.string.ios_callback), true)) {
                                mResponseStr =
                                    mContext.getString(R.string.this_qrcode_is_not_intended_for_this_application_)
                                return mResponseStr
                            }

                            if (!TextUtils.isEmpty(authServerUrl)) {
                                try {
                                    authServerUrl =
                                        URLDecoder.decode(authServerUrl, Charsets.UTF_8.name())
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                            }
                            if (!TextUtils.isEmpty(ionApiBaseUrl)) {
                                try {
                                    ionApiBaseUrl =
                                        URLDecoder.decode(ionApiBaseUrl, Charsets.UTF_8.name())
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                            }

                            // The model takes every parsed field; the profile name is the app name
                            // resource, a hyphen and the tenant value, e.g. app name "X" with
                            // tenant "T1" gives "X-T1".
                            val serverSettingsModel = ServerSettingsModel()
                            serverSettingsModel.setAuthHostUrl(authServerUrl)
                            serverSettingsModel.setIonHostUrl(ionApiBaseUrl)
                            serverSettingsModel.setClientId(clientId)
                            serverSettingsModel.setTenantId(tenantId)
                            serverSettingsModel.setEnvironmentVar(environmentVar)
                            serverSettingsModel.setScope(scope)
                            serverSettingsModel.setVersion(version)
                            serverSettingsModel.setClientSecret(clientSecret)
                            serverSettingsModel.setProfileName(
                                (mContext.getResources().getString(R.string.app_name) + "-" + tenantId))

                            // Further cloud piece to store
                            serverSettingsModel.setRedirectUrl(redirectUrl)
                            serverSettingsModel.setAuthorization(oaAuthorization)
                            serverSettingsModel.setRevoke(oaRevoke)
                            serverSettingsModel.setToken(oaToken)

                            // A null here is split below by hasGsonArray into two cases: no
                            // profiles saved yet, or saved data that could not be read.
                            var profileListArray =
                                SettingsDataStorage.getInstance(mContext).gsonArray

                            // check if this profile already exists, if exists error message & return
                            if (profileListArray != null) {
                                // An empty list makes the new profile checked. The duplicate test
                                // compares environment, client and tenant values ignoring case, so
                                // a file that differs from a saved profile only in letter case is
                                // rejected.
                                if (profileListArray.size == 0) {
                                    serverSettingsModel.setChecked(true)
                                } else if (profileListArray.any { model ->
                                        model.getEnvironmentVar()
                                            .equals(serverSettingsModel.getEnvironmentVar(), true)
                                                && model.getClientId()
                                            .equals(serverSettingsModel.getClientId(), true)
                                                && model.getTenantId()
                                            .equals(serverSettingsModel.getTenantId(), true)
                                    }) {
                                    mResponseStr =
                                        mContext.getString(R.string.configuration_profile_already_exists_)
                                    return mResponseStr
                                }
                                // The lambda parameter shadows the outer serverSettingsModel, so
                                // the loop clears only the list entries, and the new model is
                                // checked afterwards, leaving exactly one checked. Without
                                // checkAsDefault, the new profile is added unchecked unless the
                                // list was empty.
                                if (checkAsDefault) {
                                    profileListArray.forEachIndexed { index, serverSettingsModel ->
                                        serverSettingsModel.setChecked(false)
                                    }
                                    serverSettingsModel.setChecked(true)
                                }

                                // Appended at the end, so existing profiles keep their order and
                                // indices.
                                profileListArray.add(serverSettingsModel)
                            } else if (!SettingsDataStorage.getInstance(mContext).hasGsonArray()) {
                                // No stored array at all, so a fresh list is started with the new
                                // profile checked.
                                serverSettingsModel.setChecked(true)
                                profileListArray = ArrayList()
                                profileListArray.add(serverSettingsModel)
                            } else {
                                // Profiles are stored but could not be read; saving now would
                                // replace them all.
                                mResponseStr = mContext.getString(R.string.operation_failed)
                                return mResponseStr
                            }

                            // Save this profile array
                            val gson = Gson()
                            // The whole list, new entry included, is serialized and replaces the
                            // stored array in a single write.
                            val profileGson = gson.toJson(profileListArray)
                            SettingsDataStorage.getInstance(mContext).setGsonArray(profileGson)
                        }
                    } else {
                        mResponseStr = mContext.getString(R.string.invalid_file_type)
                    }
                }
            }
        }
        return mResponseStr
    }

    // methods to convert server time to local time zone
    fun getReadableDate(context: Context, dateString: String, type: Int = 2): String? {
        try {
            // define input format
            var inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            // v2Mode selects a pattern without milliseconds, and the text must match the chosen
            // shape: in v2Mode "2022-07-07T13:04:00.000Z" fails at the dot, and outside it
            // "2022-07-07T13:04:00Z" fails where .SSS is expected.
            if (SharedPrefIDMManager.getInstance(context).v2Mode) {
                inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            }
            val inputFormat = SimpleDateFormat(inputPattern, Locale.US)
            // The trailing 'Z' is a quoted literal, not a zone field, so UTC has to be set
            // explicitly for the text to be read as UTC.
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            // to convert Date to String, use format method of SimpleDateFormat class.
            var parsed = inputFormat.parse(dateString)

            // define output format, for local time zone.
            val outputPattern = "EEEE, MMMM d yyyy, hh:mm:ss aa zzzz"
            val outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault()


            // Type 2, the default, ignores outputFormat and uses the platform LONG date with
            // MEDIUM time in the default locale and zone. Any other type uses outputPattern and
            // lowercases it, e.g. "2022-07-07T13:04:00.000Z" on a device set to UTC and US English
            // gives "thursday, july 7 2022, 01:04:00 pm coordinated universal time".
            return if (type == 2) {
                val dateFormat: DateFormat =
                    DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM)

                dateFormat.format(parsed!!)
            } else {
                var out = outputFormat.format(parsed)
                Timber.d(out)
                out.lowercase(Locale.getDefault())
            }

        } catch (e: Exception) {
            // Any failure, including a ParseException from a mismatched string, is printed and
            // reported as null, not thrown.
            e.printStackTrace()
            return null
        }
    }

    // methods to convert server time to local time zone
    //2022-07-07T13:04:00.000Z
    fun getTimeMillis(context: Context, dateString: String): Long? {
        try {
            // define input format
            var inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            if (SharedPrefIDMManager.getInstance(context).v2Mode) {
                inputPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            }
            // Same pattern choice and UTC reading as getReadableDate, so the same mismatches end
            // in null.
            val inputFormat = SimpleDateFormat(inputPattern, Locale.US)
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            // to convert Date to String, use format method of SimpleDateFormat class.
            val parsed = inputFormat.parse(dateString)

            // define output format, for local time zone.
            val outputPattern = "yyyy-MM-dd HH:mm:ss"
            val outputFormat = SimpleDateFormat(outputPattern, Locale.US)
            outputFormat.timeZone = TimeZone.getDefault()

            // The instant is written as local wall-clock text without milliseconds and then parsed
            // back with the same formatter and zone. For example, "2022-07-07T13:04:00.500Z" in
            // zone UTC+2 becomes "2022-07-07 15:04:00", which parses back to the millis of
            // 13:04:00.000 UTC.
            val localTime = outputFormat.format(parsed)

            val lDate = outputFormat.parse(localTime)
            Timber.d(localTime)


            return lDate!!.time

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
