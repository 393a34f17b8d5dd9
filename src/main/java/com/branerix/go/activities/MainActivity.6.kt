package com.branerix.go.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.Repository.sharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.ShortCutsHelper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.infortooltip.ArrowDirection
import com.branerix.infortooltip.InforToolTip
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    private var mActionMode: ActionMode? = null
    private lateinit var binding: ActivityMainBinding
    private var startingGuidedHelpDialog: AlertDialog? = null
    lateinit var viewModel: MainViewModel

    private fun showHelpToolTipsStartUpScreen() {
        val builder =
            AlertDialog.Builder(this, R.style.DialogCustomTheme)
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_tooltip_startup_screen, null)
        builder.setView(view)
        // The dialog is built once and reused, so repeated calls do not stack several start-up
        // dialogs.
        if (startingGuidedHelpDialog == null) {
            startingGuidedHelpDialog = builder.create()
        }
        val helpText = view.findViewById<View>(R.id.tooltip_title_text) as TextView
        helpText.text = if (sharedPrefManger.isLocalEnabledGuidedHelp) {
            getText(R.string.help_startup_page_text_when_restart)
        } else {
            getText(R.string.help_startup_page_text)
        }
        val skipButton = view.findViewById<View>(R.id.tooltip_skip_button) as Button
        val nextBtn =
            view.findViewById<View>(R.id.tooltip_next_button) as Button

        skipButton.setOnClickListener {
            // A direct value assignment updates observers at once and must run on the main thread.
            // The postValue calls elsewhere are delivered later on the main thread.
            EventRepo.guidedHelpPopupPosition.value = -1
            sharedPrefManger.isLocalEnabledGuidedHelp = false
            sharedPrefManger.isGuidedHelpShown = true
            startingGuidedHelpDialog!!.dismiss()
        }
        nextBtn.setOnClickListener {
            // When My Apps pop-ups are on, help moves to step 1. Otherwise it goes to -2, and the
            // flag is set first if the default app is enabled.
            if (Repository.showMyAppsPopUps) {
                Timber.e("Clicked on pop up to 1")
                EventRepo.guidedHelpPopupPosition.postValue(1)
            } else {
                if (Helper.isDefaultAppEnabled()){
                    Repository.showMyAppsPopUps = true
                }
                Timber.e("Clicked on pop up to -2")
                EventRepo.guidedHelpPopupPosition.postValue(-2)
            }
            // Either button marks the guided help as shown, so the start-up screen is recorded as
            // seen whichever way it closes.
            sharedPrefManger.isGuidedHelpShown = true
            startingGuidedHelpDialog!!.dismiss()
        }

        // The isShowing check avoids calling show() on a dialog that is already visible.
        if (!startingGuidedHelpDialog!!.isShowing) {
            startingGuidedHelpDialog!!.show()
        }
    }

    /**
     * The launcher must be registered as a field, before the activity is started. On grant it
     * moves the guided help to step 0; a denial posts nothing.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
            }
        }

    private fun showBottomSheetDialog() {
        val dialog = BottomSheetDialog(this)
        sharedPrefManger.isWhatsNewShown = true
        dialog.setContentView(R.layout.layout_whats_new)
        dialog.setCancelable(false)
        val bottomSheet =
            dialog.window!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet.setBackgroundResource(android.R.color.transparent)
        val btnWhatsNew = dialog.findViewById<Button>(R.id.btnWhatsNew)
        btnWhatsNew?.setOnClickListener {
            sharedPrefManger.isWhatsNewShown = true
            // In OP environments no notification prompt is made and help starts at step 0 right
            // away.
            if (sharedPrefManger.isOPEnv) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
                dialog.dismiss()
            } else {
                checkNotificationPermission(dialog, false)
            }
        }
        dialog.setCancelable(true)
        // This runs on every dismissal, including the one the button triggers through
        // checkNotificationPermission, so the guided-help step can be posted from either path.
        dialog.setOnDismissListener {
            Timber.e("Notification permission called")
            if (sharedPrefManger.isOPEnv) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
                dialog.dismiss()
            } else {
                checkNotificationPermission(dialog, true)
            }
        }
        // The sheet is forced fully expanded and cannot be hidden by swiping. skipCollapsed avoids
        // the half-height state.
        dialog.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?
            val behavior =
                BottomSheetBehavior.from(bottomSheet ?: FrameLayout(this))
            behavior.isHideable = false
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.show()
    }

    private fun checkNotificationPermission(
        bottomSheetDialog: BottomSheetDialog,
        isCancel: Boolean
    ) {
        // On the button path the sheet is still open and is closed here. On the dismiss path it is
        // already gone, so it is not dismissed again.
        if (!isCancel) {
            bottomSheetDialog.dismiss()
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu). Below that it
        // needs no prompt, so the flow goes straight to help step 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationPermission = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(
                    this,
                    notificationPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Timber.e("Help pop up called 5")
                EventRepo.guidedHelpPopupPosition.postValue(0)
            } else if (shouldShowRequestPermissionRationale(notificationPermission)) {
                Snackbar.make(binding.mainContainer, "Notification blocked", Snackbar.LENGTH_LONG)
                    .setAction("Settings") {
                        // Open the app's system settings.
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // NEW_TASK lets the settings screen open from the snackbar callback as its
                        // own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }.show()
            } else {
                // Directly ask for the permission.
                requestPermissionLauncher.launch(
                    notificationPermission
                )
            }
        } else {
            Timber.e("Help pop up called 6")
            EventRepo.guidedHelpPopupPosition.postValue(0)

        }
    }

    fun closeGuidedHelpDialog() {
        if (startingGuidedHelpDialog != null) {
            // Recording the step happens only when the start-up dialog was ever created.
            viewModel.insertHelpPopUpStep(0, 0, -1)
            sharedPrefManger.isLocalEnabledGuidedHelp = false
            startingGuidedHelpDialog?.dismiss()
        }
    }


    internal fun showColemanTooltip() {
        val inforToolTip = InforToolTip(this)
        inforToolTip.init()
        inforToolTip.setArrowDirection(ArrowDirection.ARROW_TOP_END)

        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_custom_tooltip, null)
        val title = view.findViewById<View>(R.id.tootTipTitle) as TextView
        title.text = getText(R.string.help_dashboard_coleman)

        val skipButton = view.findViewById<View>(R.id.tooltip_skip_button) as Button
        skipButton.visibility = View.GONE
        val nextBtn =
            view.findViewById<View>(R.id.tooltip_next_button) as Button

        nextBtn.text = getString(R.string.ok_button)

        // When My Apps pop-ups are on, OK sets -2. Otherwise it sets -1, the same value Skip uses.
        nextBtn.setOnClickListener {
            if (Repository.showMyAppsPopUps) {
                EventRepo.guidedHelpPopupPosition.value = -2
            } else {
                EventRepo.guidedHelpPopupPosition.value = -1
            }
            inforToolTip.dismiss()
        }
        inforToolTip.setCustomView(view)
        inforToolTip.showToolTip(binding.dummyView)

    }

    internal fun showMyAppsHelpPopUp() {
        val inforToolTip = InforToolTip(this)
        inforToolTip.init()
        inforToolTip.setArrowDirection(ArrowDirection.ARROW_TOP_START)
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_custom_tooltip, null)
        val title = view.findViewById<View>(R.id.tootTipTitle) as TextView
        title.text = getText(R.string.help_dashboard_my_apps)
        // With the Coleman feature on, both Skip and Next are shown, and Next continues to step 2.
        // Otherwise this is the last tip and a single OK button closes it.
        if (sharedPrefManger.isUserColemanEnabled) {
            val skipButton = view.findViewById<View>(R.id.tooltip_skip_button) as Button
            val nextBtn =
                view.findViewById<View>(R.id.tooltip_next_button) as Button
            skipButton.setOnClickListener {
                EventRepo.guidedHelpPopupPosition.value = -1
                inforToolTip.dismiss()
            }
            nextBtn.setOnClickListener {
                if (sharedPrefManger.isUserColemanEnabled) {
                    EventRepo.guidedHelpPopupPosition.postValue(2)
                } else {
                    EventRepo.guidedHelpPopupPosition.value = -2
                }
                inforToolTip.dismiss()
            }
        } else {
            val skipButton = view.findViewById<View>(R.id.tooltip_skip_button) as Button
            skipButton.visibility = View.GONE
            val nextBtn =
                view.findViewById<View>(R.id.tooltip_next_button) as Button
            nextBtn.text = getString(R.string.ok_button)
            nextBtn.setOnClickListener {
                if (Repository.showMyAppsPopUps) {
                    EventRepo.guidedHelpPopupPosition.value = -2
                } else {
                    EventRepo.guidedHelpPopupPosition.value = -1
                }
                inforToolTip.dismiss()
            }
        }
        inforToolTip.setCustomView(view)
        inforToolTip.showToolTip(binding.profileDummyView)
    }

    private fun removeActions() {
        if (mActionMode != null) {
            // The title is cleared before finish() so no stale text remains on the action bar.
            mActionMode!!.title = ""
            mActionMode!!.finish()
        }
    }

    /**
     * On success the analytics event needs userGuid, and the !! throws if it is null. The profile,
     * admin settings, instance id and applications then load in that order.
     */
    private fun getAccessToken() {
        Timber.d("Refresh Token call")
        Repository.getAccessTokenFromRefreshToken(context = this, success = {
            InforAnalytics.trackEvent(
                Constants.Analytics.AppEvents.TOKEN_EXCHANGE.value,
                HashMap<String, String>().apply {
                    put(
                        "user_guid",
                        sharedPrefManger.userGuid!!
                    )
                })
            viewModel.getUserProfile()
            viewModel.loadAdminSettings()
            viewModel.loadFireBaseInstanceId()
            viewModel.loadApplications()


        }, fail = { code, message ->
            EventRepo.appsProgress.value = false
            // 1000 and 1001 only show the message, 1001 also retries; -1 is ignored
            if (code == 1000 || code == 1001) {
                Toast.makeText(
                    this@MainActivity,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
                // Code 1001 starts the whole token exchange again after showing the message.
                if (code == 1001) {
                    getAccessToken()
                }
            } else if (code != -1) {
                InforAnalytics.trackEvent(Constants.Analytics.AppEvents.SESSION_TERMINATED.value)
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.session_terminated_by_admin),
                    Toast.LENGTH_LONG
                ).show()
                Utils.logoutFromApp(this@MainActivity, false, viewModel = viewModel)
            }
        })
    }

    /**
     * The activity is left only when the session has timed out or no access token is stored. A
     * valid session keeps it open.
     */
    private fun closeIfNoSession() {
        if (Helper.isSessionTimedOut()
            || sharedPrefManger.accessToken.isNullOrEmpty()
        ) {
            if (intent != null) {
                // The notification extras are copied to LoginActivity so the tapped message is not
                // lost while the user signs in again.
                if (intent.hasExtra("message")) {
                    // An analytics failure is logged and swallowed so it cannot stop the redirect
                    // to login.
                    try {
                        InforAnalytics.trackEvent(Constants.Analytics.Event.EVENT_LAUNCHED_PN.value)
                    } catch (e: Exception) {
                        Timber.e("Notification Analytics Event Launched $e")
                    }
                    val intent1 =
                        Intent(this@MainActivity, LoginActivity::class.java)
                    intent1.putExtra("message", intent.getStringExtra("message"))
                    intent1.putExtra("LogicalId", intent.getStringExtra("LogicalId"))
                    intent1.putExtra(
                        "notification_data",
                        intent.getStringExtra("notification_data")
                    )
                    startActivity(intent1)
                } else if (intent.hasExtra("drillbackURL")) {
                    try {
                        InforAnalytics.trackEvent(Constants.Analytics.Event.EVENT_LAUNCHED_PN.value)
                        InforAnalytics.trackEvent(Constants.Analytics.Event.CUSTOM_DRILLBACK_PN.value)
                    } catch (e: Exception) {
                        Timber.e("Notification Analytics Event Launched $e")
                    }
                    val intent1 =
                        Intent(this@MainActivity, LoginActivity::class.java)
                    intent1.putExtra("drillbackURL", intent.getStringExtra("drillbackURL"))
                    intent1.putExtra("LogicalId", intent.getStringExtra("LogicalId"))
                    intent1.putExtra(
                        "notification_data",
                        intent.getStringExtra("notification_data")
                    )
                    startActivity(intent1)
                } else if (intent.hasExtra("application_id")) {
                    ShortCutsHelper(GoApplication.instance).removeAllShortCuts()
                    startActivity(Intent(this, SplashActivity::class.java))
                }
                // This is reached whenever the session is invalid and an intent exists, even if
                // none of the extras matched, so the activity closes without opening another
                // screen.
                finish()
            }
        }
    }
}
