package com.branerix.go.repository

import androidx.lifecycle.MutableLiveData
import com.branerix.go.GoApplication
import com.branerix.go.database.AppDataBase
import com.branerix.go.database.entities.HelpPopUp
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HelpModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.models.ServerSettingModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

object Repository {

    var appsList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData<ArrayList<HomeModel>>()
    var nativeAppList: MutableLiveData<ArrayList<NativeAppModel>> = MutableLiveData<ArrayList<NativeAppModel>>()
    var isRegisterSuccess = false
    var favouriteList: MutableLiveData<ArrayList<FavoriteModel>> = MutableLiveData<ArrayList<FavoriteModel>>()
    var workspaceList: MutableLiveData<ArrayList<HomeModel>> = MutableLiveData<ArrayList<HomeModel>>()
    var colemanHelpList: MutableLiveData<ArrayList<HelpModel>> = MutableLiveData<ArrayList<HelpModel>>()
    val sharedPrefManger: SharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())
    private val appDataBase: AppDataBase = AppDataBase(GoApplication.getInstance())
    var showMyAppsPopUps: Boolean = true

    suspend fun insertHelpPopUpDataWithNextStep(screenID: Int, toolTipID: Int, nextStep: Int) {
        try {
            // Both the user GUID and the default server's tenant id must be set, otherwise the
            // null assertion throws and nothing is inserted or posted.
            val helpPopUp = HelpPopUp(
                    sharedPrefManger.userGuid!!,
                    sharedPrefManger.defaultServerModel?.tenantId!!,
                    screenID,
                    toolTipID,
                    System.currentTimeMillis())
            appDataBase.helpPopUpDao().insert(helpPopUp)
            Timber.d("Pop up data Inserted : ${screenID}, ${toolTipID}")
            // The next step is posted only after the insert succeeds, so a failed insert leaves
            // the help flow on its current step.
            EventRepo.helpPopUpStep.postValue(nextStep)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun insertMultipleHelpPopUpData(helpPopUp: List<HelpPopUp>) {
        try {
            // The insert runs in a separate coroutine, so this returns before the rows are written
            // and the caller cannot observe insert errors; they are only logged inside the
            // launched block.
            GlobalScope.launch {
                try {
                    appDataBase.helpPopUpDao().insertAll(helpPopUp)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    suspend fun isHelpPopUpShown(screenId: Int, popUpId: Int): Boolean {
        try {
            // An entry for screen 0, pop-up 0 means all help screens were skipped
            val allScreenSkipped = appDataBase.helpPopUpDao().findByPopUpID(sharedPrefManger.userGuid!!, sharedPrefManger.defaultServerModel?.tenantId!!, 0, 0)
            if (allScreenSkipped.isNotEmpty()) {
                Timber.d("All Screen Skipped : True")
                return true
            }
        } catch (e: Exception) {
            return false
        }
        try {
            val popUpList = appDataBase.helpPopUpDao().findByPopUpID(sharedPrefManger.userGuid!!, sharedPrefManger.defaultServerModel?.tenantId!!, screenId, popUpId)
            if (popUpList.isNotEmpty()) {
                if (popUpList[0].screenId == screenId) popUpList[0].helpPopUpStepId
                Timber.d("${screenId} : ${popUpId} : True")
                return true
            } else {
                Timber.d("${screenId} : ${popUpId} : False")
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }

    suspend fun deleteAllTooltips(userGuid: String? = sharedPrefManger.userGuid): Boolean {
        // A null GUID, explicit or from preferences, clears the pop-up rows of every user rather
        // than one.
        return try {
            if (userGuid != null)
                appDataBase.helpPopUpDao().deleteAllForUser(userGuid)
            else
                appDataBase.helpPopUpDao().deleteAll()
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    suspend fun getHelpPopUps(tenantId: String? = null): List<HelpPopUp> {
        return try {
            // Without a tenant id, or on a query error, an empty list is returned instead of every
            // row.
            if (tenantId != null)
                appDataBase.helpPopUpDao().findByTenantId(tenantId)
            else emptyList<HelpPopUp>()
        } catch (e: Exception) {
            emptyList<HelpPopUp>()
        }
    }

    suspend fun deleteHelpPopUp(settingModel: ServerSettingModel? = null, userGuid: String? = null) {
        try {
            // Both deletions can run in one call; if the tenant delete throws, the user delete is
            // skipped.
            if (settingModel != null)
                appDataBase.helpPopUpDao().deleteAllForTenant(settingModel.tenantId!!)
            if (userGuid != null)
                appDataBase.helpPopUpDao().deleteAllForUser(userGuid)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
