/*
 * Collects stateless helpers for the app's profiles, sessions and content launches, all reading
 * and writing persisted state through Repository.sharedPrefManger, Repository's app lists and
 * GoApplication.instance rather than fields of its own. Setup payloads (JSON text, browser query
 * parameters or an emailed profile) become ServerSettingModel objects, which are then matched
 * against stored profiles by environment, client and tenant. Launch Bundles for content screens
 * are built from a HomeModel, a favorite, a session row or a logical id, and getAppModel resolves
 * logical ids through exact, fallback and prefix matches. Context-launch deep links are validated
 * and split by the private parsers, and their results are written to preferences for later screens
 * to pick up. The session and MFA timeout checks compare saved epoch times with stored limits, and
 * the session check also clears the token on expiry.
 */
package com.branerix.go.utils.helpers

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.entities.Session
import com.branerix.go.extensions.isJson
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Config
import com.branerix.go.utils.Utils
import com.branerix.idm.InforIDM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import org.apache.commons.lang3.CharEncoding
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.math.BigInteger
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own: every value it reads or changes lives in preferences, in Repository
 * or on the application instance, so calls from different screens see each other's writes.
 */
object Helper {

    /**
     * Maps one or two characters to a phase between 0 and 6 for color selection. Expects at least
     * one character, since substring(0,1) is taken unconditionally. Characters outside the table,
     * such as punctuation, count as phase 1.
     */
    private fun getPhaseValueForLetters(letter: String) : Int {
        // Take the first letter and get the phase

        val firstLetter = letter.substring(0,1)
        // The table cycles every six entries. Letters a to f give 1 to 6 and g starts again at 1.
        // Digits 1 to 6 give 1 to 6, 7 to 9 give 1 to 3, and 0 gives 4.
        val firstPhaseVal = when(firstLetter.lowercase()) {
            "1", "a", "g", "m", "s", "y", "7" -> 1
            "2", "b", "h", "n", "t", "z", "8" -> 2
            "3", "c", "i", "o", "u", "9" -> 3
            "4", "d", "j", "p", "v", "0" -> 4
            "5", "e", "k", "q", "w" -> 5
            "6", "f", "l", "r", "x" -> 6
            else -> 1
        }

        val firstNumber = firstPhaseVal
        // Only a two-letter value adds the second letter's phase, anything else adds -1
        val secondNumber = if (letter.length == 2) {
            // Take the second letter and get the phase
            val secondLetter = letter.substring(1,2)
            when(secondLetter.lowercase()) {
                "1", "a", "g", "m", "s", "y", "7" -> 1
                "2", "b", "h", "n", "t", "z", "8" -> 2
                "3", "c", "i", "o", "u", "9" -> 3
                "4", "d", "j", "p", "v", "0" -> 4
                "5", "e", "k", "q", "w" -> 5
                "6", "f", "l", "r", "x" -> 6
                else -> 1
            }
        } else {
            -1
        }

        // The sum ranges from 0 to 12, and the check below folds it back into 0..6. For "a" alone
        // 1 + -1 = 0; for "ab" 1 + 2 = 3; for "xz" 6 + 2 = 8, which becomes 2.
        val addedVal = firstNumber + secondNumber

        // If Greater than 6 subtract 6
        return if (addedVal > 6) {
            addedVal - 6
        } else {
            addedVal
        }

    }

    /**
     * Picks the color drawable whose number equals the phase. For example "MS" gives 1 + 1 = 2 and
     * so color_code_2, while a single "a" gives color_code_0.
     */
    fun getDrawableForLetters(letter: String): Int {
        val phaseVal = getPhaseValueForLetters(letter)
        return when(phaseVal) {
            0 -> R.drawable.color_code_0
            1 -> R.drawable.color_code_1
            2 -> R.drawable.color_code_2
            3 -> R.drawable.color_code_3
            4 -> R.drawable.color_code_4
            5 -> R.drawable.color_code_5
            6 -> R.drawable.color_code_6
            else -> R.drawable.color_code_6
        }
    }

