/*
 * Turns splash-screen launch intents into state the caller reads afterwards. A deep link whose
 * query has "ti" becomes a decoded queryString and sets isQRCodeReceived. A "com.branerix.go"
 * scheme link with "code", "error" or "sloaction" is kept as authRedirectUrl. The timeout and
 * guided-help methods update Repository's shared preferences and launch repository calls on
 * GlobalScope, and toastMessage carries a string resource id to show.
 */
package com.branerix.go.viewmodels

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import androidx.lifecycle.ViewModel
import com.branerix.go.R
import com.branerix.go.repository.Repository
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.Helper
import java.net.URLDecoder
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class SplashViewModel : ViewModel() {
    internal val toastMessage = SingleLiveEvent<Int>()
    var authRedirectUrl: Uri? = null
    var queryString: String? = null
    var isQRCodeReceived: Boolean = false

    fun getQRCodeDetails(intent: Intent?) {
        // Intents without a scheme return before any field is touched, so values from an earlier
        // intent stay as they were.
        if (intent == null || intent.scheme == null) return
        val uri = intent.data
        var checkedUri = uri
        if (uri != null) {
            // Links carrying "pu" keep their query as is; other links are first run through
            // Html.fromHtml, so escaped text such as "&amp;" becomes "&" before the query is read
            // again.
            queryString = if (uri.queryParameterNames.contains("pu")) {
                uri.query
            } else {
                checkedUri = Uri.parse(Html.fromHtml(uri.toString()).toString())
                checkedUri.query
            }
        }
        try {
            // When the "ti" check is reached, checkedUri is non-null because queryString only gets a
            // value from a non-null uri.
            if (queryString != null && checkedUri!!.queryParameterNames.contains("ti")) {
                queryString = queryString?.replace("&amp;", "&")
                // URLDecoder also turns "+" into a space, so "x%3D1+2" becomes "x=1 2".
                queryString = URLDecoder.decode(queryString, "UTF-8")
                isQRCodeReceived = true
                Timber.d(queryString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * With saveTimeout 1000, inActivityTimeOut 600 and the clock at 2000, the gap of 1000 exceeds
     * 600, so the user is signed out; equal stored values skip the check, and a null value throws
     * into the catch.
     */
    fun checkSaveTimeout() {
        try {
            val sharedPrefManger = Repository.sharedPrefManger
            // Sign out when the app stayed inactive longer than the allowed timeout
            if ((sharedPrefManger.accessToken != null) && (sharedPrefManger.accessToken!!.isNotEmpty()) && sharedPrefManger.saveTimeout!! != sharedPrefManger.inActivityTimeOut!! && (Date().time - sharedPrefManger.saveTimeout!! > sharedPrefManger.inActivityTimeOut!!)) {
                // Revocation runs without being awaited, while the token, user object and cookies
                // are cleared right away on this thread.
                GlobalScope.launch { Repository.revokeAccessToken() }
                sharedPrefManger.accessToken = ""
                    sharedPrefManger.userObject = null
                    Helper.clearCookies()
                    toastMessage.value = R.string.timed_out
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    fun processAuthRedirectionURL(intent: Intent?, context: Context): Boolean {
        if (intent == null)
            return false
        try {
            Timber.e("ContextLaunch $intent")
            if (intent.scheme?.equals("com.branerix.go") == true) {
                // Checks run in order "code", "error", then "sloaction" anywhere in the full link;
                // the first match stores the Uri.
                authRedirectUrl = null
                intent.data?.let { uri ->
                    if (uri.queryParameterNames.contains("code")) {
                        authRedirectUrl = uri
                        return true
                    }
                    if(uri.queryParameterNames.contains("error")) {
                        authRedirectUrl = uri
                        return true
                    }
                    val result = uri.toString()
                    if(result.contains("sloaction")) {
                        authRedirectUrl = uri
                        return true
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Null intents, other schemes, no match and exceptions all return false.
        return false
    }

    fun resetConfigs(){
        if(Repository.sharedPrefManger.isLocalEnabledGuidedHelp) {
            // The flag is cleared before the launch, so the help data is inserted once per enable.
            Repository.sharedPrefManger.isLocalEnabledGuidedHelp = false
            GlobalScope.launch {
            Repository.insertHelpPopUpDataWithNextStep(0,0,-10)
            }
        }
    }
}
