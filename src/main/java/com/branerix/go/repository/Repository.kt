package com.branerix.go.repository

import androidx.lifecycle.MutableLiveData
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.AppDataBase
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HelpModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Process-wide singleton; its LiveData fields and flags are shared by every caller, and
 * sharedPrefManger and appDataBase are created once from the application instance.
 */
object Repository {

    private var isRegisterSuccess = false
    private var reCalling: Boolean = false
    private var appsList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData()
    private var nativeAppList: MutableLiveData<ArrayList<NativeAppModel>> = MutableLiveData()
    private var favouriteList: MutableLiveData<ArrayList<FavoriteModel>> = MutableLiveData()
    private var workspaceList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData()
    private var colemanHelpList: MutableLiveData<ArrayList<HelpModel>> = MutableLiveData()

    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())

    private val appDataBase = AppDataBase(GoApplication.getInstance())

    private var showMyAppsPopUps = true

    //get sso version code
    suspend fun getSSOVersion(): Int? {
        // Without a network the error resource is posted and null is returned, which differs from
        // the 0 returned for a missing base URL, an error list or a failed call.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.getErrorMessageResource().value = R.string.err_no_internet
            return null
        }
        try {
            // On-premise environments start from SSO version 0, so a failed or partial fetch below
            // leaves 0 rather than a stale value from an earlier server.
            if (sharedPrefManger.isOPEnv()) {
                sharedPrefManger.setSSOVersion(0)
            }
            val baseUrl = sharedPrefManger.getBaseUrl()
            return if (baseUrl.isNotEmpty()) {
                val goApi = ApiServiceFactory.getGoApiService(baseUrl, true)
                val jsonObject: MutableMap<String, String> = HashMap()
                val serverModel = sharedPrefManger.getDefaultServerModel()!!
                val tenantId = serverModel.getTenantId()!!
                jsonObject["TenantId"] = tenantId
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    JSONObject(jsonObject as Map<String, String>).toString()
                )
                // The configuration endpoint is tried first; only when its response is
                // unsuccessful does the call fall back to getSSOVersion with the TenantId JSON
                // body built above.
                val responseBodyId = goApi.getSSOConfiguration(sharedPrefManger.getDefaultServerModel()!!.getTenantId()!!)
                if (responseBodyId.isSuccessful) {
                    responseBodyId.body()?.let {
                        sharedPrefManger.setUseNativeBrowser(it.getUSENATIVEBROWSER())
                        sharedPrefManger.setInforGoServerVersionCode(it.getINFORGOAPPVERSION())
                        sharedPrefManger.setSSOVersion(it.getINFORGOSSOVERSION())
                        sharedPrefManger.setIDMAppEnabled(it.isIDMAppModuleEnabled() == 1)
                        val portalV2 = it.getUsePortalV2()
                        sharedPrefManger.setPortalV2Trial(it.getUsePortalV2())
                        // Portal V2 is used only when the server reports exactly 2; the raw value
                        // is kept separately as the trial setting.
                        sharedPrefManger.setInforGoUsePortalV2(portalV2 == 2)
                        Timber.e("infor portal v2 ${responseBodyId.body()}")
                        // The stored settings above are written even when the app is disabled;
                        // only the push-notification flag and the returned version depend on
                        // ENABLEINFORGO being 1.
                        if(it.getENABLEINFORGO() != 1){
                            EventRepo.getErrorMessageResource().value = R.string.msg_go_not_enabled
                        }else {
                            sharedPrefManger.setDisableMobilePNS(it.getDisableMobilePushNotification() == 1)
                            return it.getINFORGOSSOVERSION()
                        }
                    }
                    // Reached when the body is null or the app is disabled, so callers see null in
                    // both cases.
                    return null
                } else {
                    val responseBody = goApi.getSSOVersion(requestBody)
                    if (responseBody.isSuccessful) {
                        responseBody.body()?.let {
                            // A non-null error list means the server rejected the tenant, reported
                            // as version 0 without touching stored settings.
                            if (it.getErrorList() == null) {
                                sharedPrefManger.setUseNativeBrowser(it.getUSENATIVEBROWSER())
                                sharedPrefManger.setInforGoServerVersionCode(it.getINFORGOAPPVERSION())
                                sharedPrefManger.setSSOVersion(it.getINFORGOSSOVERSION())
                                sharedPrefManger.setIDMAppEnabled(it.isIDMAppModuleEnabled() == 1)
                                val portalV2 = it.getUsePortalV2()
                                sharedPrefManger.setPortalV2Trial(it.getUsePortalV2())
                                sharedPrefManger.setInforGoUsePortalV2(portalV2 == 2)
                                Timber.e("infor portal v2 ${responseBody.body()}")
                                return it.getINFORGOSSOVERSION()
                            } else {
                                return 0
                            }
                        }
                        return null
                    } else {
                        val errorResponse: String? = responseBody.errorBody()?.string()
                        Timber.d(errorResponse)
                        return 0
                    }
                }
            } else {
                return 0
            }
        }catch (exception: Exception) {
            // Any exception, including a missing default server or tenant, ends in version 0;
            // on-premise also resets the stored version.
            if (sharedPrefManger.isOPEnv()) {
                sharedPrefManger.setSSOVersion(0)
            }
        }
        return 0
    }


    //get admin settings
    suspend fun getAdminSettings(apiService: GoApiService? ,onRequestComplete: (Response<String>?) -> Unit) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.getErrorMessageResource().value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        try {
            val apiResponse =
                if (sharedPrefManger.getInforGoUsePortalV2() && !sharedPrefManger.isOPEnv())
                    apiService?.getAdminSettingsV2(Helper.getAuthHeader())
                else apiService?.getAdminSettings(Helper.getAuthHeader())

            // The result callback runs on the main thread so it may update UI or LiveData
            // directly.
            withContext(Dispatchers.Main) {
                sendAdminSettingsResult(apiResponse, onRequestComplete)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            onRequestComplete(null)
        }
    }

}
