package com.branerix.go.activities

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.extensions.launchMarket
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.fragments.AppsFragment
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private var primaryBaseActivity: Context? = null
    private val timeOutHandler: Handler = Handler()
    private var startingGuidedHelpDialog: AlertDialog? = null
    internal lateinit var viewModel: MainViewModel
    private lateinit var binding: ActivityMainBinding
    private var isUpdatePromptShown = false

    companion object {

        private const val REQEST_LOCK_AUTH = 1013
        private const val REQUEST_CODE_IN_APP_UPDATE = 300
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }

    /**
     * Re-applies settings, checks app security and handles the launch intent extras on resume.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture(this)
        applyLanguageSettings(viewModel.adminModel.value as JSONObject?)
        viewModel.loadAdminSettings()

        Timber.d("MFA Session Time out : ${Helper.isMFASessionTimedOut()}")
        if (!SharedPrefManger.getInstance(this).isMAMEnrolled && GoApplication.needLockAuth && !GoApplication.saveAppStatus &&
            Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            // The security prompt is skipped when returning from a language change or while the
            // MFA session is still valid, but the flags below are reset either way so the prompt
            // is considered once per background cycle.
            if (!GoApplication.langSetting && Helper.isMFASessionTimedOut()) {
                openAppSecurity()
            }
            GoApplication.langSetting = false
            GoApplication.needLockAuth = false
            // saveAppStatus set to true keeps this block from running again until it is cleared
            // elsewhere.
            GoApplication.saveAppStatus = true

        }

        // Runs on GlobalScope, so these calls are not cancelled when the activity is destroyed.
        GlobalScope.launch {
            viewModel.getVersion()
            viewModel.callUsersMe()
        }

        if (intent.hasExtra("showInvalidLinkPopup")) {
            Timber.d("Intent SHOW_INVALID_LINK")
            val showInvalidLink = intent.getBooleanExtra("showInvalidLinkPopup", false)
            if (showInvalidLink) {
                Helper.showInvalidLink(this, R.string.msg_no_tenant_provided)
            }
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            val showInvalidLink = intent.getBooleanExtra("showTenantNoMatch", false)
            if (showInvalidLink) {
                Helper.showInvalidLink(this, R.string.msg_tenant_not_matched)
            }
        }
        if (!Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isSecurityPromptEnabled && Repository.sharedPrefManger.getAppSecurityType() == 1) {
            // A null KeyguardManager skips the check entirely; with no secure lock screen the user
            // is sent to in-app authentication, and a cancel there signs out because of
            // "signout_if_no_auth".
            when (val authService = getSystemService(KEYGUARD_SERVICE) as KeyguardManager?) {
                null -> {
                }
                else -> {
                    if (!authService.isKeyguardSecure && !authService.isDeviceSecure) {   //no secure lock screen on the device
                        val passIntent = Intent(this, MFAuthenticationActivity::class.java)
                        passIntent.putExtra("send_result", true)
                        passIntent.putExtra("signout_if_no_auth", true)
                        startActivityForResult(passIntent, REQEST_LOCK_AUTH)
                    }
                }
            }
        }
        viewModel.navigateIfShortcut(this.intent)
        viewModel.checkNotifications(this.intent)
        // A receiver is registered on every resume; this method never unregisters it.
        registerReceiver(restrictionsReceiver, IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"))
        if (intent.hasExtra("notification_data")) {
            startingGuidedHelpDialog?.dismiss()
        }
        val userThemeStyle = Repository.sharedPrefManger.getUserThemeStyle()
        Timber.e("THEME User => $userThemeStyle")
        if (userThemeStyle != null){
            Utils.applyTheme(userThemeStyle)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Only the first visible fragment decides which close event is sent; with none visible,
        // nothing more happens after the default back handling.
        val currentFragment = supportFragmentManager.fragments.firstOrNull { it != null && it.isVisible }

        Timber.e("/back currectfragment $currentFragment")

        if (currentFragment != null) {
            if(currentFragment is ContentAppFragment){
                Utils.hideKeyboard(this)
                EventRepo.isFromContentAppScreen.value = false
                EventRepo.closeContentApp.value = true
            }else if(currentFragment is HomeFragment){
                // nothing to close
            }else if(currentFragment is ColemanFragment){
                EventRepo.closeColeman.postValue(true)
            }else if(currentFragment is AppsFragment){
                EventRepo.closeApps.postValue(true)
            }else{
                binding.toolbar.navigationIconView?.performClick()
            }
        }
    }

    /**
     * Handles the results of activities started from this activity.
     */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // Both extras blocks need RESULT_OK and non-null data, whatever the request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(data.hasExtra("clear_app_id_list")){
                // The non-null assertion throws if the extra is present but not a string list.
                val list = data.getStringArrayListExtra("clear_app_id_list")!!
                if(list.size>0){
                    // Passing whether an app was also selected lets removal know another content
                    // app is about to open.
                    val openNextApp = data.hasExtra("selected_app_id")
                    removeContentApps(list, openNextApp)
                }
            }

            if(data.hasExtra("selected_app_id")){
                // All three extras must be present when "selected_app_id" is; a missing title or
                // site guid throws here.
                val selectedAppId = data.getStringExtra("selected_app_id")!!
                val selectedAppTitle = data.getStringExtra("selected_app_title")!!
                val selectedSiteGuid = data.getStringExtra("selected_site_guid")!!
                viewModel.dispatchSelectedAppArguments(selectedAppId,selectedAppTitle, selectedSiteGuid)
                // The extras are removed so the same selection is not dispatched again if this
                // Intent is handled a second time.
                data.removeExtra("selected_app_id")
                data.removeExtra("selected_app_title")
                data.removeExtra("selected_site_guid")
            }

        }
        when (requestCode) {
            REQUEST_CODE_IN_APP_UPDATE -> when (resultCode) {
                RESULT_OK -> Timber.d("Update Flow Success")
                RESULT_CANCELED -> Timber.d("Update Flow User cancelled")
                RESULT_IN_APP_UPDATE_FAILED -> Timber.d("Update Flow update failed")
            }
            // A successful result refreshes the MFA timeout stamp before checking for an error
            // response; any other result closes the activity.
            1009 -> if (resultCode == RESULT_OK) {
                Repository.sharedPrefManger.setMFASaveTimeout(Date().time)
                onUserInteraction()

                // If the result reports an error => force sign out
                if (data?.getStringExtra("response_type") == "error") {
                    // The stored PIN is deleted before sign-out so a failed or forgotten PIN
                    // cannot be reused.
                    Repository.sharedPrefManger.deleteUserPin()

                    // The device is unenrolled only when MAM-enrolled, the tenant opted in, and a
                    // user is still signed in.
                    val tenantRequiresUserQuit = (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted && AuthManager.getUser() != null)

                    val isForgotPin  = data.getStringExtra("error") == "user_proceeds_forgot_pin"

                    Utils.logoutFromApp(
                        this,
                        loginAgain = false,
                        unEnrollDevice = tenantRequiresUserQuit,
                        isForgotPin = isForgotPin,
                        viewModel = viewModel
                    )
                }
            } else {
               finish()
            }
            // Cancelling lock authentication signs out only if the started activity echoed
            // "signout_if_no_auth"; otherwise the activity just finishes.
            REQEST_LOCK_AUTH -> if (resultCode == RESULT_CANCELED) {
                if(data != null && data.getBooleanExtra("signout_if_no_auth", false)) {
                    var tenantRequiresUserQuit = (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted && AuthManager.getUser() != null)
                    Utils.logoutFromApp(
                        this,
                        loginAgain = false,
                        unEnrollDevice = tenantRequiresUserQuit,
                        viewModel = viewModel
                    )
                }else {
                    finish()
                }
            } else {
                // Any non-cancel result counts as user interaction, which is expected to restart
                // the inactivity timer.
                onUserInteraction()
            }
            else -> {
            }
        }
    }

    /**
     * Message ids that match none of the branches show a dialog with no buttons; since it is not
     * cancelable it cannot be dismissed.
     */
    private fun showAlert(messageId: Int, extras: Bundle? = null) {

        val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
        builder.setMessage(messageId)
        builder.setCancelable(false)

        var askForUpdateDlg: AlertDialog? = null

        if (messageId == R.string.msg_invalid_qr || messageId == R.string.this_qrcode_is_not_intended_for_this_application_ || messageId == R.string.err_msg_drillback_app_permission) {
            builder.setTitle(R.string.message_error)
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
        } else if (messageId == R.string.err_notive_app_not_installed) {
            builder.setTitle(R.string.message_error)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                extras?.getString("content_url")?.let {
                    launchMarket(this,it)
                }
                dialog.dismiss()
            }
            builder.setNeutralButton(android.R.string.no) { dialog, which -> dialog.dismiss() }
        }
        else if (messageId == R.string.msg_err_content_app_no_permission) {
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
        }
        else if (messageId == R.string.msg_critical_update_available) {
            // A null listener is replaced on show, so pressing Update opens the store but leaves
            // the dialog open and the update cannot be skipped.
            builder.setPositiveButton(R.string.label_update, null)
            askForUpdateDlg= builder.create()
            askForUpdateDlg?.setOnShowListener {
                askForUpdateDlg!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    launchMarket(this, "com.branerix.go")
                }
            }
        }

        // The critical-update branch has already built its own dialog; every other branch is shown
        // straight from the builder.
        if (askForUpdateDlg == null) {
            builder.show()
        } else {
            askForUpdateDlg.show()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The unwrapped context is kept before LocaleHelper wraps it with the chosen locale.
        primaryBaseActivity = newBase
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)
        // Any session check runs before shortcut or notification navigation for the new intent.
        closeIfNoSession()
        viewModel.navigateIfShortcut(intent)
        viewModel.checkNotifications(intent)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        runBlocking {
        }
        // Clears every pending callback so no timeout runs after the activity is gone.
        timeOutHandler.removeCallbacksAndMessages(null)
    }

    private lateinit var appUpdateInfoTask: Task<AppUpdateInfo>
    private fun checkForInAppUpdate() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // isUpdatePromptShown limits the immediate-update prompt to once per activity instance; an
        // update that is already in progress is always resumed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                ) && !isUpdatePromptShown
            ) {
                // Setting the flag before starting the flow stops a repeat prompt if this check
                // runs again.
                isUpdatePromptShown = true
                GoApplication.appUpdateAvailable = true
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQUEST_CODE_IN_APP_UPDATE
                )
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Restarting the immediate flow brings back the full-screen update UI for an
                // update that is already underway.
                GoApplication.appUpdateAvailable = true
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQUEST_CODE_IN_APP_UPDATE
                )
            }
        }
    }
}
