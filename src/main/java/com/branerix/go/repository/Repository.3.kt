package com.branerix.go.repository

import androidx.lifecycle.MutableLiveData
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.AppDataBase
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

object Repository {
    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.instance)

    private var appsList = MutableLiveData<ArrayList<HomeModel>>()
    private var nativeAppList = MutableLiveData<ArrayList<NativeAppModel>>()
    private var workspaceList = MutableLiveData<ArrayList<HomeModel>>()
    val appDataBase = AppDataBase(GoApplication.instance)

    /**
     *  getApplications request function.
     *  Without network the lists are loaded from the local database.
     */
    suspend fun getApplications(
        apiService: GoApiService?,
        onRequestComplete: (Response<String>?) -> (Unit)
    ) {
        // Offline, the callback receives null after the LiveData values are filled from the
        // database, so a null response can still come with cached data.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            appsList.value = ArrayList(appDataBase.contentAppDao().getAll())
            // This local list shadows the appsList LiveData field; the field was already set on
            // the line above from a separate query.
            val appsList = ArrayList(appDataBase.contentAppDao().getAll())
            // Workspaces are the cached apps whose logicalId contains "osportal", ignoring case,
            // so the offline workspace list is a subset of the offline apps list.
            val fiteredApps = appsList.filter { it.logicalId.contains("osportal", true) }
            workspaceList.value = fiteredApps as ArrayList<HomeModel>?
            nativeAppList.value = ArrayList(appDataBase.nativeAppDao().getAll())

            onRequestComplete(null)
            return
        }

        try {
            val getApplicationsApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2 && !sharedPrefManger.isOPEnv)
                    apiService?.getApplicationsV2(Helper.authHeader, language = "en-US")
                else
                    apiService?.getApplications(Helper.authHeader)
            // Dispatchers.Main to set the LiveData values on Main thread
            withContext(Dispatchers.Main) {
                getApplicationsResult(getApplicationsApiRequestAsync, onRequestComplete)
            }

        } catch (e: Exception) {
            // Any failure during the request or result handling is reported to the caller as a
            // null response.
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

    /**
     **** check notification center app in the list of apps and set IOnUiType
     */
    fun checkNotificationCenterAppAvailable(appsList: ArrayList<HomeModel>) {
        // Inbox and notification-center apps are detected by substring match on logicalId; the
        // resulting ionUIType is 1 when both are present, 0 for inbox only, 2 for notification
        // center only, and -1 for neither.
        val filterInboxApps = appsList.filter { it.logicalId.contains("lid://infor.inbox.iondesk") }
        val filterNotificationApps =
            appsList.filter { it.logicalId.contains("lid://infor.notificationcenter.iondesk") }

        // The early return when both are present skips the log line below, so only the single-app
        // and no-app cases are logged.
        if (filterInboxApps.isNotEmpty() && filterNotificationApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 1
            return
        } else if (filterInboxApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 0
        } else if (filterNotificationApps.isNotEmpty()) {
            sharedPrefManger.ionUIType = 2
        } else
            sharedPrefManger.ionUIType = -1
        Timber.e("Ion Ui Type ${sharedPrefManger.ionUIType}")
    }

    /**
     * getApplicationIcon req
     */
    suspend fun getApplicationIcon(
        apiService: GoApiService?,
        applicationId: String?,
        siteGUID: String?,
        onRequestComplete: (Boolean) -> (Unit) = {},
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet

            onRequestComplete(false)
            return
        }

        try {
            val getApplicationIconApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.getApplicationIconV2(Helper.authHeader, siteGUID)
                } else {
                    apiService?.getApplicationIcon(Helper.authHeader, siteGUID)
                }
            withContext(Dispatchers.Main) {
                getApplicationIconResult(
                    getApplicationIconApiRequestAsync,
                    applicationId,
                    onRequestComplete
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(false)
        }

    }

    /**
     *  getFavourites request function.
     *  Saves the received favourites or reports the error response.
     */
    suspend fun getFavourites(
        apiService: GoApiService?,
        onRequestComplete: (String?) -> (Unit) = {}
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        try {
            val getFavouritesApiRequestAsync =
                if (sharedPrefManger.inforGoUsePortalV2 && !sharedPrefManger.isOPEnv) {
                    apiService?.getFavouritesV2(Helper.authHeader)
                } else {
                    apiService?.getFavourites(Helper.authHeader)

                }
            // A null apiService makes the response null, which takes the error branch with a null
            // code and body.
            if (getFavouritesApiRequestAsync?.isSuccessful == true) {
                postFavValue(getFavouritesApiRequestAsync.body()!!.favoriteList!! as ArrayList<FavoriteModel>)
            } else {
                errorResponse(
                    getFavouritesApiRequestAsync?.code(),
                    getFavouritesApiRequestAsync?.errorBody()?.string()
                )
            }
            // The callback gets the response's string form, or "null" when the response itself is
            // null, not the response body.
            onRequestComplete(getFavouritesApiRequestAsync.toString())

        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }

    }
}