    /**
     * Removes every WebView cookie without waiting for the removal callback, then flushes so the
     * cleared store is written to persistent storage instead of staying only in memory.
     */
    fun clearCookies() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    /**
     * Parses setup data into a ServerSettingModel. Returns null when the input is null or when any
     * step throws, such as on text that is not valid JSON. With isFromBrowser the data is first
     * turned into a parameter map by Utils.getTheRequestParams and wrapped as a JSONObject, so the
     * same short keys are read either way.
     */
    fun buildServerSettingModel(qrCodeData: String?, isFromBrowser: Boolean = false): ServerSettingModel? {
        qrCodeData ?: return null
        val serverSettingModel = ServerSettingModel()
        val qrCodeJSON: JSONObject

        return try {

            qrCodeJSON = if(isFromBrowser) {
                val requestParamsMap = Utils.getTheRequestParams(qrCodeData)
                JSONObject(requestParamsMap)
            }else {
                JSONObject(qrCodeData)
            }
            // optString yields an empty string for absent keys, so a payload missing a key still
            // produces a model with that field empty rather than failing.
            serverSettingModel.authHostUrl = qrCodeJSON.optString("pu")
            serverSettingModel.clientId = qrCodeJSON.optString("ci")
            serverSettingModel.tenantId = qrCodeJSON.optString("ti")
            serverSettingModel.ionHostUrl = qrCodeJSON.optString("iu")
            // The profile name is the app name, then " - ", then the tenant value, for example
            // "App - T1" when "ti" is "T1".
            serverSettingModel.profileName = GoApplication.instance.getString(R.string.app_name) + " - " + qrCodeJSON.optString("ti")
            serverSettingModel.redirectUrl = qrCodeJSON.optString("ru")
            serverSettingModel.clientSecret = qrCodeJSON.optString("cs")
            serverSettingModel.environmentVar = qrCodeJSON.optString("ev")
            serverSettingModel.token = qrCodeJSON.optString("ot")
            serverSettingModel.authorization = qrCodeJSON.optString("oa")
            serverSettingModel.revoke = qrCodeJSON.optString("or")
            // A payload without "v" is treated as version "1.0", which also decides the default
            // scope below.
            serverSettingModel.authorizationVersion = qrCodeJSON.optString("v", "1.0")
            // "sc" may arrive as a JSON array or as a comma-separated string. Only when the key is
            // absent does the default apply: a one-entry list for version "1.0" and an empty list
            // for any other version.
            serverSettingModel.scopes = if (qrCodeJSON.has("sc")) {
                if (qrCodeJSON.optJSONArray("sc") != null) {
                    jsonArrayToList(qrCodeJSON.optJSONArray("sc"))
                } else {
                    csvToList(qrCodeJSON.optString("sc"))
                }
            } else {
                // Depending on the authorization version we're assigning different default scope.
                ArrayList<String>().apply {
                    clear()
                    if (serverSettingModel.authorizationVersion.equals("1.0")) {
                        add("Infor-Mingle")
                    }
                }
            }
            serverSettingModel.dt = qrCodeJSON.optString("dt")
            serverSettingModel
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Builds a model from an object carrying "displayName" and a "profile" that is either a nested
     * JSON object or a string holding JSON. Unlike buildServerSettingModel it never returns null.
     * A null input, a missing profile or unparsable profile text throws inside the try and yields
     * an empty ServerSettingModel.
     */
    fun parseCreateServerSettingsModelWithEmail(qrCodeJSON: JSONObject?): ServerSettingModel {
        return try {
            val displayName = qrCodeJSON?.optString("displayName")
            val profile = if(qrCodeJSON?.optJSONObject("profile") != null) qrCodeJSON.optJSONObject("profile") else JSONObject(qrCodeJSON?.optString("profile")!!)
            val serverSettingModel = ServerSettingModel()
            with(serverSettingModel) {
                this.displayName = displayName
                authHostUrl= profile?.optString("pu")
                clientId= profile?.optString("ci")
                tenantId= profile?.optString("ti")
                ionHostUrl= profile?.optString("iu")
                profileName = GoApplication.instance.getString(R.string.app_name) + " - " + profile?.optString("ti")
                redirectUrl= profile?.optString("ru")
                clientSecret = profile?.optString("cs")
                environmentVar= profile?.optString("ev")
                token= profile?.optString("ot")
                authorization= profile?.optString("oa")
                revoke= profile?.optString("or")
                // The elvis keeps authorizationVersion non-null, so the default-scope check below
                // always compares a real string.
                authorizationVersion = profile?.optString("v", "1.0") ?: "1.0"
                // Same scope rules as buildServerSettingModel: an array or a comma-separated
                // string when "sc" exists, otherwise the version-dependent default.
                scopes= if (profile?.has("sc") == true) {
                    if (profile?.optJSONArray("sc") != null) {
                        jsonArrayToList(profile.optJSONArray("sc"))
                    } else {
                        csvToList(profile?.optString("sc"))
                    }
                } else {
                    // Depending on the authorization version we're assigning different default scope.
                    ArrayList<String>().apply {
                        clear()
                        if (authorizationVersion.equals("1.0")) {
                            add("Infor-Mingle")
                        }
                    }
                }
                dt = profile?.optString("dt")
            }
            return serverSettingModel
        } catch (e: Exception) {
            e.printStackTrace()
            ServerSettingModel()
        }

    }

    //check duplicate tenant or not
    fun isTenantExists(serverSettingsArray: ArrayList<ServerSettingModel>, serverSettingModel: ServerSettingModel): Int {
        // Returns the index of the first stored profile whose environmentVar, clientId and
        // tenantId all equal the given model's, ignoring case, or -1 when none does. Stored
        // entries must have those three fields set, since each is dereferenced with !!. For
        // example, a stored "PRD"/"c1"/"T1" matches a new "prd"/"C1"/"t1".
        for (index in 0 until  serverSettingsArray.size ) {
            val serverSetting = serverSettingsArray[index]
            if (serverSetting.environmentVar!!.equals(serverSettingModel.environmentVar, true)) {
                if (serverSetting.clientId!!.equals(serverSettingModel.clientId, true)) {
                    if (serverSetting.tenantId!!.equals(serverSettingModel.tenantId, true)) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * Applies the same case-insensitive environment, client and tenant comparison against the
     * stored default profile, which must exist because it is read with !!.
     */
    fun isProfileModelEqualsToDefaultServerModel(serverSettingModel: ServerSettingModel): Boolean {
        val defaultServetrSetting = SharedPrefManger.getInstance(GoApplication.instance).defaultServerModel!!
        if (defaultServetrSetting.environmentVar!!.equals(serverSettingModel.environmentVar, true)) {
            if (defaultServetrSetting.clientId!!.equals(serverSettingModel.clientId, true)) {
                return defaultServetrSetting.tenantId!!.equals(serverSettingModel.tenantId, true)
            }
        }

        return false
    }

    /**
     * Prefixes the stored access token with "Bearer " for use as an HTTP Authorization header
     * value.
     */
    fun getAuthHeader(): String {
        return "Bearer " + SharedPrefManger.getInstance(GoApplication.instance).accessToken
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b". A null input gives an
     * empty list.
     */
    fun csvToList(scopesCSV: String?): List<String> {
        return try {
            scopesCSV?.split(",")?.also {
                Timber.d(it.toString())
            } ?: emptyList()
        } catch (e: JSONException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Copies each array element through optString, so numbers or nested values become their string
     * form. A null array logs that no scopes arrived and returns an empty list.
     */
    private fun jsonArrayToList(scopesJsonArray: JSONArray?): List<String> {
        if (scopesJsonArray != null) {
            try {
                return ArrayList<String>().also {
                    for (index in 0 until scopesJsonArray.length())
                        it.add(scopesJsonArray.optString(index))
                    Timber.d(it.toString())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        Timber.d("Received no scopes")
        return emptyList()
    }

    /**
     * Lowercases the id with the default locale and checks the substrings in order, so the first
     * matching branch wins. Returns -1 when nothing matches, which callers must treat as having no
     * icon.
     */
    fun getIconResourceId(logicalId: String): Int {
        val lowerCaseLogicalId = logicalId.lowercase(Locale.getDefault())
        return when {
            lowerCaseLogicalId.contains("lid://infor.homepages") -> R.drawable.ic_homepages_new
            lowerCaseLogicalId.contains("lid://infor.inbox") -> R.drawable.ic_inbox_new
            lowerCaseLogicalId.contains("lid://infor.ghr") || lowerCaseLogicalId.contains("lawson-ghr") -> R.drawable.ic_ghr_new
            lowerCaseLogicalId.contains("lid://infor.hcm") || lowerCaseLogicalId.contains("lawson-hcm.hcm110") -> R.drawable.ic_hcm_new
            lowerCaseLogicalId.contains("lid://infor.fsm") -> R.drawable.ic_fsm_new
            lowerCaseLogicalId.contains("lid://infor.daf") -> R.drawable.ic_idm_app_icon
            else -> -1
        }
    }


    /**
     * Looks up an app by the id field that matches the current portal mode: logicalId when portal
     * v2 is on, siteId otherwise. Returns null for a null or empty list, or when no app matches.
     */
    fun getHomeModel(appsList: ArrayList<HomeModel>?, applicationId: String): HomeModel? {
        if (appsList != null && appsList.size > 0)
            return appsList.find {
                if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                    return@find it.logicalId == applicationId
                }
                else {
                    return@find it.siteId == applicationId
                }
            }
        return null
    }

    /**
     * Finds the favorite whose stored url refers to the same target as shortCutContext and returns
     * its favoriteId. Returns null when the list is empty, nothing matches or anything throws. The
     * kind of shortCutContext chooses the comparison: JSON, URL or plain text.
     */
    fun getFavouriteId(favouriteList: ArrayList<FavoriteModel>, shortCutContext: String): String? {
        try {
            if(favouriteList.size > 0) {
                if (shortCutContext.isJson()) {
                    val favModel = favouriteList.firstOrNull {
                        if(it.url.isJson()) {
                            val parser = JsonParser()
                            // Comparing parsed Gson trees ignores whitespace and the order of
                            // object keys, so {"a":1,"b":2} matches { "b":2, "a":1 }.
                            return@firstOrNull parser.parse(shortCutContext) == parser.parse(it.url)
                        }else {
                            return@firstOrNull false
                        }
                    }
                    return favModel?.favoriteId
                } else if (URLUtil.isValidUrl(shortCutContext)) {
                    val favModel =  favouriteList.firstOrNull {
                        if(URLUtil.isValidUrl(it.url)) {
                            // Both sides are percent-decoded and parsed by OkHttp, so an encoded
                            // and an unencoded form of the same address compare equal.
                            // HttpUrl.parse returns null for non-http(s) text, and a null current
                            // URL never matches.
                            val currentUrl = HttpUrl.parse(URLDecoder.decode(shortCutContext, CharEncoding.UTF_8))
                            val targetUrl = HttpUrl.parse(URLDecoder.decode(it.url, CharEncoding.UTF_8))
                            return@firstOrNull currentUrl != null && currentUrl == targetUrl
                        }
                        return@firstOrNull false
                    }
                    return  favModel?.favoriteId
                } else {
                    // Text that is neither JSON nor a valid URL needs an exact, case-sensitive
                    // match.
                    val favModel =  favouriteList.find {
                        return@find shortCutContext == it.url
                    }
                    return  favModel?.favoriteId
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Tells whether two stored contexts point at the same target, using the same URL and JSON
     * comparisons as getFavouriteId but requiring both values to be of the same kind. A URL paired
     * with JSON, or any other mix, falls through to plain string equality. An exception gives
     * false.
     */
    fun isSameContext(context1: String?, context2: String?): Boolean {
        try {
            if (URLUtil.isValidUrl(context1) && URLUtil.isValidUrl(context2)) {
                val currentUrl = HttpUrl.parse(URLDecoder.decode(context2, CharEncoding.UTF_8))
                val targetUrl = HttpUrl.parse(URLDecoder.decode(context1, CharEncoding.UTF_8))
                return targetUrl != null && targetUrl == currentUrl
            } else if (context1.isJson() && context2.isJson()) {
                val parser = JsonParser()
                return parser.parse(context1) == parser.parse(context2)
            } else if (context1 == context2) {
                return true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isTablet() : Boolean {
        // Masks out the screen-size bits of screenLayout. Anything that is neither small nor
        // normal counts as a tablet, including large, xlarge and an undefined size.
        val screenSize = GoApplication.instance.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL && screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL
    }

    /**
     * Reports whether the inactivity window has passed, and on expiry ends the session by blanking
     * the token and user object. A non-zero SSO version skips the check entirely. Any exception,
     * such as one from a missing saveTimeout, is reported as not timed out.
     */
    fun isSessionTimedOut(): Boolean {

        if(Repository.sharedPrefManger.getSSOVersion() != 0){
            return false
        }

        return try {
            // No access token means user has not logged in yet
            if (Repository.sharedPrefManger.accessToken == null) {
                return true
            } else if ("" == Repository.sharedPrefManger.accessToken) {
                return true
            }
            // When the saved time equals the timeout value, the session is treated as still active
            // without looking at the clock.
            if (Repository.sharedPrefManger.saveTimeout == Repository.sharedPrefManger.inActivityTimeOut) {
                return false
            }
            // Date().time is milliseconds since the epoch, so saveTimeout must be an epoch time in
            // milliseconds and inActivityTimeOut a duration in milliseconds. Example: saved at
            // 1,000,000 with a 300,000 limit. At 1,300,001 the difference is 300,001, which
            // exceeds the limit and ends the session.
            val now = Date()
            val timeDiff = now.time - Repository.sharedPrefManger.saveTimeout!!
            if (timeDiff > Repository.sharedPrefManger.inActivityTimeOut!!) {
                // Make the access token empty to finish the session
                GlobalScope.launch {
                    Repository.deleteAllAttachments(null)
                }
                Repository.sharedPrefManger.accessToken = ""
                Repository.sharedPrefManger.userObject = null
                true
            } else false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Counts the session as valid when either the access token or ifsUserGUID is non-blank. Only
     * both being null, empty or whitespace makes it invalid.
     */
    private fun isSessionValid(): Boolean {

        if (Repository.sharedPrefManger.accessToken.isNullOrBlank() && Repository.sharedPrefManger.ifsUserGUID.isNullOrBlank()) {
            return false
        }
        return true
    }

    /**
     * Uses the same clock comparison as isSessionTimedOut, with the MFA save time and MFA server
     * timeout, but clears nothing. The OP environment always reports timed out, and so does a
     * missing or empty token. An exception reports not timed out.
     */
    fun isMFASessionTimedOut(): Boolean {

        if(Repository.sharedPrefManger.isOPEnv) {
            return true
        }

        return try {
            // No access token means user has not logged in yet
            if (Repository.sharedPrefManger.accessToken == null) {
                return true
            } else if ("" == Repository.sharedPrefManger.accessToken) {
                return true
            }
            if (Repository.sharedPrefManger.getMFASaveTimeout() == Repository.sharedPrefManger.getMFAServerTimeOut()) {
                return false
            }
            Timber.d("MFA Server TO: ${Repository.sharedPrefManger.getMFAServerTimeOut()}")
            Timber.d("MFA Save TO: ${Repository.sharedPrefManger.getMFASaveTimeout()}")
            val now = Date()
            val timeDiff = now.time - Repository.sharedPrefManger.getMFASaveTimeout()!!
            Timber.d("MFA diff : $timeDiff")
            if (timeDiff > Repository.sharedPrefManger.getMFAServerTimeOut()!!) {
                true
            } else false
        } catch (e: java.lang.Exception) {
            false
        }

    }

    /**
     * Builds the launch arguments for a content screen from an app entry. application_id follows
     * the portal mode, taking logicalId with portal v2 and siteId otherwise. A null IsHomepages
     * counts as false for both homepage flags.
     */
    fun getContentAppArgs(homeModel: HomeModel): Bundle {
        val bundle = Bundle().apply {
            putString("content_url", homeModel.applicationUrl)
            putString("content_title", homeModel.productName)
            if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                putString("application_id", homeModel.logicalId);
            }
            else
                putString("application_id", homeModel.siteId)
            putString("application_type_id", homeModel.applicationTypeId)
            putString("logical_id", homeModel.logicalId);
            putString("display_name", homeModel.productName)
            putBoolean("is_absolute_url", false)
            putBoolean("IsHomepages", homeModel.IsHomepages == true)
            putBoolean("reload_home_page", homeModel.IsHomepages == true)
        }

        return bundle
    }
    /**
     * Uses the app entry when one is given; otherwise it uses the favorite's url, display name and
     * application name, with is_absolute_url true. The three puts after the branch always run, so
     * content_title ends as the favorite's applicationname, which is null when there is no
     * favorite. favorite_context and favorite_id also come from the favorite in both cases.
     */
    fun getContentAppArgs(homeModel: HomeModel?, favouriteModel: FavoriteModel?): Bundle {
        val bundle = Bundle().apply {

            println("HomeModel: $homeModel favmodel: $favouriteModel ")
            homeModel?.let {
                putString("content_url", it.applicationUrl)
                putString("content_title", it.productName)
                putString("display_name", it.productName)
                putBoolean("is_absolute_url", false)
                if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                    putString("application_id", it.logicalId);
                }
                else
                    putString("application_id", it.siteId)
                putString("application_type_id", it.applicationTypeId)
                putString("logical_id", it.logicalId);
                putBoolean("IsHomepages", it.IsHomepages == true)

            } ?: run {
                putString("content_url", favouriteModel?.url)
                putString("content_title", favouriteModel?.displayname)
                putString("display_name", favouriteModel?.applicationname)
                putBoolean("is_absolute_url", true)
                // In the favorite branch, application_id is only set outside portal v2; with
                // portal v2 the Bundle carries no application_id.
                if(!Repository.sharedPrefManger.inforGoUsePortalV2) {
                    putString("application_id", favouriteModel?.applicationId)
                }
                putString("application_type_id", favouriteModel?.applicationType.toString());
            }
            putString("content_title", favouriteModel?.applicationname);
            putString("favorite_context", favouriteModel?.url);
            putString("favorite_id", favouriteModel?.favoriteId);
        }
        return bundle
    }

    /**
     * Resolves the app through getAppModel, so exact, fallback and prefix matches all apply, and
     * adds the notification payload. When no app resolves, the returned Bundle is empty.
     */
    fun getContentAppArgs(logicalId: String, notificationData:String?): Bundle {
        val model = getAppModel(logicalId)
        val bundle = Bundle()
            model?.let {
                bundle.putString("content_url", it.applicationUrl)
                bundle.putString("content_title", it.productName)
                if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                    bundle.putString("application_id", it.logicalId);
                }
                else
                    bundle.putString("application_id", it.siteId)
                bundle.putString("application_type_id", it.applicationTypeId)
                bundle.putString("logical_id", it.logicalId);
                bundle.putString("notification_data", notificationData);
                bundle.putString("display_name", it.productName)
                bundle.putBoolean("is_absolute_url", false)
            }
        return bundle
    }

    /**
     * Rebuilds launch arguments for a stored session row, adding its lastContext as
     * favorite_context. An empty Bundle comes back when no app matches.
     */
    fun getContentAppArgs(session: Session): Bundle {

        //retrieve app info stored in session table
        val homeModel: HomeModel?  = if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            // With portal v2 both apps and workspaces are searched, and a match needs both the
            // logical id and the product name to equal the session's values. Otherwise only
            // appsList is searched, by siteId.
            fetchListValue(
                Repository.appsList.value,
                Repository.workspaceList.value
            ).firstOrNull {
                it.logicalId == session.applicationID && it.productName == session.title
            }
        } else {
            Repository.appsList.value?.firstOrNull { it.siteId == session.applicationID }
        }

        var bundle = Bundle()

        //nothing to launch when the app list is not available
        homeModel?.let {

            bundle = getContentAppArgs(it)
            bundle.putString("favorite_context", session.lastContext)

        }

        return bundle
    }

    /**
     * Returns a new list with apps first and workspaces after, or an empty list when both inputs
     * are null or empty. Because the ArrayList constructor copies, callers can't change
     * Repository's lists through the result.
     */
    private fun fetchListValue(
        appsList: ArrayList<HomeModel>?,
        workspacesList: ArrayList<HomeModel>?
    ): ArrayList<HomeModel> {
        // Check if appsList is null or empty and workspacesList is not
        if (appsList.isNullOrEmpty() && !workspacesList.isNullOrEmpty()) {
            return ArrayList(workspacesList)
        }

        // Check if appsList is not empty and workspacesList is null or empty
        if (!appsList.isNullOrEmpty() && workspacesList.isNullOrEmpty()) {
            return ArrayList(appsList)
        }

        // Combine appsList and workspaceList
        val mergedList = ArrayList<HomeModel>()

        // Add elements from appsList to the merged list
        if (!appsList.isNullOrEmpty()) {
            mergedList.addAll(appsList)
        }

        // Add elements from workspaceList to the merged list
        if (!workspacesList.isNullOrEmpty()) {
            mergedList.addAll(workspacesList)
        }

        return mergedList
    }

    /**
     * Drill-back variant of the launch arguments. The caller's context and type go under
     * favorite_context and drill_back_type, and application_id follows the portal mode as
     * elsewhere.
     */
    fun getContentAppArgs(homeModel: HomeModel, drillBackContext: String?, drillBackType: String?): Bundle {
        val bundle = Bundle().apply {

            homeModel.let {
                putString("content_url", it.applicationUrl)
                putString("content_title", it.productName)
                if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                    putString("application_id", it.logicalId);
                }
                else
                    putString("application_id", it.siteId)
                putString("favorite_context", drillBackContext)
                putString("drill_back_type", drillBackType)
                putString("application_type_id", it.applicationTypeId)
                putString("logical_id", it.logicalId);
                putString("display_name", it.productName)
                putBoolean("is_absolute_url", false)
            }

        }
        return bundle
    }

    /**
     * Only reads the model's loggedInAtleastOnce flag, and a null flag counts as false. The switch
     * to the IO dispatcher does no storage access itself.
     */
    suspend fun isProfileDataExists(settingModel: ServerSettingModel): Boolean {
        return withContext(Dispatchers.IO) {
            settingModel.loggedInAtleastOnce == true
        }
    }

    /**
     * Resets one profile's stored data. The per-tenant gesture, theme and PIN entries are deleted
     * first, using the tenantId, which must be non-null. Then global values return to defaults,
     * attachments and help pop-ups are removed, and preferences are cleared. Last, if the profile
     * is still in serverSettingsArray, it is written back at the same index with
     * loggedInAtleastOnce false.
     */
    suspend fun clearProfileData(settingModel: ServerSettingModel) {
        Repository.sharedPrefManger.deleteUserColemanGestureEnabled(true, settingModel.tenantId!!)
        Repository.sharedPrefManger.setColemanGestureEnabled(true)
        Repository.sharedPrefManger.setColemanEnableGestureType(0)

        Repository.sharedPrefManger.deleteUserColemanGestureType(true, settingModel.tenantId!!)

        Repository.sharedPrefManger.deleteUserThemeStyle(true, settingModel.tenantId!!)
        // isDarkTheme treats theme style 2 as following the system night mode. So Android 10 and
        // later default to the system theme, and older versions default to 0, which isDarkTheme
        // treats as light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Repository.sharedPrefManger.themeStyle = 2
        } else {
            Repository.sharedPrefManger.themeStyle = 0
        }

        Repository.sharedPrefManger.deleteUserPin(true, settingModel.tenantId!!)
        Repository.sharedPrefManger.portalV2Trial = 0
        Repository.sharedPrefManger.inforGoUsePortalV2 = false
        Repository.sharedPrefManger.isV2TrialModeEnabled = false
        Repository.sharedPrefManger.trialModeEnableLocal = false
        Repository.sharedPrefManger.deprecatedUserPin = (null);


        Repository.deleteAllAttachments(null)
        Timber.d("Attachments Deleted")
        Repository.deleteHelpPopUp(settingModel)
        Timber.d("All pop data deleted")
        Repository.sharedPrefManger.clearPreferences()
        Timber.d("Preferences Deleted")
        // This lookup runs after clearPreferences, so it sees whatever that call leaves in
        // serverSettingsArray. When the profile is absent, nothing is written back.
        val tenantId = isTenantExists(Repository.sharedPrefManger.serverSettingsArray, settingModel)
        if (tenantId != -1) {
            settingModel.loggedInAtleastOnce = (false)
            Repository.sharedPrefManger.addServerSettingsModel(settingModel, tenantId, false)
        }
    }

    /**
     * With considerLocalTheme the stored style decides: 2 defers to the system night mode, 1 is
     * dark, and any other value is light. Without it, only the system uiMode night bit counts.
     */
    fun isDarkTheme(considerLocalTheme: Boolean = false) : Boolean {
        return if(considerLocalTheme) {
            when(Repository.sharedPrefManger.themeStyle) {
                2 -> isDarkTheme(false)
                1 -> true
                else -> false
            }
        } else {
            (GoApplication.instance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
     }

    /**
     * Hashes the text's bytes with SHA-256 and renders the digest as a lowercase hex string.
     * Returns null if the digest can't be created.
     */
    fun getHashedValue(plainText: String): String? {
        return try {
            val bytes = MessageDigest.getInstance("SHA-256").digest(plainText.toByteArray())
            // BigInteger with signum 1 treats the bytes as a positive number, so its hex form
            // drops leading zero digits. The loop prepends "0" until the string has at least 32
            // characters.
            var encodedValue = BigInteger(1, bytes).toString(16)
            while (encodedValue.length < 32) {
                encodedValue = "0$encodedValue"
            }
            encodedValue
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Get the app model based on the logical ID.
     * If the app model is not found in the original Logical ID, check Fallback Logic Id list.
     *
     * If neither matches, the last segment of the logical ID is dropped and the app is used
     * when exactly one app's logical ID starts with the remaining prefix.
     */
    fun getAppModel(logicalId: String?): HomeModel? {
        // Print the received Logical ID
        println("ContextLaunchC: Logical ID received: $logicalId")

        // Check if Logical ID is null
        if (logicalId == null) {
            println("ContextLaunchC: Logical ID is null. Returning null.")
            return null
        }

        // Get All Apps List from Repository
        val appsList = Repository.appsList.value
        println("ContextLaunchC: Apps List: $appsList")

        // Check if an app exists with the process Logical ID
        val isExistsInOriginalLogicalId = appsList?.any { it.logicalId.equals(logicalId, ignoreCase = true) } ?: false
        println("ContextLaunchC: Found in Original Logical ID: $isExistsInOriginalLogicalId")

        if (isExistsInOriginalLogicalId) {
            val appModel = appsList?.find { it.logicalId.equals(logicalId, ignoreCase = true) }
            println("ContextLaunchC: App Model found in original Logical ID: $appModel")
            return appModel
        }

        // Check Fallback Logic Id
        var exists = false
        // Every app's fallback list is scanned without stopping, so when several apps list the
        // same fallback id, the last one in appsList wins.
        var fallbackAppModel: HomeModel? = null
        appsList?.forEach {
            if(it.fallbackLogicIds != null && it.fallbackLogicIds!!.isNotEmpty()){
                it.fallbackLogicIds!!.forEach { fallbackId ->
                    if (fallbackId.equals(logicalId, ignoreCase = true)) {
                        exists = true
                        fallbackAppModel =  it
                    }
                }
            }
        }

        println("ContextLaunchC: App Model found in fallback Logical ID: ${fallbackAppModel}")

        if(exists){
          return  fallbackAppModel
        }else{
            val splittedLogicalIds = logicalId.split(  ".")
            if(splittedLogicalIds.size >=3){
                val lastPart = splittedLogicalIds.last()
                if(lastPart.isNotEmpty()){
                    val removedLastPart = logicalId.dropLast(lastPart.length)
                    val filteredApps =  appsList?.filter  { app -> app.logicalId?.startsWith(removedLastPart) == true  }
                    if(filteredApps?.size == 1){
                        fallbackAppModel = filteredApps.first()
                        return fallbackAppModel
                    }
                }
            }
        }

        // Return the fallback app model or null
        return fallbackAppModel
    }


    /**
     * Applies only when the caller ignores the launch flag or GoApplication.isFromLaunch is set;
     * otherwise it returns false. Inside that branch, Config.FEATURE_WELCOME_APP alone makes it
     * return true. Without that feature, the use-default-app setting must be on and a default app
     * logical id must be stored.
     */
    fun isDefaultAppEnabled(doNotConsiderLaunchFlag: Boolean = false): Boolean {
        //should only consider this once based on if launch was from home or from deeplink links
        if(doNotConsiderLaunchFlag || GoApplication.isFromLaunch){
            //the welcome app overrides the default app setting
            if(Config.FEATURE_WELCOME_APP && "lid://infor.homepages.1".isNotEmpty()) {
                return true;
            }
            if(!Repository.sharedPrefManger.getUseDefaultApp()) return false
            return if (Repository.sharedPrefManger.defaultAppLid.isNullOrEmpty()) false else true
        }else{
            return false;
        }
    }

    /**
     * Handles a context-launch deep link and reports the outcome as a pair. (false, null) means
     * the link failed validation, (null, null) means its tenant equals the default profile's
     * tenant, and (null, false) means it doesn't. Spaces in the link become underscores before
     * parsing. With a valid session only the target logical id and context are saved. With an
     * invalid session the link is also marked pending, together with its tenant and the raw link
     * text.
     */
    fun handleContextLaunch(uri: Uri): Pair<Boolean?, Boolean?> {
        Timber.e(
            "ContextLaunch: Start - URI: $uri"
        )

        // Handle Spaces
        val linkValue = uri.toString().replace(" ", "_")
        Timber.e("ContextLaunch: LinkValue: $linkValue")

        // Validate Link and Extract Params
        val validatedData = validateAndExtractParams(linkValue) ?: run {
            Timber.e("ContextLaunch: Validation failed, returning false"  )
            return Pair(false, null)
        }

        // Get Validated Data
        val (logicalId, favoriteContext, tenantId) = validatedData
        Timber.e(
            "ContextLaunch: Params - LogicalId: $logicalId, FavoriteContext: $favoriteContext, TenantID: $tenantId"
        )

        // Get DefaultTenantId
        val defaultTenantId = Repository.sharedPrefManger.defaultServerModel?.tenantId

        return if (isSessionValid()) {
            Timber.e("ContextLaunch: Session Valid DefaultTenantID $defaultTenantId comparing $tenantId ")
            // The tenant comes from the link's required tenantId parameter. So when no default
            // profile is stored, defaultTenantId is null and the tenants never match.
            if (tenantId == defaultTenantId) {
                Timber.e("ContextLaunch: Session is valid. Same tenant.")
                Repository.sharedPrefManger.apply {
                    favCLogicalId = logicalId
                    favContext = favoriteContext
                }
                Pair(null, null)
            } else {
                Timber.e("ContextLaunch: Session  valid. Tenant not matched.")
                Pair(null, false)
            }
        } else {
            Timber.e("ContextLaunch: Session inValid")
            if (tenantId == defaultTenantId) {
                Timber.e("ContextLaunch: Session not valid. Same tenant.")
                Timber.e("ContextLaunch: TenantID1 ${Repository.sharedPrefManger.pendingFavoriteContextTId}")
                Repository.sharedPrefManger.apply {
                    isPendingFavoriteContext = true
                    pendingFavoriteContextTId = tenantId
                    favCLogicalId = logicalId
                    favContext = favoriteContext
                }
                Timber.e("ContextLaunch: TenantID2 ${Repository.sharedPrefManger.pendingFavoriteContextTId}")
                Repository.sharedPrefManger.pendingFavoriteContext = linkValue

                Pair(null, null)
            } else {
                Timber.e("ContextLaunch: Session not valid. Tenant not matched.")
                Timber.e("ContextLaunch: TenantID1 ${Repository.sharedPrefManger.pendingFavoriteContextTId}")
                Repository.sharedPrefManger.apply {
                    isPendingFavoriteContext = true
                    pendingFavoriteContextTId = tenantId
                    favCLogicalId = logicalId
                    favContext = favoriteContext
                }
                Timber.e("ContextLaunch: TenantID2 ${Repository.sharedPrefManger.pendingFavoriteContextTId}")
                Repository.sharedPrefManger.pendingFavoriteContext = linkValue
                Pair(null, false)
            }
        }
    }

    /**
     * Validate the link and extract link parameters.
     */
    private fun validateAndExtractParams(url: String): Triple<String?, String?, String?>? {

        // The URI is parsed before the prefix check, but the check runs on the raw string and is
        // case-sensitive, so a differently cased scheme or host is rejected.
        val uri = url.toUri()

        // Check if the URL starts with the expected link
        if (!url.startsWith("com.branerix.go://contextLaunch?")) {
            return null
        }

        // Extract query parameters using the query method
        val logicalId = uri.getQueryParameter( "LogicalId")
        val favoriteContext = uri.getQueryParameter( "favoriteContext")
        val tenantId = uri.getQueryParameter( "tenantId")

        // Check if any of the parameters are missing or null
        if (logicalId.isNullOrEmpty() || favoriteContext.isNullOrEmpty() || tenantId.isNullOrEmpty()) {
            // All three parameters must be present and non-empty in the decoded query, even though
            // most of the values returned below are re-read from the raw query.
            return null
        }
        val urlString = uri.toString()
        val contextLink =  extractContextLink(urlString)
        val parsedFavoriteContext = contextLink.second?.split("&tenantId=")
        return Triple(getLogicalAndFavoriteContext(parsedFavoriteContext?.get(0)!!).second?.let { URLDecoder.decode(it, "UTF-8") } ?: logicalId, getLogicalAndFavoriteContext(parsedFavoriteContext?.get(0)!!).first, tenantId)
    }

    /**
     * Each pair is split at its first "=", so a LogicalId value may itself contain "=".
     * The favorite context is everything after "favoriteContext=", with
     * the LogicalId pair cut out. This keeps any "&" or "=" that are inside the context itself.
     */
    private fun getLogicalAndFavoriteContext(linkValue: String): Pair<String?, String?> {
        var favoriteContext: String? = null
        var logicalId: String? = null

        // Extract LogicalId parameter using split
        val splitValues = linkValue.split("&")
        // When LogicalId appears more than once, the last pair wins. Pairs without "=" are
        // ignored.
        for (splitValue in splitValues) {
            val param = splitValue.split("=", limit = 2)
            if (param.size == 2) {
                val key = param[0]
                val value = param[1]
                if (key == "LogicalId") {
                    logicalId = value
                }
            }
        }

        // Remove '&LogicalId' parameter from the query and set it as the favoriteContext
        favoriteContext = linkValue.substringAfter("favoriteContext=")
        // Only the exact text "&LogicalId=" plus the raw value is cut out, so a LogicalId pair
        // placed before favoriteContext leaves the context untouched. If "favoriteContext=" is
        // absent, substringAfter returns the whole input as the context.
        if (logicalId != null) {
            favoriteContext = favoriteContext?.replace("&LogicalId=$logicalId", "")
        }


        // The first value is the context, still encoded; the second is the decoded logical id,
        // or null when no LogicalId pair is found.
        return Pair(favoriteContext!!, logicalId?.let { URLDecoder.decode(it, "UTF-8") })
    }

    private fun extractContextLink(deepLink: String): Pair<String?, String?> {
        val baseUrl: String?
        var contextLink = ""

        // Check if the URL contains a query parameter
        if ("?" in deepLink) {
            baseUrl = deepLink.substringBefore("?")
            // Extract the context link parameter
            contextLink = deepLink.substringAfter("?","")

        } else {
            baseUrl = deepLink
        }

        return Pair(baseUrl, contextLink)
    }

    fun showInvalidLink(context: Context, stringResId: Int) {
        // Frame 1 of a fresh stack trace is this method's caller, logged with its line number so
        // the source of an invalid-link dialog can be traced.
        val stackTrace = Exception().stackTrace[1]
        Timber.e( "showInvalidLink: Start - Context: $context, StringResId: $stringResId")
        Timber.e( "ShowInvalid Link Caller ${stackTrace.className} Line: ${stackTrace.lineNumber}")
        try {
            // The dialog can't be dismissed by back presses or outside taps; only OK closes it.
            // Any failure while building or showing it is logged rather than thrown.
            val alert = AlertDialog.Builder(context, R.style.CustomDialogTheme)
                .setMessage(stringResId)
                .setCancelable(false).setPositiveButton(android.R.string.ok) { dialog, _ ->
                    Timber.e( "showInvalidLink: Ok button clicked, dismissing dialog")
                    dialog.dismiss()
                }
            alert.create().show()
            Timber.e( "showInvalidLink: End")
        } catch (e: Exception) {
            Timber.e( "ShowInvalid Link $e")
        }
    }


    /**
     * Collects the signed-in user's tokens, the default profile's tenant, environment and
     * ionHostUrl, the stored user details and the permission flags. It passes them to the IDM
     * module's init call in the order that call declares. A default server model with a tenantId
     * must be stored, as both are read with !!.
     */
    fun callPrerequisitesToLaunchIDM(appContext: Context){
        val isUsePortalV2 = Repository.sharedPrefManger.inforGoUsePortalV2
        val userGuid = Repository.sharedPrefManger.userGuid
        val accessToken = Repository.sharedPrefManger.accessToken
        val refreshToken = Repository.sharedPrefManger.refreshToken
        val tenantId = Repository.sharedPrefManger.defaultServerModel!!.tenantId!!
        val authServerUrl = Repository.sharedPrefManger.baseUrl
        val environment = Repository.sharedPrefManger.defaultServerModel!!.environmentVar
        val ionBaseUrl = Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl
        // User details are serialized with Gson and reparsed into an org.json object, which is the
        // value passed as imageableAttachments.
        val imageableAttachments =
            JSONObject(Gson().toJson(Repository.sharedPrefManger.userDetails))
        val currentLoggedInUserName = Repository.sharedPrefManger.userName
        // Screen capture is allowed when either the user's setting or the admin setting enables
        // it.
        val isScreenCaptureEnabled = Repository.sharedPrefManger.isScreenCaptureEnabled || Repository.sharedPrefManger.isAdminEnabledScreenCapture
        val analyticsListener = GoApplication.analyticsTrackEventListener
        val isReportBugEnabled = Repository.sharedPrefManger.isSharedWithDevelopers
        val isCameraBlocked = Repository.sharedPrefManger.blockCameraAccess
        val isMicroPhoneBlocked = Repository.sharedPrefManger.blockMicroPhoneAccess
        val isPhotoLibraryBlocked = Repository.sharedPrefManger.blockPhotoLibAccess
        val isLocationBlocked = Repository.sharedPrefManger.blockLocationAccess
        InforIDM.initIDMApp(
            appContext,
            userGuid,
            accessToken,
            refreshToken,
            tenantId,
            authServerUrl,
            environment,
            ionBaseUrl,
            imageableAttachments,
            currentLoggedInUserName,
            isUsePortalV2,
            isScreenCaptureEnabled,
            analyticsListener,
            isReportBugEnabled,
            isCameraBlocked,
            isMicroPhoneBlocked,
            isPhotoLibraryBlocked,
            isLocationBlocked
        )
    }


    }
