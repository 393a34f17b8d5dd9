/*
 * Holds process-wide LiveData channels in a singleton object, so components can post and observe
 * shared state without references to each other. Each field is either a MutableLiveData, which
 * hands its latest value to new observers, or the project's SingleLiveEvent type.
 */
package com.branerix.idm.repository

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.branerix.idm.utils.SingleLiveEvent
import org.json.JSONObject

object EventRepo {
    /**
     * Fields are var, so assigning a new instance leaves existing observers attached to the old
     * one.
     */
    var isConnectivityError: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var userDetailsResponse: MutableLiveData<String> = MutableLiveData()
    var browserIntentData: MutableLiveData<Intent> = MutableLiveData()
    var appsProgress: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var isFavReload: MutableLiveData<Boolean> = MutableLiveData()
    var dashBoardPosition: MutableLiveData<Int> = MutableLiveData()
    var isFromRecentDocuments: MutableLiveData<Boolean> = MutableLiveData()
    var maintenanceDataResponse: MutableLiveData<JSONObject> = MutableLiveData()
    var underMaintenanceData: MutableLiveData<String> = MutableLiveData()
    var underMaintenanceState: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var preMaintenanceState: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var floatingOptionPosition: SingleLiveEvent<Int> = SingleLiveEvent()
    var isDocumentUploaded: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var uploadedDocIntentData: MutableLiveData<Intent> = MutableLiveData()
    var swipeRefreshCalled: SingleLiveEvent<Boolean> = SingleLiveEvent()

}
