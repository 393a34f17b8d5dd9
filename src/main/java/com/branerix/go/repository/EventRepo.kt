/*
 * Keeps one process-wide set of observable holders that screens and view models use to signal each
 * other without holding direct references. A writer sets or posts a value on a holder, and each
 * component observing it through a lifecycle owner reacts. The MutableLiveData fields also keep
 * their last value for observers that subscribe later. A few plain fields are never observed, so
 * code reads them when it needs them.
 */
package com.branerix.go.repository

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.branerix.go.fragments.AppNav
import com.branerix.go.models.ColemanModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.utils.SingleLiveEvent
import org.json.JSONArray

/**
 * Kotlin creates this single instance on first access, and every caller in the process shares it,
 * so a value written by one screen is still there when another screen reads it.
 */
object EventRepo
{
    
    // Most holders are var, so assigning a new instance swaps it for later readers, while
    // observers already attached stay on the old object and stop hearing updates. Sending through
    // the existing holder avoids this.
    var appsProgress  = SingleLiveEvent<Boolean>()
    var contentAppArgs = SingleLiveEvent<Bundle>()
    var recentContentAppArgs = SingleLiveEvent<Bundle>()
    var nativeAppArgs = SingleLiveEvent<NativeAppModel>()
    var popUpWindowArgs = SingleLiveEvent<Bundle>()
    var closeContentApp = SingleLiveEvent<Boolean>()
    var errorMessage = SingleLiveEvent<String>()
    var errorMessageResource = SingleLiveEvent<Int>()
    var successMessage = SingleLiveEvent<String>()
    var typeAheadError = SingleLiveEvent<Boolean>()
    var tokenExpired = SingleLiveEvent<Boolean>()
    var graphPreviewArgs = SingleLiveEvent<ColemanModel>()
    var tableDataPreviewArgs = SingleLiveEvent<ColemanModel>()
    var settingScreenArgs = SingleLiveEvent<Bundle>()
    var aboutEnvironmentScreenArgs = SingleLiveEvent<Bundle>()
    var updateProfileOnVisible = SingleLiveEvent<Boolean>()
    var closePopupWebFragment = SingleLiveEvent<Boolean>()
    var idmUserRoleUpdated = SingleLiveEvent<Boolean>()
    var colemanRoleUpdated = SingleLiveEvent<Boolean>()
    var drawerAppType = SingleLiveEvent<Int>()
    // Unlike the event fields around it, this MutableLiveData keeps its latest value, so an
    // observer registered after a write receives that value right away.
    var isFavReload = MutableLiveData<Boolean>()
    var dashBoardPosition = MutableLiveData<Int>()
    // This plain nullable field is not observable, so no one is notified when it changes, and it
    // stays null until some caller assigns it.
    var underMaintenanceData: String? = null
    var actionModeStatus = MutableLiveData<Boolean>()
    var checkFavVisible = MutableLiveData<Boolean>()
    // Changing the list in place does not notify observers, so a new value must be set or posted.
    // setValue is allowed only on the main thread, and postValue works from any thread.
    var expiredExchangeTokenSessions = MutableLiveData<ArrayList<String>>()
    var navigateToColeman = SingleLiveEvent<Boolean>()
    var closeColeman = SingleLiveEvent<Boolean>()
    var navToColemanContentApp = SingleLiveEvent<Boolean>()
    var closeColemanContentApp = SingleLiveEvent<Boolean>()
    var navToColemanInSplitMode = SingleLiveEvent<Boolean>()
    var navigateToSearch = SingleLiveEvent<Boolean>()
    var navigateToSearchFed = SingleLiveEvent<Boolean>()
    var closeSearch = SingleLiveEvent<Boolean>()
    var closeSearchFed = SingleLiveEvent<Boolean>()
    var navigateToUserProfile = SingleLiveEvent<Boolean>()
    var closeUserProfile = SingleLiveEvent<Boolean>()
    var profilePage = SingleLiveEvent<Int>()
    var navigateToFavorite = SingleLiveEvent<Boolean>()
    var closeFavorite = SingleLiveEvent<Boolean>()
    var navigateToApps = SingleLiveEvent<AppNav>()
    var closeApps = SingleLiveEvent<Boolean>()
    var refreshAppsFavs = SingleLiveEvent<Boolean>()
    // This stays null until some caller stores a lifecycle, so reads must handle null.
    var mainActivityLC: Lifecycle? = null
    var waveHeight = SingleLiveEvent<Float>()
    var hideTabsTray = MutableLiveData<Boolean>()
    var helpPopUpStep = MutableLiveData<Int>()
    var skipButtonClickedAt = SingleLiveEvent<Int>()
    var startGuidedHelp = SingleLiveEvent<Boolean>()
    var startGuidedHelpAppSettings = SingleLiveEvent<Boolean>()
    var showStartupTooTip = SingleLiveEvent<Boolean>()
    var restartToolTip = SingleLiveEvent<Boolean>()
    // Any caller can reach the same dialog through this field, and it is null when no dialog is
    // stored.
    var commonAlertDialog: AlertDialog? = null
    val clearApp = SingleLiveEvent<Boolean>()
    var splitViewState = SingleLiveEvent<Boolean>()
    var isSplitScreenDividerShown = MutableLiveData<Boolean>()
    var onUserInteraction = SingleLiveEvent<Long>()
    var serverProfilesFromEmail = MutableLiveData<ArrayList<ServerSettingModel>>()
    val serverProfilesRetrieved = SingleLiveEvent<Boolean>()
    val actionEmailLogin = SingleLiveEvent<Boolean>()
    val actionContinueLogin = SingleLiveEvent<Boolean>()
    var isFromContentAppScreen = SingleLiveEvent<Boolean>()
    var showColemanAudioRecorder = SingleLiveEvent<Boolean>()
    var closeColemanAudioRecorder = SingleLiveEvent<Boolean>()
    var showSearchColemanChoices = SingleLiveEvent<Boolean>()
    var selectedColemanChoice = SingleLiveEvent<String>()
    var colemanUpdatedModel = SingleLiveEvent<ColemanModel>()
    var isColemanSkillsEmpty = SingleLiveEvent<Boolean>()
    // This plain Int starts at -1 and is not observed, so code that needs it reads it directly.
    var closeColemanHelpToolTip = -1
    var guidedHelpPopupPosition = SingleLiveEvent<Int>()
    var maintenanceAppsList = MutableLiveData<JSONArray>()
    var actionInboxNotificationEnable = SingleLiveEvent<Boolean>()
    var underMaintenanceState = MutableLiveData<Boolean>()
    var preMaintenanceDate = MutableLiveData<String>()
    var preMaintenanceState = MutableLiveData<Boolean>()
    var showMaintenanceNotification = MutableLiveData<String>()
    var maintenanceAppLogicalID: String? = null
    // Because this is a val, the holder cannot be replaced, so every observer stays attached and
    // only the value changes.
    val lastLoadedAppContext = MutableLiveData<Pair<String, String>>()
    var actionNCAppNotificationEnable = SingleLiveEvent<Boolean>()
    var enableNotificationCenterApp = SingleLiveEvent<Boolean>()
    var updateColemHelpList = SingleLiveEvent<Boolean>()
}
