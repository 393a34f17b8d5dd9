/*
 * Seeds the shared preference store with the host app's login tokens, user, tenant, URLs, mode
 * flags and device-access blocks, then turns crash analytics on or off. initIDMApp must run first,
 * since it attaches the context to IDMApplication and sets the analytics listener.
 * updateAccessToken later overwrites only the two tokens, fetching the preference manager again
 * from the context.
 */
package com.branerix.idm

import android.content.Context
import com.branerix.idm.helpers.Analytics
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.helpers.listeners.AnalyticsEventListener
import com.branerix.idm.login.LoginData
import org.json.JSONObject

object InforIDM {

    private var sharedPrefManager: SharedPrefIDMManager? = null

   /**
    * Host-supplied listener for analytics track events; as a lateinit property it throws
    * UninitializedPropertyAccessException if read before initIDMApp assigns it.
    */
   lateinit var analyticsEventListener : AnalyticsEventListener

    fun initIDMApp(
        context: Context,
        userGuid: String?,
        accessToken: String?,
        refreshToken: String?,
        tenantId: String,
        baseUrl: String?,
        environmentVar: String?,
        ionHostUrl: String?,
        userObject: JSONObject?,
        personID: String?,
        isV2Mode: Boolean,
        isScreenCaptureEnabled: Boolean,
        analyticsTrackEventListener: AnalyticsEventListener,
        isAnalyticsEnabled: Boolean,
        blockCamera: Boolean,
        blockMicrophone: Boolean,
        blockPhotoLib: Boolean,
        blockLocation: Boolean
    ) {
        IDMApplication.attach(context)
        sharedPrefManager =  SharedPrefIDMManager.getInstance(context)
        val loginData = LoginData(userGuid, accessToken, refreshToken, tenantId)
        sharedPrefManager!!.setLoginData(loginData)
        // The parameters are declared nullable, but accessToken, refreshToken, userGuid and
        // userObject are asserted non-null from here on. A null throws NullPointerException
        // partway through, after LoginData has already been saved.
        sharedPrefManager!!.setAccessToken(accessToken!!)
        sharedPrefManager!!.setRefreshToken(refreshToken!!)
        sharedPrefManager!!.setUserGuidIonApi(userGuid!!)
        sharedPrefManager!!.setAPIUrl(baseUrl)
        sharedPrefManager!!.environmentVar = environmentVar
        sharedPrefManager!!.ionHostURL = ionHostUrl
        sharedPrefManager!!.tenantID = tenantId
        sharedPrefManager!!.setIDMUserID(userGuid)
        sharedPrefManager!!.setOfflineDbName(userObject!!, tenantId, environmentVar)
        sharedPrefManager!!.v2Mode = isV2Mode
        sharedPrefManager!!.isScreenCaptureEnabled = isScreenCaptureEnabled
        // store analytics track event listener
        analyticsEventListener = analyticsTrackEventListener
        sharedPrefManager!!.setBlockCameraAccess(blockCamera)
        sharedPrefManager!!.setBlockMicroPhoneAccess(blockMicrophone)
        sharedPrefManager!!.setBlockPhotoLibAccess(blockPhotoLib)
        sharedPrefManager!!.setBlockLocationAccess(blockLocation)
        if(isAnalyticsEnabled){
            Analytics.createReleaseFabricAnalytics(context)
        }else{
            Analytics.stopCrashAnalytics()
        }

    }

    fun updateAccessToken(context: Context,accessToken:String?,refreshToken:String?){
        sharedPrefManager =  SharedPrefIDMManager.getInstance(context)
        // These are the same assertions as in initIDMApp. A null access token throws before
        // anything is stored, while a null refresh token throws after the new access token is
        // already saved.
        sharedPrefManager!!.setAccessToken(accessToken!!)
        sharedPrefManager!!.setRefreshToken(refreshToken!!)
    }
}
