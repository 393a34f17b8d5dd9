/*
 * Acts on each new native app list. It stores the list in the view model, then takes one
 * follow-up: a notification check, shortcut navigation, or, when a default app is enabled, the
 * default-app launch path. That path shows pending invalid-link messages, derives the portal V2
 * flag from the trial setting, and may post content-app arguments.
 */
package com.branerix.go.activities

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Config
import com.branerix.go.utils.helpers.Helper
import timber.log.Timber

class NativeAppsListObserver constructor(private val activity: MainActivity) :
    (ArrayList<NativeAppModel>?) -> Unit {

    override fun invoke(nativeAppsArray: ArrayList<NativeAppModel>?) {
        // A null or empty list is ignored, so the previous nativeAppsArray stays in the view
        // model.
        if (nativeAppsArray != null && nativeAppsArray.size > 0) {
            activity.viewModel.nativeAppsArray = nativeAppsArray
            // Only the first true flag runs; the default-app path runs only when the notification
            // and shortcut flags are both false.
            if (activity.viewModel.shouldCheckNotificationAfterAppsReloaded) {
                activity.viewModel.checkNotifications(activity.intent)
            } else if (activity.viewModel.shouldCheckOpenShortcutAfterAppsReloaded) {
                activity.viewModel.navigateIfShortcut(activity.intent)
            } else {
                if (Helper.isDefaultAppEnabled()) {
                    if (Repository.sharedPrefManger.isInValidURL) {
                        Helper.showInvalidLink(
                            activity,
                            R.string.msg_no_tenant_provided
                        )
                        // Each invalid-link flag is reset after its message, so the message shows
                        // only once.
                        Repository.sharedPrefManger.isInValidURL = false
                    }
                    if (Repository.sharedPrefManger.isTenantNotMatched) {
                        Helper.showInvalidLink(
                            activity,
                            R.string.msg_tenant_not_matched
                        )
                        Repository.sharedPrefManger.isTenantNotMatched = false
                    }
                    if (!activity.isFromDynamicShortcut) {
                        Timber.d("Launching Welcome App 2")
                        // A value of 0 turns portal V2 off, 1 copies trialModeEnableLocal, and 2
                        // turns it on and forces trialModeEnableLocal true; any other value leaves
                        // the flag unchanged.
                        when (Repository.sharedPrefManger.portalV2Trial) {
                            0 -> Repository.sharedPrefManger.inforGoUsePortalV2 = false
                            1 -> Repository.sharedPrefManger.inforGoUsePortalV2 =
                                Repository.sharedPrefManger.trialModeEnableLocal
                            2 -> {
                                Repository.sharedPrefManger.inforGoUsePortalV2 = true
                                Repository.sharedPrefManger.trialModeEnableLocal = true
                            }
                        }
                        // Launching is skipped when portal V2 is on and the default lid already
                        // equals the welcome lid; for example, trial value 2 with that lid
                        // launches nothing.
                        if (!(Repository.sharedPrefManger.inforGoUsePortalV2 && Repository.sharedPrefManger.defaultAppLid == "lid://infor.homepages.1")) {
                            // Launch the welcome app, or the configured default app
                            val defaultApp: String =
                                if (Config.FEATURE_WELCOME_APP) "lid://infor.homepages.1" else Repository.sharedPrefManger.defaultAppLid!!
                            Timber.d("Launching Welcome App 21%s", defaultApp.trim())
                            val args = Helper.getContentAppArgs(defaultApp.trim(), null)
                            args.putInt("inforStartMode", 0)
                            // Arguments are posted only if getContentAppArgs resolved an
                            // application_id; My Apps pop-ups are then turned off.
                            if (args.containsKey("application_id")) {
                                Timber.d("Launching Welcome App 21")
                                EventRepo.contentAppArgs.postValue(args)
                                Repository.showMyAppsPopUps = false
                            }
                        }
                        // This is cleared whenever the activity did not come from a dynamic
                        // shortcut, whether or not an app was launched.
                        GoApplication.isFromLaunch = false
                    }
                }
            }
        }
    }
}
