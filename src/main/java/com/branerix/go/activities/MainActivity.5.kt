package com.branerix.go.activities

import android.Manifest
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.ActionMode
import android.view.View
import android.content.Context
import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.go.GoApplication
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.fragments.AppNav
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.DeviceUnRegistrationWorker
import com.branerix.go.utils.Config
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.infortooltip.InforToolTip
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private lateinit var binding: ActivityMainBinding
    private var currentContentApp: ContentAppFragment? = null
    internal var isFromDynamicShortcut = false
    private var mActionMode: ActionMode? = null

    companion object {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }

    internal lateinit var viewModel: MainViewModel

    /**
     * add all global observes
     */
    private fun addObservers() {

        // Reset before the observer below is registered so a stale true from an earlier screen
        // does not replay and start guided help at once.
        EventRepo.startGuidedHelp.postValue(false)

        EventRepo.guidedHelpPopupPosition.observe(this) { position ->
            when (position) {
                0 -> if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp)
                    showHelpToolTipsStartUpScreen()
                1 -> showMyAppsHelpPopUp()
                2 -> showColemanTooltip()
            }
        }

        viewModel.startInActiveTimeOut.observe(this) {
            if (it)
                onUserInteraction()
        }

        EventRepo.startGuidedHelpAppSettings.observe(this) { }

        EventRepo.navToColemanInSplitMode.observe(this) { trigger ->
            if (trigger) {
               if(isTabletLayout()) {
                   if (binding.drawerLayout?.isDrawerOpen(GravityCompat.START)!!)
                       binding.drawerLayout?.closeDrawer((GravityCompat.START))
               }
                openColemanSplitView()
            }
        }

        viewModel.adminModel.observe(this) {
            applyLanguageSettings(it)
            toggleScreenCapture(activity = this)
        }

        /**
         * Observer to launch error snack bar with String message
         */
        viewModel.errorMessage.observe(this) {
            binding.mainContainer.showErrorSnackBar(string = it)
        }

        /**
         * Observer to launch error snack bar with string resource id
         */
        viewModel.errorMessageResource.observe(this) {
            binding.mainContainer.showErrorSnackBar(string = getString(it))
        }

        /**
         * Observer to re-launch attempt of device unregister
         */
        viewModel.unRegisterDevice.observe(this) {
            // Unregistration is never attempted in the OP environment.
            if (!Repository.sharedPrefManger.isOPEnv) {
                Timber.d("Unregistering Device")
                val request = OneTimeWorkRequest
                    .Builder(DeviceUnRegistrationWorker::class.java)
                    .build()
                WorkManager.getInstance(this).enqueue(request)


                // The work result is observed by request id so observeWorkInfo sees each state
                // change of this particular request.
                WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.id)
                    .observe(this) { info ->
                        observeWorkInfo(this, info)
                    }
            }
        }

        /**
         * Observer to launch alert dialog with string resource id
         */
        viewModel.alertMessageResource.observe(this) {
            showAlert(messageId = it)
        }

        Repository.appsList.observe(this) { list ->
            if (list != null && list.size > 0) {
                viewModel.appsArray = list
                Timber.e("BLOCK: %s", Helper.isDefaultAppEnabled())
                /**
                 * 1. Check if any notifications are passed
                 * 2. Check any shortcuts
                 * 3. Check to launch default app.
                 */
                if (viewModel.shouldCheckNotificationAfterAppsReloaded) {
                    viewModel.checkNotifications(intent)
                } else {
                    if (viewModel.shouldCheckOpenShortcutAfterAppsReloaded) {
                        viewModel.navigateIfShortcut(intent)
                    } else if (Helper.isDefaultAppEnabled()) {
                        if (Repository.sharedPrefManger.isInValidURL) {
                            Helper.showInvalidLink(this, com.branerix.go.R.string.msg_no_tenant_provided)
                            Repository.sharedPrefManger.isInValidURL = false
                        }

                        if (Repository.sharedPrefManger.isTenantNotMatched) {
                            Helper.showInvalidLink(this, com.branerix.go.R.string.msg_tenant_not_matched)
                            Repository.sharedPrefManger.isTenantNotMatched = false
                        }

                        if (!isFromDynamicShortcut) {
                            Timber.d("Launching Welcome App 1")
                            // portalV2Trial maps to the portal V2 flag: 0 turns it off, 1 follows
                            // the locally stored trial choice, 2 forces both the flag and the
                            // local trial choice on. Any other value leaves the stored flag
                            // unchanged.
                            when (Repository.sharedPrefManger.portalV2Trial) {
                                0 -> Repository.sharedPrefManger.inforGoUsePortalV2 =
                                    false
                                1 -> Repository.sharedPrefManger.inforGoUsePortalV2 =
                                    Repository.sharedPrefManger.trialModeEnableLocal
                                2 -> {
                                    Repository.sharedPrefManger.inforGoUsePortalV2 = true
                                    Repository.sharedPrefManger.trialModeEnableLocal = true
                                }
                            }

                            // The default app is launched unless portal V2 is on and the stored
                            // default app is already the homepages lid.
                            if (!Repository.sharedPrefManger.inforGoUsePortalV2 ||
                                Repository.sharedPrefManger.defaultAppLid != "lid://infor.homepages.1"
                            ) {
                                var defaultAppLid: String

                                // With FEATURE_WELCOME_APP set the homepages lid always wins over
                                // the stored default; otherwise the stored default is required to
                                // be non-null here.
                                if ((Config.FEATURE_WELCOME_APP))
                                    defaultAppLid = "lid://infor.homepages.1".trim()
                                else
                                    defaultAppLid = Repository.sharedPrefManger.defaultAppLid!!.trim()

                                // An inbox lid is swapped for the notification center when that
                                // center is enabled; when it is disabled a notification center
                                // default is cleared to empty, which skips the launch below.
                                if (Repository.sharedPrefManger.isNotificationCenterEnabled) {
                                    if (defaultAppLid.contains("lid://infor.inbox"))
                                        defaultAppLid =
                                            "lid://infor.notificationcenter.iondesk"
                                } else {
                                    if (defaultAppLid == "lid://infor.notificationcenter.iondesk")
                                        defaultAppLid = ""
                                }

                                Timber.d(
                                    "%s%s",
                                    "Launching Welcome App 11" + defaultAppLid,
                                    Repository.sharedPrefManger.isNotificationCenterEnabled
                                )

                                if (defaultAppLid.isNotEmpty()) {
                                    val appArgs = Helper.getContentAppArgs(defaultAppLid, null)
                                    appArgs.putInt("inforStartMode", 0)
                                    // Launch only when the lid resolved to an application; args
                                    // without "application_id" are dropped silently.
                                    if (appArgs.containsKey("application_id")) {
                                        Timber.d("Launching Welcome App 111")

                                        // The post is delayed by 1000 ms on the main looper before
                                        // the app args are published, and the My Apps pop-ups are
                                        // suppressed at the same moment.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            EventRepo.contentAppArgs.postValue(
                                                appArgs
                                            )
                                            Repository.showMyAppsPopUps = false
                                        }, 1000)
                                    }
                                }
                            }
                            // Cleared only on this default-app path; the notification and shortcut
                            // branches leave it as it is.
                            GoApplication.fromLaunch = false
                        }
                    }
                }
            } else {
                // An empty or null apps list falls back to the native apps list instead. Each
                // empty emission adds another observer here.
                Repository.nativeAppList.observe(this) { array ->
                    observeNativeApps(this, array)
                }
            }
        }

        /**
         * Observer to start "Guided help"
         */
        EventRepo.startGuidedHelp.observe(this) { isHelpShown ->
            if (isHelpShown) {
                // Guided help starts only once the notification permission is granted.
                if (Utils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    Timber.e("Help pop up called 2")
                    viewModel.showStartUpTooltipScreen()
                }
            }
        }

        // Show what's new dialog to user
        if (!Repository.sharedPrefManger.isWhatsNewShown) {
            showBottomSheetDialog()
        }

        EventRepo.showStartupTooTip.observe(this) {
            if (it) {
                if (Repository.sharedPrefManger.isWhatsNewShown) {
                    if (!Repository.sharedPrefManger.isGuidedHelpShown) {
                       if (Utils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                            Timber.e("Help pop up called 1")
                            EventRepo.guidedHelpPopupPosition.postValue(0)
                        }
                    }
                }
            }
        }

        /**
         * Observer to launch error snack bar with String message
         */
        EventRepo.errorMessage.observe(this) {
            binding.mainContainer.showErrorSnackBar(it)
        }

        /**
         * Observer to launch global alert dialog or error snack bar with string resource id
         */
        EventRepo.errorMessageResource.observe(this) {
            when {
                // Permission errors for drillback and content apps get a blocking alert; every
                // other resource id only gets a snackbar.
                com.branerix.go.R.string.err_msg_drillback_app_permission == it,
                com.branerix.go.R.string.msg_err_content_app_no_permission == it -> {
                    showAlert(it)
                }
                else -> {
                    binding.mainContainer.showErrorSnackBar(string = getString(it))
                }
            }
        }

        /**
         * Observer to get the token authentication update to access tokens.
         */
        EventRepo.tokenExpired.observe(this) {
            getAccessToken()
        }

        /**
         * Observer to launch app from Main activity.
         */
        EventRepo.contentAppArgs.observe(this) {
            EventRepo.recentContentAppArgs.value = it
            binding.mainProgress.visibility = View.GONE

            if (isTabletLayout()) {
                // On tablets an open drawer is closed; otherwise it is unlocked so it can be
                // opened beside the app.
                if (binding.drawerLayout?.isDrawerOpen(GravityCompat.START)!!)
                    binding.drawerLayout?.closeDrawer((GravityCompat.START))
                else
                    binding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
            // 1 when the app can be opened, 0 when its content URL is invalid
            var appType = 1
            var isHTTPResourceRequested = false

            // Check link services are requesting for HTTP or other connection
            if (it.getString("application_type_id") == "3") {
                if (Patterns.WEB_URL.matcher(it.getString("content_url") ?: "").matches()) {
                    val uri = Uri.parse(it.getString("content_url"))
                    isHTTPResourceRequested = uri.scheme != "https"
                } else {
                    appType = 0
                }
            }

            // Three outcomes: a valid https or non-link app opens, an invalid URL shows
            // err_application_url_invalid, and a non-https URL shows
            // err_application_url_arbitrary. An invalid URL never sets isHTTPResourceRequested, so
            // the two error branches cannot overlap.
            if (appType == 1 && isHTTPResourceRequested == false) {

                val coleman =
                    supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
                Timber.e("Content App OpenContentApp called")
                // The tablet split view is used only in landscape, when the request did not come
                // from the tabs tray, and when a Coleman fragment (tag "ci") or a content app is
                // already showing; otherwise the app replaces the current screen.
                if (isTabletLayout() && isLandscape() && !it.getBoolean("is_from_tabs_tray", false) && (coleman != null || currentContentApp != null)) {
                    addMyAppsToDrawerLayout(EventRepo.drawerAppType.value)
                    openTabletContentApp(it)
                    EventRepo.hideTabsTray.value = true
                } else openContentApp(it)
            } else if (isHTTPResourceRequested == false) {
                EventRepo.errorMessage.postValue(getString(com.branerix.go.R.string.err_application_url_invalid))
            } else {
                EventRepo.errorMessage.postValue(getString(com.branerix.go.R.string.err_application_url_arbitrary))
            }

            // The metric is recorded and the launch extras are cleared whether or not the app
            // actually opened, so a rejected URL is not retried from the same intent.
            viewModel.createOrUpdateMetric(it)
            this.intent.removeExtra("notification_data")
            this.intent.removeExtra("application_id")
            InforToolTip.dismissAll()
        }

        /**
         * Observer to launch app from Main activity.
         */
        EventRepo.nativeAppArgs.observe(this) {
            openNativeApp(it)
        }

        EventRepo.popUpWindowArgs.observe(this) {
            Timber.e(("Linkback " + it))
            togglePopUpWebView(it)
        }

        /**
         * Close current Content App and open Dashboard
         */
        EventRepo.closeContentApp.observe(this) {
            if (it) openDashBoard()
        }

        EventRepo.actionModeStatus.observe(this) {
            when (it) {
                true -> mActionMode =
                    binding.toolbar?.startActionMode(toolBarActionModeCallback)
                else -> removeActions()
            }
        }

        /**
         * Navigate to Coleman App
         */
        EventRepo.navigateToColeman.observe(this) {
            if (it) {
                openColemanInterface()
                if (this@MainActivity.intent.hasExtra("application_id")) {
                    this@MainActivity.intent.removeExtra("application_id")
                }
            }
        }

        /**
         * Remove Coleman from current activity, otherwise reopen the current content app
         */
        EventRepo.closeColeman.observe(this) {
            if (it) {
                closeColemanInterface()
            } else {
                // A false value reopens the last content app, which must already have been
                // launched or this throws on the null value. closeFavorite and closeApps follow
                // the same rule.
                openContentApp(EventRepo.contentAppArgs.value!!)
            }
        }

        EventRepo.navigateToFavorite.observe(this) {
            if (it) {
                openFavoriteInterface()

                if (this@MainActivity.intent.hasExtra("application_id")) {
                    this@MainActivity.intent.removeExtra("application_id")
                }
            }
        }

        EventRepo.closeFavorite.observe(this) {
            if (it) closeFavoriteInterface() else openContentApp(EventRepo.contentAppArgs.value!!)
        }

        EventRepo.navigateToApps.observe(this) {
            if (this@MainActivity.intent.hasExtra("application_id")) {
                this@MainActivity.intent.removeExtra("application_id")
            }

            when (it) {
                // APPS, SEEAPPS and any other value open the plain apps view; only WORKSPACE opens
                // it in workspace mode.
                AppNav.APPS, AppNav.SEEAPPS -> openAppsInterface(false)
                AppNav.WORKSPACE -> openAppsInterface(true)
                else -> openAppsInterface(false)
            }
        }

        EventRepo.closeApps.observe(this) {
            if (it) closeAppsInterface() else openContentApp(EventRepo.contentAppArgs.value!!)
        }

        EventRepo.graphPreviewArgs.observe(this) {
            startActivity(Intent(this, GraphPreview::class.java))
        }

        EventRepo.tableDataPreviewArgs.observe(this) {
            startActivity(Intent(this, TableViewActivity::class.java))
        }

        EventRepo.closeSearch.observe(this) {
            if (it) {
                closeSearchInterface()
            }
        }

        EventRepo.navigateToUserProfile.observe(this) {
            if (it) {
                openProfile()
            }
        }

        EventRepo.closeUserProfile.observe(this) {
            // The profile is closed only from its first page (0); on the settings or environment
            // pages a close event is ignored.
            if (it
                && EventRepo.profilePage.value != null
                && EventRepo.profilePage.value == 0
            ) {
                closeProfile()
            }
        }

        EventRepo.profilePage.observe(this) {
            when (it) {
                0 -> binding.toolbarTitle?.text = ""
                1 -> binding.toolbarTitle?.text = getString(com.branerix.go.R.string.label_app_settings)
                2 -> binding.toolbarTitle?.text = getString(com.branerix.go.R.string.about_environment)
            }
        }

        EventRepo.closeSearchFed.observe(this) {
            if (it) {
                closeSearchFedInterface()
            }
        }

        EventRepo.helpPopUpStep.observe(this) { currentStep ->
            GlobalScope.launch {
                launchHelpPopUpStep(currentStep, this@MainActivity)
            }
        }

        EventRepo.skipButtonClickedAt.observe(this) { clickedAt ->
            GlobalScope.launch {
                launchSkipButtonClicked(clickedAt, this@MainActivity)
            }
        }

        EventRepo.showColemanAudioRecorder.observe(this) { shouldBeShown ->
            GlobalScope.launch {
                launchColemanAudioRecorder(shouldBeShown, this@MainActivity)
            }
        }

        EventRepo.closeColemanAudioRecorder.observe(this) { shouldBeClosed ->
            GlobalScope.launch {
                launchCloseColemanAudioRecorder(shouldBeClosed, this@MainActivity)
            }
        }

        EventRepo.showSearchColemanChoices.observe(this) { shouldBeShown ->
            GlobalScope.launch {
                launchSearchColemanChoices(shouldBeShown, this@MainActivity)
            }
        }

        EventRepo.clearApp.observe(this) {
            if (it) {
                removeRecentApps()
            }
        }
    }

}
