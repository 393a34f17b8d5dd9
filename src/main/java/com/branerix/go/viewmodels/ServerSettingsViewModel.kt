/*
 * Backs a server settings screen by filling two list adapters: one from profiles stored in shared
 * preferences, the other from profiles held in EventRepo. In init it registers itself as the
 * callback for both adapters. Check, click and delete actions from the adapters update the stored
 * profiles, and the list is then rebuilt through initSettingsItems. The view learns of results
 * through the SingleLiveEvent fields. Deleting a profile that has data takes two steps:
 * onDeleteItem stores the position and posts an alert, and clearData later wipes the data and
 * removes the profile.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.ViewModel
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.adapters.ServerSettingAdapter
import com.branerix.go.adapters.ServerSettingFragmentAdapter
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerSettingsViewModel : ViewModel(),
    ServerSettingAdapter.SettingsListCallbacks, ServerSettingFragmentAdapter.SettingsFragmentListCallbacks {

    internal var serverSettingAdapter: ServerSettingAdapter = ServerSettingAdapter()
    internal var serverSettingFragmentAdapter: ServerSettingFragmentAdapter =
        ServerSettingFragmentAdapter()
    internal var noModels: SingleLiveEvent<Boolean> = SingleLiveEvent()
    internal var editModel: SingleLiveEvent<ServerSettingModel> = SingleLiveEvent()
    internal var alertMessageResource: SingleLiveEvent<Int> =
        SingleLiveEvent()
    internal var fireLogin: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Index of a profile waiting for deletion confirmation, or null when none is pending;
     * deleteProfile resets it.
     */
    private var delProfilePos: Int? = null
    private val viewModelJob = SupervisorJob()
    /**
     * Coroutines launched here start on the main thread, and the SupervisorJob keeps one failing
     * child from cancelling the others.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    init {
        serverSettingAdapter.setSettingsListCallbacks(this)
        serverSettingFragmentAdapter.setSettingsListCallbacks(this)
    }

    /**
     * Always empties the adapter first, then refills it from preferences; noModels tells the view
     * whether to show its empty state.
     */
    fun initSettingsItems() {
        serverSettingAdapter.clear()
        if (Repository.sharedPrefManger.serverSettingsArray.size == 0) {
            noModels.value = true
        }
        else {
            noModels.value = false
            serverSettingAdapter.addAll(Repository.sharedPrefManger.serverSettingsArray)
            serverSettingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Login fires only when at least one profile exists and a default is selected; otherwise the
     * view receives a string resource id to show as an alert.
     */
    fun onContinue() {
        if (Repository.sharedPrefManger.serverSettingsArray.size == 0) {
            alertMessageResource.setValue(R.string.no_server_configuration_profiles)
        }
        else {
            if (Repository.sharedPrefManger.defaultServerModel == null) {
                alertMessageResource.setValue(R.string.no_selected_configuration_profiles)
            }
            else {
                fireLogin.setValue(true)
            }
        }
    }

    // True when the app's internal files directory or the stored attachments are not empty
    private suspend fun isProfileDataExists():Boolean {
        return withContext(Dispatchers.IO) {
            val appInternalDirFiles =
                GoApplication.instance.filesDir.listFiles()
            if (appInternalDirFiles.size != 0) {
                return@withContext true
            }
            val attachmentList = Repository.getAllAttachment()
            return@withContext attachmentList.isNotEmpty()
        }
    }

    /**
     * Does nothing unless onDeleteItem recorded a pending index. The model is read by that index
     * before deleteProfile removes it from the array.
     */
    fun clearData() {
        viewModelScope.launch {
            delProfilePos?.let {
                val model =
                    Repository.sharedPrefManger.serverSettingsArray[it]
                Helper.clearProfileData(model)
                deleteProfile(it)
            }
        }
    }

    /**
     * The adapter and preferences are removed at the same index, then the adapter is rebuilt from
     * preferences to keep the two in step.
     */
    private fun deleteProfile(position: Int)
    {
        serverSettingAdapter.removeItem(position)
        Repository.sharedPrefManger.removeSettingsModel(position)
        initSettingsItems()
        delProfilePos = null
    }

    /**
     * Profiles with data wait for confirmation through clearData; a profile with no data is
     * deleted at once.
     */
    override fun onDeleteItem(position: Int) {
        viewModelScope.launch {
            val model =
                Repository.sharedPrefManger.serverSettingsArray[position]
            if (Helper.isProfileDataExists(model)) {
                delProfilePos = position
                alertMessageResource.postValue(R.string.msg_clear_profile_data_alert)
            }
            else {
                deleteProfile(position)
            }
        }
    }

    override fun onDeleteFragmentProfileItem(position: Int) {
        //do nothing
    }

    /**
     * Every stored model is unchecked before the chosen one becomes the default, so only one stays
     * selected; the rebuild refreshes the checkmarks.
     */
    override fun onItemChecked(position: Int) {
        Repository.sharedPrefManger.unCheckAllModels()
        Repository.sharedPrefManger.setDefaultServerModel(position)
        initSettingsItems()
    }

    override fun onItemClicked(position: Int) {
        editModel.setValue(Repository.sharedPrefManger.serverSettingsArray[position])
    }

    override fun onFragmentProfileItemClicked(position: Int) {
        //do nothing
    }

    /**
     * Only the tapped email profile ends up checked. This needs a non-null EventRepo value,
     * because the !! throws when it is null.
     */
    override fun onFragmentProfileItemChecked(position: Int) {
        unCheckAllProfiles()
        EventRepo.serverProfilesFromEmail.value!![position].isChecked = true
    }

    /**
     * Replaces the fragment adapter's contents with the current EventRepo list; this also throws
     * if that list is null.
     */
    fun refreshSettingsItems() {
        serverSettingFragmentAdapter.clear()
        serverSettingFragmentAdapter.addAll(EventRepo.serverProfilesFromEmail.value!!)
    }

    private fun unCheckAllProfiles() {
        for (i in 0 until EventRepo.serverProfilesFromEmail.value!!.size) {
            EventRepo.serverProfilesFromEmail.value!![i].isChecked = false
        }
    }

}
