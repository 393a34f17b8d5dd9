/*
 * Turns an applications response into the app lists that Repository exposes and the database
 * stores. Web apps are filtered by device support, get logical IDs put into their URLs, and may
 * get a document-management entry added in front. They are then split into a regular app list and
 * a workspace list of "osportal" entries. Native apps go through a similar device filter and are
 * stored the same way. Finally the notification-center check runs and onRequestComplete receives
 * the response.
 */
package com.branerix.go.repository

import com.branerix.go.extensions.getAppArrayList
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.extensions.getNativeAppArrayList
import com.branerix.go.extensions.getProvisionedAppsArrayList
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.models.ProvisionedApps
import com.branerix.go.utils.helpers.Helper
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

internal suspend fun handleApplicationsResponse(
    res: Response<String>?,
    onRequestComplete: (Response<String>) -> Unit
) {
    // A null or unsuccessful response returns here without calling onRequestComplete, unlike the
    // missing-list path below.
    if (res == null || !res.isSuccessful) {
        return
    }

    Timber.d(res.body())
    Timber.e("ApplicationsGetResponse $res")

    val jObj = res.body()
        ?.let { JSONObject(it) }

    // An error message found in the body is published to EventRepo even when parsing goes on.
    jObj.getErrorMessage()?.let { EventRepo.errorMessage.value = it }
    val jArrApps = jObj?.optJSONArray("ApplicationSiteList")
    val jArrNativeApps = jObj?.optJSONArray("NativeApps")

    // Without ApplicationSiteList, the response code and error body are reported and the callback
    // fires before any list is updated.
    if (jArrApps == null) {
        Timber.e("ApplicationsGetResponse null")
        Repository.errorResponse(res.code(), res.errorBody()?.string())
        onRequestComplete(res)
        return
    }

    var appList = jArrApps.toString().getAppArrayList()

    var mfiltered_data_deviceModelSupport: ArrayList<HomeModel>

    // deviceModelSupport 0 is kept on both device kinds, 1 only on non-tablets, 2 only on tablets;
    // for values [0, 1, 2] a phone keeps [0, 1].
    if (!Helper.isTablet()) {
        mfiltered_data_deviceModelSupport = appList.filter { it.deviceModelSupport == 0 || it.deviceModelSupport == 1 } as ArrayList<HomeModel>
    } else {
        mfiltered_data_deviceModelSupport = appList.filter { it.deviceModelSupport == 0 || it.deviceModelSupport == 2 } as ArrayList<HomeModel>
    }

    val mRepeatedAppsList = ArrayList<HomeModel>()

    // Provisioned apps are saved only when the portal V2 flag is set and the array is present.
    if (Repository.sharedPrefManger.inforGoUsePortalV2) {
        val jArrProvisionedApps = jObj?.optJSONArray("ProvisionedApps")
        if (jArrProvisionedApps != null) {
            val appslistLogicalIdModel: ArrayList<ProvisionedApps> =
                jArrProvisionedApps.toString().getProvisionedAppsArrayList()
            Repository.sharedPrefManger.saveappslistLogicalIdResponse(appslistLogicalIdModel)
        }
    }

    // Every "{LogicalId}" is replaced; with logicalId "abc", "host/{LogicalId}/home" becomes
    // "host/abc/home".
    for (app in mfiltered_data_deviceModelSupport) {
        if (app.applicationUrl!!.contains("{LogicalId}")) {
            val logicalId = app.logicalId
            app.applicationUrl = app.applicationUrl!!.replace("{LogicalId}", logicalId!!)
        }
    }

    // Later steps, including the notification-center check, see only the device-filtered apps.
    appList = mfiltered_data_deviceModelSupport

    Timber.e("ApplicatiosResponse not null " + res.body()!!)
    // The document-management entry is added only when both flags are true, and it always goes
    // first.
    if (Repository.sharedPrefManger.isIDMUser && Repository.sharedPrefManger.isIDMAppEnabled) {
        val donest7DocApp = HomeModel(
            null,
            null,
            "Documents",
            "Infor Document Management",
            "lid://infor.daf.daf",
            "",
            ""
        )
        mRepeatedAppsList.clear()
        mRepeatedAppsList.add(donest7DocApp)
        mRepeatedAppsList.addAll(appList!!)
    } else {
        Timber.e("No IDM User Role")
        mRepeatedAppsList.clear()
        mRepeatedAppsList.addAll(appList!!)
    }

    // Any exception inside this block is only logged, so appsList, the database or workspaceList
    // may be left partly updated.
    try {
        // appsList leaves out logical IDs containing "osportal" in any case; the DAO deletes the
        // first kept entry, then inserts the full list, portal entries included.
        Repository.appsList.value = (mRepeatedAppsList
            .filterNot { it.logicalId!!.contains("osportal", ignoreCase = true) } as ArrayList<HomeModel>)
            .also {
                Repository.appDataBase.contentAppDao().delete(
                    it[0]
                )
                Repository.appDataBase.contentAppDao()
                    .insert(mRepeatedAppsList)
            }

        // Repeats the substitution on the published list; entries already replaced have no
        // placeholder left.
        for (app in Repository.appsList.value!!) {
            if (app.applicationUrl!!.contains("{LogicalId}")) {
                val logicalId = app.logicalId
                app.applicationUrl = app.applicationUrl!!.replace("{LogicalId}", logicalId!!)
            }
        }
        // workspaceList is the complement of appsList: only the "osportal" entries.
        Repository.workspaceList.value = mRepeatedAppsList
            .filter { it.logicalId!!.contains("osportal", ignoreCase = true) } as ArrayList<HomeModel>

    } catch (e: java.lang.Exception) {
        Timber.e("Apps Array Null")
    }

    Timber.e("ParsingNativeApps")
    // Without NativeApps, nativeAppList stays unchanged, but the notification check and callback
    // still run.
    if (jArrNativeApps == null) {
        Timber.e("ParsingNativeApps null $jArrNativeApps")
        Repository.checkNotificationCenterAppAvailable(appList!!)
        onRequestComplete(res)
        return
    }

    var resultList = jArrNativeApps.toString().getNativeAppArrayList()

    Timber.e("Apps Array Native no null " + resultList.toString() + " ")
    var nativeappList: ArrayList<NativeAppModel>

    // A native app must have type 5, read from appType under portal V2 and from deviceType
    // otherwise, and pass the same deviceSupport rule as web apps.
    if (!Helper.isTablet()) {
        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            nativeappList =
                resultList!!.filter { it.appType == 5 && (it.deviceSupport == 0 || it.deviceSupport == 1) } as ArrayList<NativeAppModel>
        } else {
            nativeappList =
                resultList!!.filter { it.deviceType == 5 && (it.deviceSupport == 0 || it.deviceSupport == 1) } as ArrayList<NativeAppModel>
        }
    } else {
        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
            nativeappList =
                resultList!!.filter { it.appType == 5 && (it.deviceSupport == 0 || it.deviceSupport == 2) } as ArrayList<NativeAppModel>
        } else {
            nativeappList =
                resultList!!.filter { it.deviceType == 5 && (it.deviceSupport == 0 || it.deviceSupport == 2) } as ArrayList<NativeAppModel>
        }
    }

    try {
        resultList.filter { it.deviceType == 5 && (it.deviceSupport == 0 || it.deviceSupport == 1) }
    } catch (e: java.lang.Exception) {
        Timber.e("Apps Array Native $e")
    }
    Timber.e("Apps Array Native " + nativeappList!!.size.toString())
    // The database changes only for a non-empty list, yet nativeAppList is assigned even when the
    // list is empty.
    if (nativeappList!!.size > 0) {
        Repository.appDataBase.nativeAppDao().delete(
            nativeappList[0]

        )
        Repository.appDataBase.nativeAppDao().insert(nativeappList)
    }
    Repository.nativeAppList.value = nativeappList

    // The notification-center check uses the filtered web app list, not the native apps.
    Repository.checkNotificationCenterAppAvailable(appList!!)
    onRequestComplete(res)
}
