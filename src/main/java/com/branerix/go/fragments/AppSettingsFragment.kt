/*
 * Runs the app settings screen: it inflates a layout, binds its rows and switches, and keeps each
 * one's visibility and checked state in step with values read from and written back to
 * Repository.sharedPrefManger. onCreateView binds the views, and onActivityCreated fills them and
 * then attaches listeners. onResume reapplies the microphone rule to the Coleman gesture type.
 * Both re-run the Coleman and V2 toggle logic once MainViewModel reports the profile loaded.
 * Security changes go out to CustomPinActivity or MFAuthenticationActivity through
 * startActivityForResult, and onActivityResult stores the outcome by request code and redraws the
 * security rows. The theme, restart, security and guided-help dialogs are kept in
 * EventRepo.commonAlertDialog so onPause can dismiss the one last stored there.
 */
package com.branerix.go.fragments

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SessionManager
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.AppSettingsViewModel
import com.branerix.go.viewmodels.MainViewModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

class AppSettingsFragment : Fragment() {
    /**
     * Request code for the change-PIN flow; onActivityResult matches it to save the returned new
     * PIN. The other flows use the literal codes 1010, 1012 and 1007.
     */
    private val CHANGE_PIN = 102
    /**
     * Set in onCreateView; every findViewById in this class goes through it, so bindViews,
     * toggleView and the divider lookups need onCreateView to have run first.
     */
    var rootView: View? = null
    private lateinit var mainViewModel: MainViewModel
    lateinit var viewModel: AppSettingsViewModel
    private var actionChangeTheme: TextView? = null

    //Views
    private var textActionAppSecurity: RelativeLayout? = null
    private var textAppSecurityType: TextView? = null
    private var textActionChangePIN: TextView? = null
    private var actionShowGuidedHelp: TextView? = null

    private var actionKeepEnrollment: SwitchCompat? = null
    private var actionEnableColeman: SwitchCompat? = null
    private var actionEnableV2: SwitchCompat? = null
    private var enableNotificationCenter: SwitchCompat? = null

    private var actionChangeThemeRL: RelativeLayout? = null
    private var actionSelectColemanTypeRL: RelativeLayout? = null
    private var actionChangeThemeType: TextView? = null
    private var actionChangeColemanType: TextView? = null
    private var enableGuidedHelpDialog: AlertDialog? = null
    private var startGuidedHelp: Boolean = false
    private var progressBar: ProgressBar? = null

    private var callBackListener: CallBackListener? = null

    fun setCallBackListener(callBackListener: CallBackListener) {
        this.callBackListener = callBackListener
    }

    /**
     * Both view models come from ViewModelProviders.of(this), so they are scoped to this fragment
     * rather than the host activity, and they exist before any view code or observer uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AppSettingsViewModel::class.java)
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    /**
     * Together with setHasOptionsMenu(true) in onCreateView, this removes every item already in
     * the menu, so this screen shows no options menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation must come first because bindViews reads rootView, and
        // showNotificationCenterToggle must follow bindViews because it works through the bound
        // switch.
        rootView = inflater.inflate(R.layout.fragment_app_settings, container, false)
        setHasOptionsMenu(true)
        bindViews()
        showNotificationCenterToggle()
        InforAnalytics.trackPage(Constants.Analytics.Page.APP_SETTINGS.value, lifecycle)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views are filled before enableEventListeners attaches the switch listeners. Because
        // of this, setting isChecked from stored values here does not fire them or write those
        // values back.
        invalidateViews()
        invalidateAppSecurityViews()
        enableEventListeners()
        // getUserProfile starts the load; the observer below acts only when userProfileLoaded
        // emits true and then re-reads the Coleman and V2 flags from sharedPrefManger.
        mainViewModel.getUserProfile()
        mainViewModel.userProfileLoaded.observe(viewLifecycleOwner, Observer { isProfileLoaded ->
            if (isProfileLoaded) {
                showColemanEnableToggleBasedOnUserRole()
                Timber.e("Enabling V2 Toggle V2 Trial Mode Enabled : ${Repository.sharedPrefManger.isV2TrialModeEnabled} UsePortalV2: ${Repository.sharedPrefManger.portalV2Trial} ")
                showV2TrialToggle()

            }
        })
        // The progress bar is shown while progressStatus is true and hidden when it is false.
        viewModel.progressStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            progressBar?.setVisibilityFromBool(isLoading)
        })
        // Only a true value is forwarded to EventRepo.startGuidedHelpAppSettings; false or null is
        // ignored.
        viewModel.startGuidedHelp.observe(viewLifecycleOwner, Observer { start ->
            if (start == true) EventRepo.startGuidedHelpAppSettings.postValue(true)
        })
    }

    /**
     * Both conditions must hold for the V2 switch to show. For example, trial mode enabled with
     * portalV2Trial 0 hides it.
     */
    private fun showV2TrialToggle() {
        if (Repository.sharedPrefManger.isV2TrialModeEnabled
            && Repository.sharedPrefManger.portalV2Trial == 1
        )
            actionEnableV2?.setVisibilityFromBool(true)
        else
            actionEnableV2?.setVisibilityFromBool(false)
    }

    /**
     * The notification center switch is visible only when ionUIType is 1, though its checked state
     * is synced from the stored flag either way.
     */
    private fun showNotificationCenterToggle() {
        if (Repository.sharedPrefManger.ionUIType == 1)
            enableNotificationCenter?.setVisibilityFromBool(true)
        else
            enableNotificationCenter?.setVisibilityFromBool(false)

        // The stored state is applied before the listener is attached, so this initial sync does
        // not write the preference back or post to enableNotificationCenterApp.
        enableNotificationCenter?.isChecked = Repository.sharedPrefManger.isNotificationCenterEnabled()
        // Each user toggle persists the flag and posts the new state to
        // EventRepo.enableNotificationCenterApp.
        enableNotificationCenter?.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.setNotificationCenterEnabled(isChecked)
            EventRepo.enableNotificationCenterApp.postValue(isChecked)
        }
    }

    /**
     * Every lookup is nullable and each later use goes through ?., so an ID missing from the
     * layout leaves its field null and its row simply unhandled.
     */
    private fun bindViews() {
        textActionAppSecurity = rootView?.findViewById(R.id.settings_app_security)
        textAppSecurityType = rootView?.findViewById(R.id.settings_security_type)
        textActionChangePIN = rootView?.findViewById(R.id.settings_security_pin_change)
        actionShowGuidedHelp = rootView?.findViewById(R.id.settings_action_guided_help)
        actionKeepEnrollment = rootView?.findViewById(R.id.settings_action_keep_enrollment)
        actionEnableColeman = rootView?.findViewById(R.id.settings_enable_coleman_gesture)
        actionEnableV2 = rootView?.findViewById(R.id.settings_enable_v2_trial_mode)
        enableNotificationCenter = rootView?.findViewById(R.id.enableNotificationCenter)

        actionChangeThemeRL = rootView?.findViewById(R.id.settings_change_theme_rl)
        actionSelectColemanTypeRL = rootView?.findViewById(R.id.settings_select_coleman_type_rl)
        actionChangeTheme = rootView?.findViewById(R.id.settings_action_change_theme)
        actionChangeThemeType = rootView?.findViewById(R.id.settings_action_theme_type)
        actionChangeColemanType = rootView?.findViewById(R.id.settings_coleman_type)
        progressBar = rootView?.findViewById(R.id.settings_progress)
    }

    override fun onResume() {
        super.onResume()
        Timber.e("app settings on resume")
        mainViewModel.getUserProfile()
        // When microphone access is blocked, the gesture type is forced to 1 (chat) and the type
        // row stops taking clicks. Otherwise the user's saved type is kept (the global type when
        // the user has none saved) and the row is clickable again. This runs on every resume.
        if (Repository.sharedPrefManger.blockMicroPhoneAccess) {
            // With the microphone blocked, the active type is forced to 1 and then saved as the
            // user's type.
            Repository.sharedPrefManger.setColemanEnableGestureType(1)
            Repository.sharedPrefManger.saveUserColemanGestureType()
            actionSelectColemanTypeRL?.isClickable = false
            invalidateColemanTypeTextView()
        } else {
            // A null user type falls back to 0 here.
            Repository.sharedPrefManger.setColemanEnableGestureType(Repository.sharedPrefManger.userColemanGestureType ?: 0)
            Repository.sharedPrefManger.saveUserColemanGestureType()
            actionSelectColemanTypeRL?.isClickable = true
            invalidateColemanTypeTextView()
        }
        mainViewModel.userProfileLoaded.observe(viewLifecycleOwner, Observer { isProfileLoaded ->
            if (isProfileLoaded) {
                showColemanEnableToggleBasedOnUserRole()
                Timber.e("Enabling V2 Toggle V2 Trial Mode Enabled : ${Repository.sharedPrefManger.isV2TrialModeEnabled} UsePortalV2: ${Repository.sharedPrefManger.portalV2Trial} ")
                showV2TrialToggle()

            }
        })
    }

    /**
     * The security rows appear only when the device is not MAM enrolled and the security prompt is
     * enabled; otherwise the else branch hides both the chooser and the change-PIN row.
     */
    private fun invalidateAppSecurityViews() {
        if (!Repository.sharedPrefManger.isMAMEnrolled &&
            Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            // adminOptAppSecurityType selects the layout. Values other than 1, 2 and 3 leave every
            // security row as it was.
            val type = Repository.sharedPrefManger.adminOptAppSecurityType

            when (type) {
                // Type 1 only relabels the chooser from appSecurityType and shows change-PIN just
                // for the user-PIN case (2). The chooser row's own visibility is not touched here,
                // and an appSecurityType other than 1 or 2 changes nothing.
                1 -> {
                    if (Repository.sharedPrefManger.appSecurityType == 1) {
                        textAppSecurityType?.text =
                            getString(R.string.label_settings_security_device_auth)
                        toggleView(R.id.settings_security_pin_change, false)

                    } else if (Repository.sharedPrefManger.appSecurityType == 2) {
                        textAppSecurityType?.text =
                            getString(R.string.label_settings_security_user_pin)
                        toggleView(R.id.settings_security_pin_change, true)
                    }

                }
                // Type 2 hides the chooser but keeps change-PIN reachable.
                2 -> {
                    toggleView(R.id.settings_app_security, false)
                    toggleView(R.id.settings_security_pin_change, true)
                }
                // Type 3 hides both security rows.
                3 -> {
                    toggleView(R.id.settings_security_pin_change, false)
                    toggleView(R.id.settings_app_security, false)

                }
            }
        } else {
            toggleView(R.id.settings_security_pin_change, false)
            toggleView(R.id.settings_app_security, false)
        }
    }

    /**
     * Refreshes the guided help and keep-enrollment rows, the theme label and the Coleman rows
     * from stored preferences; it only shows and sets values and attaches no listeners.
     */
    private fun invalidateViews() {
        //enable Guided help
        toggleView(
            R.id.settings_action_guided_help,
            Repository.sharedPrefManger.isAdminEnabledGuidedHelp
        )

        //Keep Enrollment
        toggleView(R.id.settings_action_keep_enrollment, Repository.sharedPrefManger.isMAMEnrolled)

        //False when keep enrollment is set to true vice versa
        if (Repository.sharedPrefManger.isMAMEnrolled)
            // The switch is the inverse of isUnEnrollOnSignOutOpted. For example, opted true
            // leaves it unchecked. It is set only when enrolled, since the row is hidden
            // otherwise.
            actionKeepEnrollment?.isChecked =
                !Repository.sharedPrefManger.isUnEnrollOnSignOutOpted

        invalidateChangeThemeTextView()
        showColemanEnableToggleBasedOnUserRole()
    }

    private fun enableEventListeners() {
        actionShowGuidedHelp?.setOnClickListener {
            showEnableGuidedHelpAlertPopUp()
        }
        // Writes the inverse back, keyed by the user's GUID. With no userGuid nothing is stored,
        // although the switch still flips on screen.
        actionKeepEnrollment?.setOnCheckedChangeListener { _, isChecked ->
            val user = Repository.sharedPrefManger.userGuid
            user?.let {
                Repository.sharedPrefManger.setUnEnrollOnSignOutOpt(
                    user,
                    !isChecked
                )
            }
        }
        // Coleman on/off goes straight through invalidateSelectColemanLayoutViews, which both
        // shows or hides the type row and persists the flag.
        actionEnableColeman?.setOnCheckedChangeListener { buttonView, isChecked ->
            invalidateSelectColemanLayoutViews(isChecked)
        }

        // The V2 switch starts from trialModeEnableLocal, and inforGoUsePortalV2 is forced to
        // match it before the listener below exists, so this initial check does not trigger a
        // reload.
        if (Repository.sharedPrefManger.trialModeEnableLocal) {
            Repository.sharedPrefManger.inforGoUsePortalV2 = true
            actionEnableV2?.isChecked = true
            actionEnableV2?.setOnCheckedChangeListener(null)
        } else {
            Repository.sharedPrefManger.inforGoUsePortalV2 = false
            actionEnableV2?.isChecked = false
            actionEnableV2?.setOnCheckedChangeListener(null)
        }
        // A user toggle stores both V2 flags, clears app metrics, reloads applications and drops
        // the session fragments, all in that order on each change.
        actionEnableV2?.setOnCheckedChangeListener { buttonView, isChecked ->
            Repository.sharedPrefManger.inforGoUsePortalV2 = isChecked
            Repository.sharedPrefManger.trialModeEnableLocal = isChecked
            // The metrics removal runs in GlobalScope, so it is not cancelled when this fragment
            // goes away and may finish after loadApplications has started.
            GlobalScope.launch { Repository.removeAppMetricsForUser() }
            mainViewModel.loadApplications()
            clearRecentAppsCachedData()
        }
        actionSelectColemanTypeRL?.setOnClickListener {
            showAlertToSelectColeman()
        }
        textActionAppSecurity?.setOnClickListener {
            showAppSecurityOptions()
        }
        textActionChangePIN?.setOnClickListener {
            navigateToSetPinScreen()
        }
        actionChangeThemeRL?.setOnClickListener {
            showAlertToChangeTheme()
        }
    }

    /**
     * Removes from the activity every fragment whose tag equals an active session's applicationID,
     * a "-" and its title. For example, a session with ID a1 and title Sales matches tag a1-Sales.
     * It then clears all sessions.
     */
    private fun clearRecentAppsCachedData() {
        (0 until requireActivity().supportFragmentManager.fragments.size).forEach { i ->
            val fragment = requireActivity().supportFragmentManager.fragments[i]

            val tag = requireActivity().supportFragmentManager.fragments[i].tag

            (0 until SessionManager.activeSessions.size).forEach { j ->
                val title: String? =
                    SessionManager.activeSessions.get(j).applicationID + "-" + SessionManager.activeSessions
                        .get(j).title

                // commit() is asynchronous, so removals are applied after the loop and the
                // fragments list being indexed does not shrink while it is walked.
                if (tag.equals(title)) {
                    requireActivity().supportFragmentManager.beginTransaction().remove(fragment)
                        .commit()
                }
            }
        }
        // Sessions are cleared in the view model and currentSession is reset only after the
        // fragment pass, which needs activeSessions to build the tags.
        mainViewModel.clearSessions()
        SessionManager.currentSession = null
    }

    /**
     * The switch shows only for users with Coleman enabled, and its checked state mirrors the
     * stored gesture flag. Each branch also calls invalidateSelectColemanLayoutViews so the type
     * row and the persisted flag follow the switch.
     */
    private fun showColemanEnableToggleBasedOnUserRole() {
        if (Repository.sharedPrefManger.isUserColemanEnabled) {
            actionEnableColeman?.setVisibilityFromBool(true)
            if (Repository.sharedPrefManger.getUserColemanGestureEnabled()) {
                actionEnableColeman?.isChecked = true
                invalidateSelectColemanLayoutViews(true)
            } else {
                actionEnableColeman?.isChecked = false
                invalidateSelectColemanLayoutViews(false)
            }
        } else {
            // When the user is not Coleman-enabled, the switch is hidden and unchecked, and the
            // gesture flag is stored as false.
            actionEnableColeman?.setVisibilityFromBool(false)
            actionEnableColeman?.isChecked = false
            invalidateSelectColemanLayoutViews(false)
        }
        invalidateColemanTypeTextView()
    }

    /**
     * Every call persists the flag, so merely redrawing the Coleman rows also saves the enabled
     * state.
     */
    private fun invalidateSelectColemanLayoutViews(isColemanEnable: Boolean) {
        if (isColemanEnable) {
            actionSelectColemanTypeRL?.setVisibilityFromBool(true)
            rootView?.findViewById<View>(R.id.settings_enable_coleman_gesture_divider)
                ?.setVisibilityFromBool(true)
            Repository.sharedPrefManger.setColemanGestureEnabled(true)
        } else {
            actionSelectColemanTypeRL?.setVisibilityFromBool(false)
            rootView?.findViewById<View>(R.id.settings_enable_coleman_gesture_divider)
                ?.setVisibilityFromBool(false)
            Repository.sharedPrefManger.setColemanGestureEnabled(false)
        }
        Repository.sharedPrefManger.saveUserColemanGestureEnabled()
    }

    /**
     * Option order gives audio index 0 and chat index 1, matching the stored type values. It
     * expects userColemanGestureType to be non-null.
     */
    private fun showAlertToSelectColeman() {
        val colemanTypes = arrayOf(getString(R.string.label_audio), getString(R.string.label_chat))
        var checkedColemanType: Int = Repository.sharedPrefManger.userColemanGestureType!!
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
        builder.setTitle(getString(R.string.coleman))
        builder.setCancelable(false)
        // Taps only update the pending index; nothing is stored until OK, and Cancel discards the
        // choice.
        builder.setSingleChoiceItems(colemanTypes, checkedColemanType
        ) { _, which -> checkedColemanType = which }

        builder.setPositiveButton(getString(R.string.ok_button)) { dialog, _ ->
            Timber.e("savedColemanType:: $checkedColemanType  ${Repository.sharedPrefManger.getColemanEnableGestureType()}")
            // Index 0 is the audio option
            if (Repository.sharedPrefManger.blockMicroPhoneAccess && checkedColemanType == 0) {
                // With the microphone blocked, choosing audio shows the error and keeps the
                // previous type unchanged.
                Utils.showErrorMessage(
                    requireActivity(),
                    requireView(),
                    getString(R.string.err_mdm_block_microphone)
                )
                dialog.dismiss()
            } else {
                Repository.sharedPrefManger.setColemanEnableGestureType(checkedColemanType)
                Repository.sharedPrefManger.saveUserColemanGestureType()
                invalidateColemanTypeTextView()
                dialog.dismiss()
            }

        }
        builder.setNegativeButton(getString(R.string.cancel_button)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * This does more than refresh the label: it first resets the active gesture type to the user's
     * saved type. The label reads chat only for 1, and any other value shows audio.
     */
    private fun invalidateColemanTypeTextView() {
        val savedType = Repository.sharedPrefManger.userColemanGestureType
        Repository.sharedPrefManger.setColemanEnableGestureType(savedType!!)
        val type =
            if (savedType == 1) getString(R.string.label_chat) else getString(
                R.string.label_audio
            )

        actionChangeColemanType?.text = type
    }

    /**
     * Dialog indices match the stored themeStyle values used by invalidateChangeThemeTextView: 0
     * light, 1 dark, 2 device default.
     */
    private fun showAlertToChangeTheme() {
        // Adding Device Default Theme only from Android 10 on
        val themes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                getString(R.string.theme_light),
                getString(R.string.theme_dark),
                getString(R.string.theme_device_default)
            )
        } else {
            arrayOf(getString(R.string.theme_light), getString(R.string.theme_dark))
        }


        // The dialog opens preselected on the saved theme, and the pending choice only takes
        // effect through OK.
        val savedTheme: Int = Repository.sharedPrefManger.themeStyle!!
        var checkedTheme: Int = savedTheme

        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
        builder.setTitle(getString(R.string.msg_choose_theme))
        builder.setCancelable(false)
        builder.setSingleChoiceItems(themes, checkedTheme
        ) { _, which -> checkedTheme = which }
        builder.setPositiveButton(getString(R.string.ok_button)) { dialog, _ ->
            navigateToChangeTheme(checkedTheme)
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.cancel_button)) { dialog, _ -> dialog.dismiss() }
        // The dialog is kept in EventRepo.commonAlertDialog so onPause can dismiss it.
        EventRepo.commonAlertDialog = builder.create()
        EventRepo.commonAlertDialog?.show()
    }

    /**
     * Decides whether a theme change needs the restart alert, meaning whether the shown theme
     * would actually change. For example, if the saved theme is 2 and Helper.isDarkTheme() is
     * true, choosing 1 is stored without a restart, while choosing 0 asks to restart.
     */
    private fun navigateToChangeTheme(checkedValue: Int) {
        Timber.e("THEME:: $checkedValue  ${Helper.isDarkTheme()} ${Repository.sharedPrefManger.themeStyle}")
        // This returns with no effect when no theme is saved or when the choice equals the saved
        // one.
        val savedTheme: Int = Repository.sharedPrefManger.themeStyle ?: return
        if (savedTheme == checkedValue) return

        // On Android 10 and up the five branches cover every pair of different saved and chosen
        // values for both results of Helper.isDarkTheme(). Below Android 10 only a switch between
        // 0 and 1 does anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkedValue == 0 && Helper.isDarkTheme() && savedTheme == 1 ||
                checkedValue == 0 && !Helper.isDarkTheme() && savedTheme == 1 ||
                checkedValue == 0 && Helper.isDarkTheme() && savedTheme == 2
            ) {
                //Light Theme
                setThemeStyleAfterRestartAlert(savedTheme, checkedValue, false)

            } else if (checkedValue == 1 && Helper.isDarkTheme() && savedTheme == 0 ||
                checkedValue == 1 && !Helper.isDarkTheme() && savedTheme == 0 ||
                checkedValue == 1 && !Helper.isDarkTheme() && savedTheme == 2
            ) {
                //Dark Theme
                setThemeStyleAfterRestartAlert(savedTheme, checkedValue, false)

            } else if (checkedValue == 2 && !Helper.isDarkTheme() && savedTheme == 1 ||
                checkedValue == 2 && Helper.isDarkTheme() && savedTheme == 0
            ) {
                //Device Default
                setThemeStyleAfterRestartAlert(savedTheme, checkedValue, false)

            } else if (checkedValue == 1 && Helper.isDarkTheme() && savedTheme == 2 ||
                checkedValue == 0 && !Helper.isDarkTheme() && savedTheme == 2) {
                //From Device Default, no visible change
                setThemeStyleAfterRestartAlert(savedTheme, checkedValue, true)
            } else if (checkedValue == 2 && Helper.isDarkTheme() && savedTheme == 1 ||
                checkedValue == 2 && !Helper.isDarkTheme() && savedTheme == 0) {
                //Device Default, no visible change
                setThemeStyleAfterRestartAlert(savedTheme, checkedValue, true)
            }
        } else if (checkedValue == 0 && savedTheme == 1) {
            //Light Theme
            setThemeStyleAfterRestartAlert(savedTheme, checkedValue, false)
        } else if (checkedValue == 1 && savedTheme == 0) {
            //Dark Theme
            setThemeStyleAfterRestartAlert(savedTheme, checkedValue, false)
        }
    }

    /**
     * The themePref argument is not read. When isFromSystemDefault is true the new style is stored
     * and the label refreshed at once; otherwise a confirmation dialog stores it only if Restart
     * is pressed.
     */
    private fun setThemeStyleAfterRestartAlert(themePref: Int, checkedValue: Int, isFromSystemDefault: Boolean) {
        if (isFromSystemDefault) {
            Repository.sharedPrefManger.themeStyle = checkedValue
            Repository.sharedPrefManger.saveUserThemeStyle()
            invalidateChangeThemeTextView()
        } else {
            // Restart stores and applies the theme, recreates the activity with the fragment
            // transition and posts 1 to dashBoardPosition. Cancel leaves the stored theme
            // unchanged.
            val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
            builder.setMessage(getString(R.string.msg_restart_app_when_theme_change))
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.restart_button)) { dialog, _ ->
                invalidateChangeThemeTextView()
                Repository.sharedPrefManger.themeStyle = checkedValue
                Repository.sharedPrefManger.saveUserThemeStyle()
                // applyTheme receives the newly selected value in checkedValue.
                Utils.applyTheme(checkedValue)
                requireActivity().overridePendingTransition(R.anim.frag_enter, R.anim.frag_exit)
                requireActivity().recreate()
                EventRepo.dashBoardPosition.postValue(1)
                dialog.dismiss()
            }
            builder.setNegativeButton(getString(R.string.cancel_button)) { dialog, _ -> dialog.dismiss() }
            EventRepo.commonAlertDialog = builder.show()
        }


    }

    /**
     * A null or unknown style shows the light label.
     */
    private fun invalidateChangeThemeTextView() {
        val savedType = Repository.sharedPrefManger.themeStyle
        val type = when (savedType) {
            2 -> getString(R.string.theme_device_default)
            1 -> getString(R.string.theme_dark)
            else -> getString(R.string.theme_light)
        }
        actionChangeThemeType?.text = type
    }

    /**
     * Resets the stored attempt counter to 5, then asks CustomPinActivity to change the PIN,
     * validating against the current userPin and not using its local attempt count.
     */
    private fun navigateToSetPinScreen() {
        SharedPrefManger.getInstance(requireContext()).pinAttempts = 5
        val intent = Intent(activity, CustomPinActivity::class.java)
        intent.putExtra("change_pin_creation", true)
        intent.putExtra("input_validation_pin", Repository.sharedPrefManger.userPin)
        intent.putExtra("useLocalPinAttemps", false)
        startActivityForResult(intent, CHANGE_PIN)
    }

    /**
     * The new security type is not stored here. The dialog only starts the chosen flow, and
     * onActivityResult saves the type when that flow reports success.
     */
    private fun showAppSecurityOptions() {
        val dialogView = layoutInflater.inflate(R.layout.alert_app_security_options, null)
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.AlertDialog)
                .setView(dialogView)
        EventRepo.commonAlertDialog = builder.create()
        val rgSecurityOptions = dialogView.findViewById<RadioGroup>(R.id.app_security_option)
        //Setting app security option
        if (Repository.sharedPrefManger.appSecurityType == 1) {
            // Device auth is preselected only for type 1; any other value, including none set,
            // preselects user PIN. The preselection happens before the listener is attached, so it
            // launches nothing.
            rgSecurityOptions.check(R.id.app_security_option_device_auth)
        } else {
            rgSecurityOptions.check(R.id.app_security_option_user_pin)
        }

        // Picking the type already in use launches nothing; in every case the dialog closes after
        // a pick.
        rgSecurityOptions.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == dialogView.findViewById<RadioButton>(R.id.app_security_option_device_auth).id) {
                if (Repository.sharedPrefManger.appSecurityType != 1) {
                    navigateToDeviceAuth()
                }
            } else if (checkedId == dialogView.findViewById<RadioButton>(R.id.app_security_option_user_pin).id) {
                if (Repository.sharedPrefManger.appSecurityType != 2) {
                    navigateToCustomPinAuth()
                }
            }
            EventRepo.commonAlertDialog?.dismiss()
        }
        EventRepo.commonAlertDialog?.show()
    }

    /**
     * Device auth is offered only if the keyguard is secure. CustomPinActivity then confirms the
     * current PIN under request 1010, using its local attempt count and hiding its close action.
     */
    private fun navigateToDeviceAuth() {
        val keyguardManager =
            activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Without a secure lock screen only a toast is shown, and the security type stays as it
        // was.
        if (keyguardManager.isKeyguardSecure == true) {
            val intent = Intent(requireContext(), CustomPinActivity::class.java)
            intent.putExtra("confirm_pin_creation", true)
            intent.putExtra(
                "hide_close_action",
                true
            )
            intent.putExtra(
                "useLocalPinAttemps",
                true
            )
            intent.putExtra(
                "input_validation_pin",
                Repository.sharedPrefManger.userPin
            )
            startActivityForResult(intent, 1010)
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.msg_device_security_not_enabled),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Request 1012 is the first step of switching to a user PIN. On RESULT_OK, onActivityResult
     * chains to PIN creation under 1007.
     */
    private fun navigateToCustomPinAuth() {
        val intent = Intent(requireContext(), MFAuthenticationActivity::class.java)
        intent.putExtra("send_result", true)
        startActivityForResult(intent, 1012)
    }

    /**
     * Continue enables local guided help through the view model and sets the two flags. Cancel
     * closes the dialog without changing anything.
     */
    private fun showEnableGuidedHelpAlertPopUp() {
        EventRepo.commonAlertDialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.app_name))
            .setMessage(getString(R.string.txt_alert_enable_guided_help))
            .setPositiveButton(R.string.btn_continue) { dialog, _ ->
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.SHOW_GUIDED_HELP.value)
                // The stored help steps are cleared first, so every tooltip shows again; the
                // guided help starts once they are gone (startGuidedHelp below).
                viewModel.enableLocalGuidedHelp()
                Repository.showMyAppsPopUps = true
                Repository.sharedPrefManger.isLocalEnabledGuidedHelp = true
                dialog.cancel()
            }
            .setNeutralButton(R.string.cancel_button) { dialog, _ -> dialog.cancel() }
            .create()
        EventRepo.commonAlertDialog?.show()
    }

    /**
     * Each known row is toggled together with its divider. IDs not listed here are ignored.
     */
    private fun toggleView(viewId: Int, status: Boolean) {
        when (viewId) {
            R.id.settings_app_security -> {
                textActionAppSecurity?.setVisibilityFromBool(status)
                rootView?.findViewById<View>(R.id.settings_app_security_divider)?.setVisibilityFromBool(status)
            }
            R.id.settings_security_pin_change -> {
                textActionChangePIN?.setVisibilityFromBool(status)
                rootView?.findViewById<View>(R.id.settings_security_pin_change_divider)?.setVisibilityFromBool(status)
            }
            R.id.settings_action_guided_help -> {
                actionShowGuidedHelp?.setVisibilityFromBool(status)
                rootView?.findViewById<View>(R.id.settings_action_guided_help_divider)?.setVisibilityFromBool(status)
            }
            R.id.settings_action_keep_enrollment -> {
                actionKeepEnrollment?.setVisibilityFromBool(status)
                rootView?.findViewById<View>(R.id.settings_action_keep_enrollment_divider)?.setVisibilityFromBool(status)
            }
        }
    }

    /**
     * Results count only with RESULT_OK. A response_type of success stores the outcome for 1010,
     * 1007 or CHANGE_PIN, while error deletes the PIN and logs out. For example, choosing user PIN
     * runs 1012 and then 1007, and a success for 1007 sets appSecurityType 2 and saves new_pin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (data?.getStringExtra("response_type") == "success") {
                if (requestCode == CHANGE_PIN) {

                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.CHANGE_PIN.value)
                    Repository.sharedPrefManger.saveUserPin(data.getStringExtra("new_pin")!!)
                    Utils.showAlertMessage(requireContext(), getString(R.string.msg_pin_changed_success))
                } else if (requestCode == 1010) {

                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_DEVICE_SECURITY.value)
                    Repository.sharedPrefManger.appSecurityType = 1
                    Repository.sharedPrefManger.deleteUserPin()
                    Timber.d("USER_PIN_VALIDATE_APP_SETTINGS")

                } else if (requestCode == 1007) {

                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_USER_PIN.value)
                    Repository.sharedPrefManger.appSecurityType = 2
                    Repository.sharedPrefManger.saveUserPin(data.getStringExtra("new_pin")!!)
                    Timber.d("USER_PIN_SET_APP_SETTINGS")
                }
                invalidateAppSecurityViews()
            } else if (data?.getStringExtra("response_type") == "error") {
                // Any error result clears the stored PIN before logging out.
                Repository.sharedPrefManger.deleteUserPin()
                // Un-enrolling on sign-out needs MAM enrollment, the user's opt-in and a signed-in
                // AuthManager.user.
                val unEnrollOnSignOut: Boolean =
                    Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted && AuthManager.user != null
                val isForgotPinClicked =
                    (data.getStringExtra("error") == "user_proceeds_forgot_pin")
                Utils.logoutFromApp(
                    requireActivity(),
                    false,
                    unEnrollOnSignOut,
                    isForgotPinClicked,
                    mainViewModel
                )
            }
            // This check sits outside the response_type branches, so any RESULT_OK from
            // MFAuthenticationActivity moves on to PIN creation.
            if (requestCode == 1012) {
                val intent = Intent(requireContext(), CustomPinActivity::class.java)
                intent.putExtra("set_pin_creation", true)
                startActivityForResult(intent, 1007)
                invalidateAppSecurityViews()
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled 1012 only redraws the security rows, leaving the stored type as it was.
            if (requestCode == 1012)
                invalidateAppSecurityViews()
        }
    }

    /**
     * Dismisses enableGuidedHelpDialog, if one is set, together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        enableGuidedHelpDialog?.dismiss()
        enableGuidedHelpDialog?.cancel()
    }

    /**
     * The single callback registered through setCallBackListener.
     */
    interface CallBackListener {
        fun onClose()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppSettingsFragment = AppSettingsFragment()
    }

    /**
     * Each time the fragment becomes visible again, 3 is posted to EventRepo.dashBoardPosition.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not())
            EventRepo.dashBoardPosition.postValue(3)
    }

    /**
     * Only the dialog last stored in the shared EventRepo.commonAlertDialog is dismissed, and this
     * happens before super.onPause.
     */
    override fun onPause() {
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }

}
