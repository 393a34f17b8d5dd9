package com.branerix.go.activities

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PrintManager
import android.util.Patterns
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.print.PrintHelper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.branerix.analytics.InforAnalytics
import com.branerix.go.BuildConfig
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.extensions.isPackageAvailable
import com.branerix.go.extensions.launchMarket
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.fragments.AppNav
import com.branerix.go.fragments.AppsFragment
import com.branerix.go.fragments.ColemanAudioRecorderFragment
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.FavouriteFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.fragments.PopupWebFragment
import com.branerix.go.fragments.ProfileFragment
import com.branerix.go.fragments.SearchFedFragment
import com.branerix.go.fragments.SearchFragment
import com.branerix.go.fragments.SearchableColemanSkillsFragment
import com.branerix.go.models.FirebaseToken
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.Repository.sharedPrefManger
import com.branerix.go.repository.SessionManager
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.services.DeviceUnRegistrationWorker
import com.branerix.go.utils.Config
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.ShortCutsHelper
import com.branerix.go.viewmodels.ContentAppViewModel
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.idm.IDMApplication
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.activities.OfflineActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.infortooltip.ArrowDirection
import com.branerix.infortooltip.InforToolTip
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.springframework.web.util.UriComponentsBuilder
import timber.log.Timber

/**
 * Deprecated APIs are used throughout (ViewModelProviders, Handler(), onBackPressed,
 * startActivityForResult), hence the suppression. The class also implements
 * InstallStateUpdatedListener: checkForInAppUpdate registers this activity with the update
 * manager, so install progress of a started update arrives in onStateUpdate.
 */
@Suppress("DEPRECATION")
class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    companion object {
        /**
         * Extra key that newIntent fills with a fixed greeting text.
         */
        const val NOTIFICATION_MESSAGE_TAG = "message from notification"
        const val TAG = "MainActivity"

        /**
         * Request code for the MFAuthenticationActivity that onMAMResume starts when device
         * security is required but the device has no secure lock screen; onMAMActivityResult signs
         * out or finishes on cancel.
         */
        private const val REQEST_LOCK_AUTH = 1013
        /**
         * Request code passed to startUpdateFlowForResult; onMAMActivityResult only logs the
         * outcome for it.
         */
        private const val REQUEST_CODE_IN_APP_UPDATE = 300

        /**
         * This method will create an Intent to start MainActivity
         * @param context Context from which to start the MainActivity
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            // The extra value is constant, so callers can use the key only to tell that the
            // activity was started through this factory.
            intent.putExtra(NOTIFICATION_MESSAGE_TAG, "Hi ")
            return intent
        }
    }

    // Publishes this activity's lifecycle to EventRepo on every lifecycle change
    inner class MainLifeCycleObserver : LifecycleObserver {
        init {
            // Registering in init means constructing the object is enough; onMAMCreate does this
            // with a bare constructor call and keeps no reference, because the lifecycle holds the
            // observer.
            lifecycle.addObserver(this)
        }

        /**
         * ON_ANY fires for every lifecycle event. The stored value is always this activity's
         * Lifecycle object, so other classes can read the activity's current state through
         * EventRepo at any time.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onUpdate() {
            EventRepo.mainActivityLC = lifecycle
        }
    }

    /**
     * Stops the immediate update flow from being started more than once for an available update;
     * checkForInAppUpdate sets it and onStateUpdate clears it once the download finishes.
     */
    private var isUpdatePromptShown = false
    private var appUpdateInfoTask: Task<AppUpdateInfo>? = null
    /**
     * Created lazily by the first checkForInAppUpdate and reused afterwards, so this activity
     * registers as install listener only once; onMAMDestroy unregisters it.
     */
    private var inAppUpdateManager: AppUpdateManager? = null
    /**
     * The toolbar action mode for editing favourites; started when EventRepo.actionModeStatus
     * turns true and ended by removeActions.
     */
    private var mActionMode: ActionMode? = null
    /**
     * Read from the launch intent in onMAMCreate; while true, the apps-list observer does not
     * auto-launch the default application.
     */
    var isFromDynamicShortcut = false
    private lateinit var binding: ActivityMainBinding

    /**
     * The launcher has to be registered as a field initializer because the Activity Result API
     * allows registration only before the activity reaches STARTED. A granted notification
     * permission posts guided-help position 0, the start screen of the tour.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
            }
        }
    /**
     * Handler() without a looper binds to the thread that builds the activity, the main thread. It
     * holds at most one pending inactivity task, because resetInactiveTimeout removes all its
     * callbacks before posting a new one.
     */
    private val timeOutHandler = Handler()
    /**
     * Assigned at the end of onMAMCreate; restrictionsReceiver reads it, and the receiver is only
     * registered later, in onMAMResume.
     */
    lateinit var restrictionsMgr: RestrictionsManager
    lateinit var printManager: PrintManager
    /**
     * Receives onCreate, onPaused and setLocale calls so that a locale change made in
     * applyLanguageSettings takes effect on this activity.
     */
    private val localeDelegate = LocaleHelperActivityDelegateImpl()
    /**
     * The context passed to attachBaseContext before LocaleHelper wraps it; print services and
     * PrintHelper are obtained from it.
     */
    private var primaryBaseActivity: Context? = null
    lateinit var contentAppViewModel: ContentAppViewModel
    lateinit var context: Context
    /**
     * The single HomeFragment. Null means openDashBoard must build it; navigateToIDM sets it to
     * null to force a fresh dashboard.
     */
    private var dashBoardFragment: HomeFragment? = null
    /**
     * The content app (or null) shown in the tablet split pane, recentBoardContainer; it is hidden
     * when another app or the split Coleman replaces it.
     */
    private var recentContentApp: ContentAppFragment? = null
    private var appsFragment: AppsFragment? = null
    /**
     * The content app shown full screen in flDashboard; openDashBoard and the open methods for
     * favourites and apps reset it to null.
     */
    private var currentContentApp: ContentAppFragment? = null
    /**
     * Application ID of the last app opened; openTabletContentApp does nothing when asked for this
     * same ID again.
     */
    private var currentApplicaitonID: String? = null
    private var isIDMUnderMaintenance: Boolean = false
    /**
     * Built once by showHelpToolTipsStartUpScreen and then reused; other paths only dismiss it
     * when it exists.
     */
    private var startingGuidedHelpDialog: AlertDialog? = null
    lateinit var viewModel: MainViewModel
    /**
     * Fragment tags of split-pane apps ("split_app-<id>") and, from openContentApp, bare
     * application IDs; removeRecentApps removes every fragment found by these tags and starts a
     * new list.
     */
    private var recentFragmentList = ArrayList<String>()

    /**
     * Action mode shown over the toolbar while favourites are edited. Both the done item and the
     * end of the mode set actionModeStatus to false, so the flag is reset however the mode ends.
     */
    private val toolBarActionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Any other item returns false so the system can handle it.
            if (item?.itemId != R.id.action_done) return false
            EventRepo.actionModeStatus.value = false
            return true
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // The mode's menu holds only the done item, and its title is the favourites label.
            mode?.menuInflater?.inflate(R.menu.close_menu, menu)
            mode?.title = getString(R.string.favourite)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Forces the done item onto the bar instead of the overflow menu.
            menu?.findItem(R.id.action_done)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        // Also runs when the mode is closed by the system back action, not just by the done item.
        override fun onDestroyActionMode(mode: ActionMode?) {
            EventRepo.actionModeStatus.value = false
        }
    }

    // Re-applies the MDM configuration whenever the application restrictions change
    private val restrictionsReceiver: BroadcastReceiver = object : MAMBroadcastReceiver() {
        override fun onMAMReceive(context: Context, intent: Intent) {
            // The current restrictions are read from the manager on each broadcast, since the
            // broadcast intent itself carries none.
            val applicationRestrictions = restrictionsMgr.applicationRestrictions
            Utils.processMDMConfigurations(applicationRestrictions)
        }
    }

    /**
     * Builds the whole screen in a fixed order: security provider, theme, super, secure window,
     * locale, view models, binding, launch extras, session check, toolbar, dashboard, update
     * check, observers and data loads. On tablets it then sets up the drag handle between the two
     * panes, and finally it gets the restrictions and print services.
     */
    @DelicateCoroutinesApi
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        // Apply global settings to ensuring the app uses latest security protocols
        try {
            // Only release builds update the security provider. installIfNeeded runs synchronously
            // on the main thread and throws the two Play services exceptions handled below.
            if(!BuildConfig.DEBUG)
                ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play services is out of date,
            // disabled, etc.
            Timber.e(e)

            // Prompt the user to install/update/enable Google Play
            // services.
            GoogleApiAvailability.getInstance().showErrorNotification(
                this, e.connectionStatusCode
            )

            // Returning here skips super.onMAMCreate, so the activity never finishes creation and
            // the system throws; only the error notification is shown.
            return

        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able to
            // install an up-to-date Provider.
            Timber.e(e)

            return
        } catch (ex: Exception) {
            // Any other error is only logged, and creation goes on with the current provider.
            Timber.e(ex)
        }

        setTheme(R.style.AppTheme)
        // The theme has to be set before super.onMAMCreate so the window and any restored views are
        // inflated with it; setting it afterwards would not restyle them.
        super.onMAMCreate(savedInstanceState)
        // FLAG_SECURE is set on every window from the start, which blocks screenshots and hides
        // the content in the recents view; toggleScreenCapture runs later from the adminModel
        // observer and from onMAMResume.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        localeDelegate.onCreate(this)
        context = this
        // Both view models are scoped to this activity, so its fragments can obtain the same
        // instances.
        viewModel = ViewModelProviders.of(this)[MainViewModel::class.java]
        contentAppViewModel = ViewModelProviders.of(this)[ContentAppViewModel::class.java]
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A notification launch is stored in shared preferences so that it survives until it is
        // handled; an extra that is present but null makes the !! throw.
        if (intent.hasExtra("notification_data")) {
            Repository.sharedPrefManger.saveOpenedNotificationData(intent.getStringExtra("notification_data")!!)
        }
        if (intent.hasExtra("dynamic_navigation_from_shortcut")) {
            // A missing value counts as false, so only an explicit true blocks the default-app
            // launch later.
            isFromDynamicShortcut = intent.getBooleanExtra("dynamic_navigation_from_shortcut", false)
            Timber.e("Dynamic shortcut launched $isFromDynamicShortcut")
        }
        MainLifeCycleObserver()
        // closeIfNoSession may call finish(), but this method keeps running to its end; the
        // activity is torn down only after onMAMCreate returns.
        closeIfNoSession()
        initViews()
        openDashBoard()
        // False lets the first onMAMResume run its lock-screen check, which sets the flag back to
        // true once done.
        GoApplication.saveAppStatus = false
        EventRepo.helpPopUpStep.postValue(null)
        // A failing update check is only printed so that it cannot stop the rest of creation.
        try {
            checkForInAppUpdate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addObservers()
        // Config is reset before any load starts, so the loads below and their observers begin
        // from a clean state.
        viewModel.resetConfigs()
        viewModel.getVersion()
        // With a nonzero ssoVersion the access token is fetched first; otherwise applications, the
        // Firebase instance ID and the profile load directly.
        // A failed version call starts neither path.
        Repository.getVersionCode(onSuccess = { _: String ->
            if (Repository.sharedPrefManger.getSSOVersion() != 0) {
                getAccessToken()
            } else {
                viewModel.loadApplications()
                viewModel.loadFireBaseInstanceId()
                viewModel.getUserProfile()
            }
        }, onFailed = { _, _ -> })
        // An existing true is kept; otherwise a notification launch alone asks onMAMResume for a
        // lock check, and onMAMResume clears the flag after it runs.
        if (!GoApplication.needLockAuth) {
            GoApplication.needLockAuth = intent.hasExtra("notification_data")
        }
        if (intent.hasExtra("notification_data")) {
            if (startingGuidedHelpDialog != null) startingGuidedHelpDialog!!.dismiss()
        }
        // On tablets the separator between the two panes is a drag handle that resizes the
        // dashboard, snaps it back or closes the split. All thresholds are fractions of the
        // display width.
        if (isTabletLayout()) {
            val displayMetrics = resources.displayMetrics
            // Fills displayMetrics with the current display size; its widthPixels is the base of
            // every threshold below.
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            binding.viewSeparator?.setOnTouchListener { view: View, event: MotionEvent ->
                val xCord = event.rawX.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Offset between the finger and the dashboard's right edge. Example:
                        // dashboard 1200 px wide, finger at 1210 gives xDelta 10, so a move to
                        // 1000 makes the dashboard 990 px and the edge stays under the finger.
                        xDelta = xCord - binding.flDashboard.width
                        view.setBackgroundColor(
                            (resources.getColor(
                                R.color.textColor,
                                theme
                            ))
                        )
                    }

                    MotionEvent.ACTION_UP -> {
                        // Example on a 1800 px display: a split pane of 300 px or less closes the
                        // split; a pane narrower than 600 px snaps the dashboard to 1200 px,
                        // two-thirds of the width; anything wider stays where it was dropped.
                        if (binding.recentBoardContainer!!.width <= displayMetrics.widthPixels / 6) {
                            finishSplitScreen()
                        } else if (binding.recentBoardContainer!!.width < displayMetrics.widthPixels / 3) {
                            var params = LinearLayout.LayoutParams(
                                displayMetrics.widthPixels - displayMetrics.widthPixels / 3,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            binding.flDashboard.layoutParams = params
                            binding.recentBoardContainer!!.alpha = 1f
                        }
                        view.setBackgroundColor(
                            (resources.getColor(
                                R.color.bg_welcome,
                                theme
                            ))
                        )
                    }

                    MotionEvent.ACTION_MOVE -> {
                        Timber.d(xCord.toString())
                        // While dragging, the pane fades to 0.1 alpha once it is small enough that
                        // lifting the finger would close the split.
                        if (binding.recentBoardContainer!!.width <= displayMetrics.widthPixels / 6) {
                            binding.recentBoardContainer!!.alpha = 0.1f
                        } else {
                            binding.recentBoardContainer!!.alpha = 1f
                        }
                        // The dashboard is resized only while the finger is right of one-third of
                        // the width, so on a 1800 px display it never becomes narrower than about
                        // 600 px.
                        if (xCord > displayMetrics.widthPixels / 3) {
                            var params = LinearLayout.LayoutParams(
                                xCord - xDelta,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            binding.flDashboard.layoutParams = params
                        }
                        view.setBackgroundColor(
                            (resources.getColor(
                                R.color.textColor,
                                theme
                            ))
                        )
                    }
                }
                binding.flDashboard.invalidate()
                binding.recentBoardContainer?.invalidate()
                // Returning true consumes every event, which keeps MOVE and UP events coming to
                // the separator for the whole drag.
                true
            }
        }
        restrictionsMgr = getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        // primaryBaseActivity is set in attachBaseContext, which runs before onMAMCreate; the
        // non-null assertion throws only if that has not happened.
        printManager = primaryBaseActivity!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
    }

    /**
     * Collapses the split, tells observers through splitViewState that it is off, and gives a
     * full-screen Coleman back its normal layout.
     */
    private fun finishSplitScreen() {
        hideTabletUI()
        EventRepo.splitViewState.postValue(false)
        if (supportFragmentManager.findFragmentByTag("ci") as ColemanFragment? != null)
            invalidateColeman(false)
    }

    /**
     * Only the full-screen Coleman (tag "ci") is affected. Its arguments are replaced and
     * invalidate() is called so the fragment re-reads them; the toolbar is hidden in split mode
     * and shown again outside it.
     */
    private fun invalidateColeman(splitScreenEnabled: Boolean) {
        val coleman = supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
        if (coleman != null) {
            if (splitScreenEnabled) {
                supportActionBar?.hide()
                coleman.arguments = bundleOf(
                    "isSplitScreenMode" to true,
                    "splitScreenAppOnLeftSide" to true
                )
                coleman.invalidate()
            } else {
                supportActionBar?.show()
                coleman.arguments = bundleOf(
                    "isSplitScreenMode" to false,
                    "splitScreenAppOnLeftSide" to false
                )
                coleman.invalidate()
            }
        }
    }


    /**
     * The dashboard gets the full width with weight 1, the pane and separator are gone, the tabs
     * tray comes back, and any split-pane Coleman is removed.
     */
    private fun hideTabletUI() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        binding.flDashboard.layoutParams = params
        binding.recentBoardContainer?.visibility = View.GONE
        binding.viewSeparator?.visibility = View.GONE
        EventRepo.hideTabsTray.value = false
        removeColemanSplitView()
    }

    /**
     * Set on ACTION_DOWN of the separator drag and read on each ACTION_MOVE.
     */
    private var xDelta = 0

    /**
     * Puts Coleman into the split pane under the tag "coleman_split". Nothing happens if the
     * full-screen Coleman ("ci") exists or a split Coleman is already there.
     */
    private fun openColemanSplitView() {
        val fm = supportFragmentManager.beginTransaction()
        var fc = supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
        if (fc != null) {
            return
        }
        try {
            // The cast throws ClassCastException if the tag belongs to another fragment type; that
            // is caught and fc stays null, so a new split Coleman is added.
            fc = supportFragmentManager.findFragmentByTag("coleman_split") as ColemanFragment?
        } catch (e: Exception) {

        }

        if (fc == null) {
            // The tabs tray is hidden while the split pane is shown.
            EventRepo.hideTabsTray.value = true
            binding.recentBoardContainer?.visibility = View.VISIBLE
            findViewById<View>(R.id.viewSeparator)
            binding.viewSeparator?.visibility = View.VISIBLE
            if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp && binding.viewSeparator?.visibility == View.VISIBLE) {
                GlobalScope.launch {
                    openColemanSplitViewAction()
                }
            }
            binding.recentBoardContainer?.alpha = 1f
            val colemanFragment = ColemanFragment.newInstance(true)
            fm.add(
                R.id.recentBoardContainer,
                colemanFragment,
                "coleman_split"
            )

            // The content app that was in the pane is hidden, not removed, so it can be shown
            // again later.
            recentContentApp?.let {
                fm.hide(it)
            }

            if (recentContentApp?.viewModel?.ApplicationId == "coleman_split") {
                fm.show(colemanFragment)
            }

            fm.commit()
            // The pane now holds Coleman rather than a content app, so no content app is tracked
            // as the pane's app.
            recentContentApp = null
        }
    }

    /**
     * Removes the split-pane Coleman if one exists; the transaction is committed only when there
     * is something to remove.
     */
    private fun removeColemanSplitView() {
        val fm = supportFragmentManager.beginTransaction()
        var fc = try {
            supportFragmentManager.findFragmentByTag("coleman_split") as ColemanFragment?
        } catch (e: Exception) {
            null
        }
        if (fc != null) {
            fm.remove(fc)
            fm.commit()
        }
    }

    /**
     * Fills the tablet drawer: 0 and null put the applications list into myAppsContainer, 1 the
     * workspaces list, 2 the favourites, and each also sets the drawer title. Other values add
     * nothing but still set up the drawer.
     */
    private fun addMyAppsToDrawerLayout(appType: Int?) {
        when (appType) {
            0 -> {
                Timber.e("transaction 0")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(false))
                binding.drawerTitle?.text = getString(R.string.applications)
                fm.commit()
            }
            1 -> {
                Timber.e("transaction 1")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(true))
                binding.drawerTitle?.text = getString(R.string.workspaces)
                fm.commit()
            }
            2 -> {
                Timber.e("transaction 2")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, FavouriteFragment.newInstance())
                binding.drawerTitle?.text = getString(R.string.favorites)
                fm.commit()
            }
            null -> {
                Timber.e("transaction null")
                val fm = supportFragmentManager.beginTransaction()
                fm.add(R.id.myAppsContainer, AppsFragment.newInstance(false))
                binding.drawerTitle?.text = getString(R.string.applications)
                fm.commit()
            }
        }
        // The drawer's Coleman button posts navToColemanInSplitMode; its observer closes the
        // drawer and opens Coleman in the split pane.
        binding.colemanForSplitScreen?.setOnClickListener {
            EventRepo.navToColemanInSplitMode.postValue(true)
        }
        // Locked closed means the drawer cannot be opened by swiping; the contentAppArgs observer
        // unlocks it on tablets.
        binding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Whether the Coleman button is shown is decided each time the drawer opens, so a
            // changed user setting applies on the next opening.
            override fun onDrawerOpened(drawerView: View) {
                if (Repository.sharedPrefManger.isUserColemanEnabled)
                    binding.colemanForSplitScreen?.visibility = View.VISIBLE
                else
                    binding.colemanForSplitScreen?.visibility = View.GONE

                Repository.sharedPrefManger.isAdminEnabledGuidedHelp
            }

            override fun onDrawerClosed(drawerView: View) {
            }

        })
    }

    /**
     * Removes every tracked split-pane fragment in one transaction; tags with no fragment behind
     * them are skipped, and the list is emptied either way.
     */
    private fun removeRecentApps() {
        var fm = supportFragmentManager.beginTransaction()
        for (item in recentFragmentList) {
            val fc = supportFragmentManager.findFragmentByTag(item) as ContentAppFragment?
            if (fc != null) {
                fm.remove(fc)
            }
        }
        recentFragmentList = ArrayList()
        fm.commit()
    }

    /**
     * Renders only the first page of the PDF into an ARGB_8888 bitmap whose size in pixels equals
     * the page size in points, so an A4 page of 595 x 842 points becomes a 595 x 842 px bitmap.
     * The page, renderer and descriptor are closed before printing, and the bitmap is printed
     * scaled to fit. A PDF with no pages makes openPage(0) throw.
     */
    fun printPdfFromAssets(file: File) {
        val fileDescriptor = ParcelFileDescriptor.open(
            file,
            ParcelFileDescriptor.MODE_READ_ONLY
        )
        val renderer = PdfRenderer(fileDescriptor)
        val page: PdfRenderer.Page = renderer.openPage(0)
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        // close the page
        page.close()
        // close the renderer
        renderer.close()
        // close the file descriptor
        fileDescriptor.close()

        // PrintHelper is given the unwrapped base context kept by attachBaseContext.
        PrintHelper(primaryBaseActivity!!).apply {
            scaleMode = PrintHelper.SCALE_MODE_FIT
            printBitmap("pdf.pdf", bitmap)
        }
    }

    /**
     * Pops every back-stack entry down to and including "coleman", then initViews puts the home
     * toolbar back. With an empty back stack nothing happens.
     */
    private fun closeColemanInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("coleman", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    /**
     * Shows the favourites list over the dashboard, with a back arrow that posts closeFavorite.
     * Only one favourites screen stays on the back stack: an existing one is popped first, and
     * since both the pop and the commit are queued, the pop runs before the new one is added.
     */
    private fun openFavoriteInterface() {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbarTitle.text = getString(R.string.favorites)
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeFavorite.postValue(true)
        }
        val fm = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
        if (supportFragmentManager.findFragmentByTag("fi") as FavouriteFragment? != null) {
            supportFragmentManager.popBackStack("favorite", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val fc = FavouriteFragment.newInstance()
        fm.add(R.id.flDashboard, fc, "fi").addToBackStack("favorite")
        // Setting the value, rather than posting it, notifies the active observer at once, so
        // openDashBoard runs and commits its own transaction before this one.
        if (currentContentApp != null) {
            //existing app
            EventRepo.closeContentApp.value = true
        }
        dashBoardFragment?.let {
            fm.hide(it)
        }
        appsFragment?.let {
            fm.hide(it)
        }
        // All three trackers are cleared, so the next openContentApp treats every app as newly
        // opened.
        currentApplicaitonID = null
        currentContentApp = null
        recentContentApp = null

        fm.commit()
        InforToolTip.dismissAll()
    }

    private fun closeFavoriteInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("favorite", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    /**
     * Same pattern as openFavoriteInterface, for the applications or, when isWorkSpace is true,
     * the workspaces list: the title follows the flag, an earlier list is popped, and the current
     * content app is also hidden.
     */
    private fun openAppsInterface(isWorkSpace: Boolean) {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (isWorkSpace)
            binding.toolbarTitle.text = getString(R.string.workspaces)
        else
            binding.toolbarTitle.text = getString(R.string.applications)
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeApps.postValue(true)
        }
        val fm = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
        if (supportFragmentManager.findFragmentByTag("af") as AppsFragment? != null) {
            supportFragmentManager.popBackStack(
                "appsfrag",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        val fc = AppsFragment.newInstance(isWorkSpace)
        fm.add(R.id.flDashboard, fc, "af").addToBackStack("appsfrag")
        if (currentContentApp != null) {
            //existing app
            EventRepo.closeContentApp.value = true
        }
        dashBoardFragment?.let {
            fm.hide(it)
        }
        currentContentApp?.let {
            fm.hide(it)
        }
        currentApplicaitonID = null
        currentContentApp = null
        recentContentApp = null

        fm.commit()
        InforToolTip.dismissAll()
    }

    /**
     * Pops the apps list entry ("appsfrag") and restores the home toolbar; with an empty back
     * stack nothing happens.
     */
    private fun closeAppsInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("appsfrag", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            initViews()
        }
    }

    /** The search screen over the hidden dashboard; closeSearchInterface pops it. */
    private fun openSearchInterface() {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fm = supportFragmentManager.beginTransaction()
        // "search" is both the fragment tag, looked up by openSearchFedInterface, and the
        // back-stack name popped by closeSearchInterface.
        fm.add(R.id.flDashboard, SearchFragment.newInstance(), "search").addToBackStack("search")
        dashBoardFragment?.let { fm.hide(it) }
        appsFragment?.let { fm.hide(it) }
        fm.commit()
        InforToolTip.dismissAll()
    }

    /** All results of the search's query, over the search screen; closeSearchFedInterface pops it. */
    private fun openSearchFedInterface() {
        val fm = supportFragmentManager.beginTransaction()
        // The search screen is hidden rather than removed, so popping "searchfed" shows it again
        // with its state.
        supportFragmentManager.findFragmentByTag("search")?.let { fm.hide(it) }
        fm.add(R.id.flDashboard, SearchFedFragment.newInstance(), "searchfed").addToBackStack("searchfed")
        fm.commit()
    }

    /**
     * Popping "search" inclusively also pops a federated search screen stacked above it.
     */
    private fun closeSearchInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("search", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            initViews()
        }
    }

    /**
     * Shows the profile over the dashboard. The title is blank because the profilePage observer
     * sets it per sub-page, and posting page 0 lets closeUserProfile act. An existing profile
     * entry is popped first; flag 1 is the value of POP_BACK_STACK_INCLUSIVE.
     */
    private fun openProfile() {
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbarTitle.text = ""
        binding.toolbar.setNavigationIcon(R.drawable.ic__back)
        Timber.e("Back Navigation icon set")

        binding.toolbar.setNavigationOnClickListener {
            EventRepo.closeUserProfile.postValue(true)
        }
        EventRepo.profilePage.postValue(0)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.frag_enter,
            R.anim.frag_exit,
            R.anim.frag_pop_enter,
            R.anim.frag_pop_exit
        )
        val fragment = supportFragmentManager.findFragmentByTag("up") as ProfileFragment?
        fragment?.let {
            supportFragmentManager.popBackStack("userprofile",1)
        }
        val profileFragment = ProfileFragment.newInstance()
        transaction.add(R.id.flDashboard, profileFragment, "up").addToBackStack("userprofile")
        dashBoardFragment?.let {
            transaction.hide(it)
        }

        appsFragment?.let {
            transaction.hide(it)
        }

        transaction.commit()
        InforToolTip.dismissAll()

    }

    /**
     * Pops the profile entry inclusively and restores the home toolbar.
     */
    private fun closeProfile() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("userprofile", 1)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            initViews()
        }
    }


    /**
     * Only the federated results are popped; initViews is not called, so the toolbar the search
     * screen uses is not reset.
     */
    private fun closeSearchFedInterface() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack("searchfed", 1)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }


    /**
     * The common way back home. The first call builds the HomeFragment with the launch-error
     * flags; later calls hide the current content app and show the existing dashboard. On tablets
     * the split is collapsed, the pane apps are removed and the drawer is locked. The current app
     * and session are cleared in every case.
     */
    private fun openDashBoard() {
        binding.mainProgress.visibility = View.GONE
        supportActionBar?.show()
        if (isTabletLayout()){
            hideTabletUI()
            removeRecentApps()
            binding.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )

        // replace removes whatever is in flDashboard at that point, so the first dashboard starts
        // from an empty container.
        if (dashBoardFragment == null) {

            val dashboard = HomeFragment.newInstance(false)
            val bundle = Bundle()
            // Both launch flags share one bundle. They are also stored in preferences, so the
            // apps-list observer can show their message once the applications have loaded.
            if (intent.hasExtra("showInvalidLinkPopup")) {
                Timber.d("Intent SHOW_INVALID_LINK")
                Repository.sharedPrefManger.isInValidURL = true
                bundle.putBoolean(
                    "showInvalidLinkPopup",
                    intent.getBooleanExtra("showInvalidLinkPopup", false)
                )
                dashboard.arguments = bundle
            }
            if (intent.hasExtra("showTenantNoMatch")) {
                Timber.d("Intent SHOW_TENANT_NO_MATCH")
                Repository.sharedPrefManger.isTenantNotMatched = true
                bundle.putBoolean(
                    "showTenantNoMatch",
                    intent.getBooleanExtra("showTenantNoMatch", false)
                )
                dashboard.arguments = bundle
            }

            transaction.replace(R.id.flDashboard, dashboard, "dashBoard")
            dashBoardFragment = dashboard

            initViews()
            if (isTabletLayout()) {
                // The tablet drawer starts with the applications list.
                addMyAppsToDrawerLayout(null)
            }


        } else {
            if (currentContentApp != null) {
                currentContentApp?.let {
                    transaction.hide(currentContentApp!!)
                }
            }

            dashBoardFragment?.let {
                transaction.show(it)
            }
        }

        currentContentApp = null
        // Guided-help positions -3 and -4 are pending states; returning home moves the tour on to
        // step 1, the My Apps tooltip.
        if (EventRepo.guidedHelpPopupPosition.value == -3) {
            EventRepo.guidedHelpPopupPosition.postValue(1)
        } else if (EventRepo.guidedHelpPopupPosition.value == -4) {
            EventRepo.guidedHelpPopupPosition.postValue(1)
        }

        // No content session is current while the dashboard is shown; removeContentApps relies on
        // this to find the session being closed.
        SessionManager.currentSession = null
        transaction.commit()
    }

    /**
     * Opens an app in the tablet split pane under the tag "split_app-<id>". A tag with no fragment
     * gets a new one; a fragment that exists but is not in recentFragmentList is replaced by a new
     * instance; a tracked one is shown again. Asking again for the last opened ID does nothing.
     */
    private fun openTabletContentApp(arguments: Bundle) {
        val applicationId = arguments.getString("application_id") ?: return
        if (currentApplicaitonID != applicationId){
            binding.recentBoardContainer?.visibility = View.VISIBLE
            binding.viewSeparator?.visibility = View.VISIBLE

            if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp){
                binding.viewSeparator?.apply {
                    if (visibility == View.VISIBLE)
                    {

                    }
                }
            }
            // For application ID "42" the tag is "split_app-42", and split("-")[1] below gives
            // back "42".
            val transactionString = "split_app-$applicationId"
            binding.recentBoardContainer?.alpha = 1f
            val transaction = supportFragmentManager.beginTransaction()
            var contentAppVisible = supportFragmentManager.findFragmentByTag(transactionString) as ContentAppFragment?

            if (contentAppVisible == null){
                contentAppVisible = ContentAppFragment.newInstance()
                transaction.add(R.id.recentBoardContainer,contentAppVisible,transactionString)
                recentFragmentList.add(transactionString)
            }else{
                // An existing pane fragment keeps its session, which is updated with the new
                // arguments instead of being started again.
                viewModel.updateCurrentSession(arguments)
                if (!recentFragmentList.contains(transactionString)){
                    transaction.remove(contentAppVisible)
                    contentAppVisible = ContentAppFragment.newInstance()
                    transaction.add(R.id.recentBoardContainer,contentAppVisible,transactionString)
                    recentFragmentList.add(transactionString)
                }else{
                    if (recentContentApp?.viewModel?.ApplicationId != transactionString.split("-")[1]){
                        transaction.show(contentAppVisible)
                    }
                }
            }

            // The flag is written into the caller's bundle itself, which is the same object stored
            // in EventRepo.contentAppArgs and recentContentAppArgs.
            arguments.putBoolean("is_tablet_mode",true)

            contentAppVisible.arguments = arguments

            // The previous pane app is hidden; if it is the same app, the show below in the same
            // transaction comes later and leaves it visible.
            recentContentApp?.apply {
                transaction.hide(this)
            }

            if (recentContentApp?.viewModel?.ApplicationId == transactionString.split("-")[1]){
                transaction.show(contentAppVisible)
            }

            // The split Coleman is removed and the transaction committed before the full-screen
            // Coleman is switched to its split layout.
            removeColemanSplitView()
            transaction.commit()
            invalidateColeman(true)

            recentContentApp = contentAppVisible
        }

    }





    /**
     * Opens an app full screen in flDashboard under the tag "<id>-<title>", for example
     * "42-Sales"; it returns quietly if either value is missing. A new fragment starts a new
     * session, while an existing one is reused with an updated session. The dashboard, the apps
     * list and the previous app are then hidden, and the opened app becomes current.
     */
    private fun openContentApp(arguments: Bundle){
        supportActionBar?.hide()

        val applicationId = arguments.getString("application_id") ?: return
        Timber.e("App123 ID Return: $applicationId")
        val contentTitle = arguments.getString("content_title") ?: return
        Timber.e("App123 Application TITLE : $contentTitle")

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
        val contentAppFragment =
            supportFragmentManager.findFragmentByTag("$applicationId-$contentTitle") as ContentAppFragment?

        val appsfragment = supportFragmentManager.findFragmentByTag("af") as AppsFragment?

        val fragment = if (contentAppFragment == null || viewModel.isFromNotification) {
            Timber.e("Fragment Null")
            viewModel.isFromNotification = false
            viewModel.initSession(arguments)
            val fragment = ContentAppFragment.newInstance()
            transaction.add(R.id.flDashboard, fragment, "$applicationId-$contentTitle")
            fragment
        } else {
            Timber.e("Fragment not Null")
            viewModel.updateCurrentSession(arguments)
            // An app that was moved to the recent list gets a new session and is shown, or added
            // again if it is no longer attached, and its tag is then dropped from the list.
            if (recentFragmentList.contains(applicationId)) {
                Timber.e("recent Fragment list contains $applicationId-$contentTitle")
                viewModel.initSession(arguments)
                if (contentAppFragment.isAdded) {
                    transaction.show(contentAppFragment)
                } else {
                    transaction.add(
                        R.id.flDashboard,
                        contentAppFragment,
                        "$applicationId-$contentTitle"
                    )
                }

                recentFragmentList.remove("$applicationId-$contentTitle")
            } else {
                // Switching to another existing app records its ID as recent and shows it;
                // reopening the current app is handled further down.
                if (currentContentApp?.viewModel?.ApplicationId != applicationId) {
                    recentFragmentList.add(applicationId)
                    transaction.show(contentAppFragment)
                }
            }

            contentAppFragment
        }

        fragment!!.arguments = arguments

        dashBoardFragment?.let {
            transaction.hide(it)
        }

        appsfragment?.let {
            transaction.hide(it)
        }

        currentContentApp?.let { contentApp ->
            transaction.hide(contentApp)
        }

        // When the current app is opened again it was hidden just above, and this later show in
        // the same transaction leaves it visible.
        if (currentContentApp?.viewModel?.ApplicationId == applicationId) {
            transaction.show(fragment)
        }

        transaction.commit()
        currentContentApp = fragment
        currentApplicaitonID = applicationId


        // If the apps list is still visible after opening the app, its back-stack entry is popped
        // as well.
        if (appsfragment != null && appsfragment.isVisible) {
            transaction.hide(appsfragment)
            closeAppsInterface()
        }

    }

    /**
     * The first call adds the full-screen Coleman ("ci") on the back stack as "coleman" and sets a
     * back arrow; later calls only show the existing fragment.
     */
    private fun openColemanInterface() {
        val colemanfragment = supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
        if (colemanfragment == null) {
            supportActionBar?.show()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            binding.toolbarTitle?.text = getString(R.string.coleman)
            binding.toolbar.setNavigationIcon(R.drawable.ic__back)
            binding.toolbar.setNavigationOnClickListener {
                Utils.hideKeyboard(this)
                // Coming back from Coleman always posts closeColeman; when Coleman was opened from
                // a content app, the toolbar is hidden first because the content app underneath
                // shows none.
                if (EventRepo.isFromContentAppScreen.value != null) {
                    if (!EventRepo.isFromContentAppScreen.value!!) {
                        EventRepo.closeColeman.postValue(true)
                    } else {
                        supportActionBar?.hide()
                        EventRepo.closeColeman.postValue(true)
                    }
                } else {
                    EventRepo.closeColeman.postValue(true)
                }
            }

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.frag_enter,
                R.anim.frag_exit,
                R.anim.frag_pop_enter,
                R.anim.frag_pop_exit
            )
            val fragment = ColemanFragment.newInstance()
            transaction.add(R.id.flDashboard, fragment, "ci").addToBackStack("coleman")
            dashBoardFragment?.let {
                transaction.hide(it)
            }
            currentContentApp?.let{
                transaction.hide(it)
            }
            transaction.show(fragment)
            transaction.commit()
            InforToolTip.dismissAll()

        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(colemanfragment)
            transaction.commit()
        }

    }



    /**
     * Schemas containing "daf", in any letter case, open the IDM module, or an offline notice when
     * there is no network; any other schema is treated as a package to launch, or is offered
     * through the store when it is not installed.
     */
    private fun openNativeApp(nativeAppModel: NativeAppModel) {
        val appSchema: String? = nativeAppModel.appSchema
        //if app schema is IDM's ('daf')
        if (appSchema.toString().lowercase(Locale.ROOT).contains("daf")) {
            // The IDM prerequisites are set up before the network check, so they run even when
            // only the offline dialog follows.
            Helper.callPrerequisitesToLaunchIDM(applicationContext)
            if (!Utils.isNetworkAvailable()) {
                val alertDialog =
                    AlertDialog.Builder(this, R.style.CustomDialogTheme)
                alertDialog.setTitle(getString(R.string.app_name))
                alertDialog.setMessage(getString(com.branerix.idm.R.string.you_are_offline))
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(
                    getString(com.branerix.idm.R.string.ok_button)
                ) { dialog, _ ->
                    this@MainActivity.startActivity(
                        Intent(
                            this@MainActivity,
                            OfflineActivity::class.java
                        )
                    )
                    dialog.dismiss()
                }
                alertDialog.show()
            } else {
                try {

                    //IDM Analytics
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)

                    // IDM opens at the start page it showed when the module was last closed.
                    SharedPrefIDMManager.getInstance(this)
                        .setStartPage(
                            SharedPrefIDMManager.getInstance(this)
                                .getStartPageBeforeModuleClosed()
                        )
                    IDMApplication.navigationPosition = 0
                    startActivity(
                        Intent(
                            this@MainActivity,
                            MainIDMActivity::class.java
                        )
                    )
                } catch (e: Exception) {
                    Timber.e("$e")
                }
            }
        } else {
            //For custom uri pass only the part before the scheme separator
            val appSchemaUri = extractSubstring(appSchema!!)
            Timber.e("App Schema $appSchemaUri")
            if (isPackageAvailable(appSchemaUri)) {
                val intent = MAMPackageManagement.getLaunchIntentForPackage(
                    packageManager,
                    appSchemaUri
                )
                this@MainActivity.startActivity(intent)
            } else {
                // The package name goes in as content_url so that the alert's OK button can open
                // its store page.
                showAlert(R.string.err_notive_app_not_installed, bundleOf(Pair("content_url", appSchemaUri)))
            }
        }
    }

    private fun extractSubstring(input: String): String {
        val regex = """(.*?)(://|:/)""".toRegex()

        val matchResult = regex.find(input)
        return matchResult?.groups?.get(1)?.value ?: input
    }

    /**
     * With a content_url, IDM links go to IDM when the user has IDM and it is enabled, or show a
     * permission error otherwise; any other URL opens in a PopupWebFragment stacked as "popup".
     * Without a URL, clear_popup_webview pops that popup.
     */
    private fun togglePopUpWebView(data: Bundle) {
        Timber.d("Popup webview $data")

        if (data.getString("content_url") != null) {
            val url = data.getString("content_url")!!
            if (url.contains("idm") || url.contains("infor.daf")) {
                if (Repository.sharedPrefManger.isIDMUser && Repository.sharedPrefManger.isIDMAppEnabled) {
                    HomeFragment.newInstance(false)
                    navigateToIDM(url)
                } else {
                    Utils.showErrorMessage(
                        this, binding.dummyView, getString(R.string.err_msg_drillback_app_permission)
                    )
                }
            } else {
                Timber.e(
                    "Linkback not navigating to IDM showing in popup webview"
                )
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.slide_up,
                    R.anim.slide_down,
                    R.anim.slide_up,
                    R.anim.slide_down
                )

                // The popup is added without a fragment tag; only its back-stack name "popup" is
                // used to close it.
                transaction.add(R.id.flDashboard, PopupWebFragment.newInstance(url))
                    .addToBackStack("popup")
                transaction.commit()
            }
        } else if (data.getBoolean("clear_popup_webview", false)) {
            if (supportFragmentManager.backStackEntryCount > 0) {
               supportFragmentManager.popBackStack(
                    "popup",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    /**
     * Decodes a fixed URL and logs two of its query values; it changes no state.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun getParamDetails() {
        val decodedString = URLDecoder.decode("https://portal.example/v2/TENANT_ID/00000000-0000-0000-0000-000000000000?favoriteContext=?LogicalId=lid%253A%252F%252Finfor.daf.daf%26%24query=%252FMDS_File%255B%2540MDS_Status%2520%253D%2520%252220%2522%255D%2520SORTBY(%2540LASTCHANGEDTS%2520DESCENDING)%26%24state=0%26%24offset=0%26%24pid=%26%24screenId=daf_search&LogicalId=lid://infor.daf.daf", "UTF-8")
        Timber.e("Param Values ${UrlQuerySanitizer(decodedString).getValue("\$query")} ${UrlQuerySanitizer(decodedString).getValue("\$pid")}")
    }

    /**
     * Two kinds of link are handled. Links containing "idm" may name a document in their path;
     * other links carry $query and $pid parameters. Either way MainIDMActivity starts, with
     * DOCUMENT_PID or MODULE_SEARCH_QUERY_VALUE when those were found.
     */
    private fun navigateToIDM(urlString: String) {
        // The maintenance state is read once, up front, and decides below whether a search query
        // may be passed on.
        val isIDMAppUnderMaintenance = viewModel.isIDMAppUnderMaintenance()
        Helper.callPrerequisitesToLaunchIDM(applicationContext)
        val intent = Intent(this, MainIDMActivity::class.java)
        SharedPrefIDMManager.getInstance(this)
            .setStartPage(SharedPrefIDMManager.getInstance(this).getStartPageBeforeModuleClosed())

        val uri = Uri.parse(urlString)

        if (urlString.contains("idm")) {
            Timber.e("Linkback Navigating to IDM")
            var documentPid: String? = null
            val path = uri.path
            // The checks are plain substring tests on the whole path.
            if ((path!!.contains("ca")) && (path.contains("api")) && (path.contains("items")) && (path.contains(
                    "resource"
                )) && (path.contains("stream"))
            ) {
                // split("/") yields an empty first element, so for
                // "/ca/api/items/123/resource/stream" the parts are "", "ca", "api", "items",
                // "123", … and index 4 is "123".
                val segments = path.split("/")
                documentPid = segments[4]
            }
            //IDM Analytics
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
            IDMApplication.navigationPosition = 0
            if (documentPid != null) {
                intent.putExtra("DOCUMENT_PID", documentPid)
            }
            startActivity(intent)
            // Clearing the reference makes openDashBoard build a new HomeFragment with replace
            // instead of reusing the old one.
            dashBoardFragment = null
            openDashBoard()
        } else {

            // The whole link is decoded once and "&amp;" is turned back into "&", so that the
            // parameters can be parsed as a normal HTTP query.
            val encodedText = URLDecoder.decode(urlString, "UTF-8")
            val fixedUrl = encodedText.replace("&amp;", "&")
            // queryParams maps each name to a list of values; a name that is absent gives null,
            // which the checks below handle.
            val queryParams = UriComponentsBuilder.fromUriString(fixedUrl).build().queryParams["\$query"]
            val queryPids = UriComponentsBuilder.fromUriString(fixedUrl).build().queryParams["\$pid"]
            // Element 1 is everything after the first "$query=", including any later parameters.
            val query = fixedUrl.split("\$query=")
            var pidValue: String? = null
            var queryValue: String? = null
            if (queryPids != null && queryPids.isNotEmpty()) {
                pidValue = queryPids[0]
            }
            if (queryParams != null && queryParams.isNotEmpty()) {
                var nav =
                    URLDecoder.decode(query?.get(1)?.toString(), "UTF-8")
                Timber.e("IDM Nav Link$nav")
                nav = URLDecoder.decode(query?.get(1)?.toString(), "UTF-8")
                // A value containing "#" is cut at "&LogicalId=", which drops the parameters
                // appended after it; otherwise the first parsed $query value is decoded again.
                nav = if (nav.contains("#")) {
                    nav.split("&LogicalId=")[0]
                } else {
                    URLDecoder.decode(queryParams[0], "UTF-8")
                }
                queryValue = nav
            }
            Timber.e("Linkback Query Value: $queryValue and pidValue $pidValue");
            // A PID takes priority and opens the document (position 0); a query opens search
            // (position 3) only when IDM is not under maintenance. With neither,
            // navigationPosition keeps its previous value.
            if (pidValue != null && pidValue.isNotEmpty()) {
                IDMApplication.navigationPosition = 0
                intent.putExtra("DOCUMENT_PID", pidValue)
            } else {
                if (queryValue != null && !isIDMAppUnderMaintenance) {
                    IDMApplication.navigationPosition = 3
                    intent.putExtra("MODULE_SEARCH_QUERY_VALUE", queryValue)
                }
            }
            //IDM Analytics
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
            startActivity(intent)
        }
    }

    /**
     * Removes the content-app fragments whose tags are in the list (tags such as "42-Sales", as
     * openContentApp builds them). If the current session is among them, the dashboard opens first
     * and, unless doNotOpenNextApp is set, the next active app opens after the commit.
     */
    private fun removeContentApps(
        clearAppsList: ArrayList<String>,
        doNotOpenNextApp: Boolean
    ) {
        var isCurrentSessionReleasePresent = false

        Timber.e("ClearCached Apps removeContentApps: Starting removal process.")
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.frag_enter,
            R.anim.frag_exit,
            R.anim.frag_pop_enter,
            R.anim.frag_pop_exit
        )
        for (url in clearAppsList) {
            Timber.e("ClearCached Apps removeContentApps: Removing application with ID: $url")

            // Check if the current session is being removed
            val currentSessionIdentifier =
                "${SessionManager.currentSession?.applicationID}-${SessionManager.currentSession?.title}"
            // openDashBoard clears SessionManager.currentSession, so later iterations build
            // "null-null" and never match again; the dashboard is opened at most once per call.
            if (currentSessionIdentifier == url) {
                Timber.e("ClearCached Apps removeContentApps: Opening dashboard because current session is being removed.")
                openDashBoard()
                isCurrentSessionReleasePresent = true
            }

            // Remove the fragment if it exists
            val fragment = supportFragmentManager.findFragmentByTag(url)
            if (fragment != null) {
                Timber.e("ClearCached Apps removeContentApps: Removing fragment with tag: $url")
                transaction.remove(fragment)
            }

            Timber.e("ClearCached Apps CurrentActive Sessions ${SessionManager.activeSessions}")
        }

        // A pending tour state of -3 moves on to step 1, as in openDashBoard.
        val currentPopupSettings = EventRepo.guidedHelpPopupPosition.value
        if (currentPopupSettings != null && currentPopupSettings == -3) {
            Timber.e("ClearCached Apps removeContentApps: Updating guided help popup position.")
            EventRepo.guidedHelpPopupPosition.postValue(1)
        }

        // Commit the fragment transaction
        transaction.commit()
        if (!doNotOpenNextApp && isCurrentSessionReleasePresent) {
            Timber.e("ClearCached Apps removeContentApps: Opening the next content application in active session.")
            viewModel.openNextContentApp()
        }
    }

    // Functions for Coleman audio recording
    internal fun openColemanAudioRecorder() {
        // The dialog's tag is read before it is shown, when it is still null, so it is shown
        // without a tag; closeColemanAudioRecorder finds it by type instead.
        val colemanDialog = ColemanAudioRecorderFragment()
        colemanDialog.isCancelable = false
        colemanDialog.show(supportFragmentManager, colemanDialog.tag)
    }

    internal fun closeColemanAudioRecorder() {
        val colemanDialog = supportFragmentManager.fragments
            .filterIsInstance<ColemanAudioRecorderFragment>().firstOrNull() ?: return
        colemanDialog.isCancelable = false
        colemanDialog.dismiss()
    }

    internal fun openColemanChoiceDropDownSearch() {
        // Same pattern as the audio recorder: shown without a tag and not cancelable, and closed
        // by a lookup by type.
        val colemanChoiceDropDownDialog = SearchableColemanSkillsFragment()
        colemanChoiceDropDownDialog.isCancelable = false
        colemanChoiceDropDownDialog.show(supportFragmentManager, colemanChoiceDropDownDialog.tag)
    }

    internal fun closeColemanChoiceDropDownSearch() {
        val colemanChoiceDropDownDialog = supportFragmentManager.fragments
            .filterIsInstance<SearchableColemanSkillsFragment>().firstOrNull() ?: return
        colemanChoiceDropDownDialog.isCancelable = false
        colemanChoiceDropDownDialog.dismiss()
    }


    /**
     * add all global observes
     */
    private fun addObservers() {

        // The flag is reset before its observer is attached further down, so a true left over from
        // earlier does not restart the tour.
        EventRepo.startGuidedHelp.postValue(false)

        // Tour positions: 0 shows the start screen (only when the admin enabled guided help), 1
        // the My Apps tooltip, 2 the Coleman tooltip; negative and other values show nothing here.
        EventRepo.guidedHelpPopupPosition.observe(this) { position ->
            when (position) {
                0 -> if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp)
                    showHelpToolTipsStartUpScreen()
                1 -> showMyAppsHelpPopUp()
                2 -> showColemanTooltip()
            }
        }

        // A true value runs onUserInteraction, which restarts the inactivity timer as if the user
        // had touched the screen.
        viewModel.startInActiveTimeOut.observe(this) {
            if (it)
                onUserInteraction()
        }

        EventRepo.startGuidedHelpAppSettings.observe(this) { ProfilePageResetObserver(it) }

        EventRepo.navToColemanInSplitMode.observe(this) { trigger ->
            if (trigger) {
               if(isTabletLayout()) {
                   if (binding.drawerLayout?.isDrawerOpen(GravityCompat.START)!!)
                       binding.drawerLayout?.closeDrawer((GravityCompat.START))
               }
                openColemanSplitView()
            }
        }

        // Each new admin settings object re-applies language and the screen-capture setting.
        viewModel.adminModel.observe(this) {
            applyLanguageSettings(it)
            toggleScreenCapture()
        }

        /**
         * Observer to launch error snack bar with String message
         */
        viewModel.errorMessage.observe(this) {
            binding.mainContainer.showErrorSnackBar(it)
        }

        /**
         * Observer to launch error snack bar with string resource id
         */
        viewModel.errorMessageResource.observe(this) {
            binding.mainContainer.showErrorSnackBar(getString(it))
        }

        /**
         * Observer to re-launch attempt of device unregister
         */
        viewModel.unRegisterDevice.observe(this) {
            // The device is unregistered only outside the OP environment, through a one-time
            // worker whose progress is observed for the rest of this activity's life.
            if (!Repository.sharedPrefManger.isOPEnv) {
                Timber.d("Unregistering Device")
                val request = OneTimeWorkRequest
                    .Builder(DeviceUnRegistrationWorker::class.java)
                    .build()
                WorkManager.getInstance(this).enqueue(request)


                WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.id)
                    .observe(this) { info ->
                        RegistrationWorkObserver(this)(info)
                    }
            }
        }

        /**
         * Observer to launch alert dialog with string resource id
         */
        viewModel.alertMessageResource.observe(this) {
            showAlert(messageId = it)
        }

        // A non-empty list is stored and then drives at most one launch step, in this order:
        // pending notifications, then shortcuts, then the default app. A null or empty list
        // switches to observing the native app list instead.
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
                        // The launch-error flags set in openDashBoard show their message once,
                        // after the apps have loaded, and are then cleared.
                        if (Repository.sharedPrefManger.isInValidURL) {
                            Helper.showInvalidLink(this, com.branerix.go.R.string.msg_no_tenant_provided)
                            Repository.sharedPrefManger.isInValidURL = false
                        }

                        if (Repository.sharedPrefManger.isTenantNotMatched) {
                            Helper.showInvalidLink(this, com.branerix.go.R.string.msg_tenant_not_matched)
                            Repository.sharedPrefManger.isTenantNotMatched = false
                        }

                        // A dynamic-shortcut launch keeps its own target, so the default app is
                        // not opened.
                        if (!isFromDynamicShortcut) {
                            Timber.d("Launching Welcome App 1")
                            // portalV2Trial 0 turns portal V2 off, 1 follows the local trial
                            // toggle, and 2 turns V2 on and forces the local toggle on as well;
                            // other values leave the setting as it was.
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

                            // The default app is skipped only when portal V2 is on and the default
                            // is the homepages logical ID.
                            if (!Repository.sharedPrefManger.inforGoUsePortalV2 ||
                                Repository.sharedPrefManger.defaultAppLid != "lid://infor.homepages.1"
                            ) {
                                var defaultAppLid: String

                                // With the welcome-app feature on, the homepages ID is launched
                                // whatever default is stored.
                                if ((Config.FEATURE_WELCOME_APP))
                                    defaultAppLid = "lid://infor.homepages.1".trim()
                                else
                                    defaultAppLid = Repository.sharedPrefManger.defaultAppLid!!.trim()

                                // With the notification centre on, inbox defaults are redirected
                                // to it; with it off, a notification-centre default becomes empty,
                                // and then no default app is launched.
                                if (Repository.sharedPrefManger.isNotificationCenterEnabled()) {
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
                                    Repository.sharedPrefManger.isNotificationCenterEnabled()
                                )

                                if (defaultAppLid.isNotEmpty()) {
                                    val appArgs = Helper.getContentAppArgs(defaultAppLid, null)
                                    appArgs.putInt("inforStartMode", 0)
                                    if (appArgs.containsKey("application_id")) {
                                        Timber.d("Launching Welcome App 111")

                                        // Posting after one second lets the dashboard settle
                                        // first; the contentAppArgs observer then opens the app,
                                        // and the My Apps tour popups are turned off for this
                                        // launch.
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            EventRepo.contentAppArgs.postValue(
                                                appArgs
                                            )
                                            Repository.showMyAppsPopUps = false
                                        }, 1000)
                                    }
                                }
                            }
                            GoApplication.isFromLaunch = false
                        }
                    }
                }
            } else {
                Repository.nativeAppList.observe(this) { array ->
                    NativeAppsListObserver(this)(array)
                }
            }
        }

        /**
         * Observer to start "Guided help"
         */
        EventRepo.startGuidedHelp.observe(this) { isHelpShown ->
            if (isHelpShown) {
                // The tour starts only once notification permission is held; otherwise
                // checkNotificationPermission starts it after the permission flow.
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

        // The start tooltip follows only after the what's-new sheet, only if the tour was never
        // shown, and only with notification permission.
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
                // The two permission errors show a blocking dialog; any other resource ID becomes
                // a snackbar.
                com.branerix.go.R.string.err_msg_drillback_app_permission == it ||
                com.branerix.go.R.string.msg_err_content_app_no_permission == it -> {
                    showAlert(it)
                }
                else -> {
                    binding.mainContainer.showErrorSnackBar(getString(it))
                }
            }
        }

        /**
         * Observer to get the token authentication update to access tokens. A signed-out screen
         * (finishing) leaves the 401s of calls sent after its sign-out alone.
         */
        EventRepo.tokenExpired.observe(this) {
            if (!isFinishing) getAccessToken()
        }

        /**
         * Observer to launch app from Main activity.
         */
        EventRepo.contentAppArgs.observe(this) {
            EventRepo.recentContentAppArgs.value = it
            binding.mainProgress.visibility = View.GONE

            if (isTabletLayout()) {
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

            if (appType == 1 && isHTTPResourceRequested == false) {

                val coleman =
                    supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?
                Timber.e("Content App OpenContentApp called")
                // The split pane is used only on a tablet in landscape, not for tabs-tray
                // launches, and only when Coleman or a content app is already open; so the first
                // app opens full screen and the next one goes beside it.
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

            // A metric is recorded for every request, including rejected ones.
            viewModel.createOrUpdateMetric(it)
            // Removing the launch extras stops notification and shortcut handling on the next
            // resume from opening the same app again.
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
                // True starts the favourites action mode on the toolbar; any other value ends it.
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
                // The application_id extra is removed so that a later resume does not reopen the
                // launched app over Coleman.
                if (this@MainActivity.intent.hasExtra("application_id")) {
                    this@MainActivity.intent.removeExtra("application_id")
                }
            }
        }

        /**
         * Remove Coleman from current activity, otherwise reopen the current content app
         */
        EventRepo.closeColeman.observe(this) {
            // False reopens the last content app from contentAppArgs, which must hold a value,
            // otherwise the !! throws; the same holds for closeFavorite and closeApps.
            if (it) {
                closeColemanInterface()
            } else {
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

            // Workspaces get their own list; every other value opens the applications list.
            when (it) {
                AppNav.APPS, AppNav.SEEAPPS -> openAppsInterface(false)
                AppNav.WORKSPACE -> openAppsInterface(true)
                else -> openAppsInterface(false)
            }
        }

        EventRepo.closeApps.observe(this) {
            if (it) closeAppsInterface() else openContentApp(EventRepo.contentAppArgs.value!!)
        }

        EventRepo.graphPreviewArgs.observe(this) {
            // The posted values are not put into the intent, so the preview activities start
            // without extras.
            startActivity(Intent(this, GraphPreview::class.java))
        }

        EventRepo.tableDataPreviewArgs.observe(this) {
            startActivity(Intent(this, TableViewActivity::class.java))
        }

        EventRepo.navigateToSearch.observe(this) {
            if (it) openSearchInterface()
        }

        EventRepo.navigateToSearchFed.observe(this) {
            if (it) openSearchFedInterface()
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
            // A close request acts only on the profile's top page (0); on pages 1 and 2 it is
            // ignored here.
            if (it
                && EventRepo.profilePage.value != null
                && EventRepo.profilePage.value == 0
            ) {
                closeProfile()
            }
        }

        EventRepo.profilePage.observe(this) {
            when (it) {
                // Page 0 has no title; 1 is app settings and 2 is the environment page.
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

        // These handlers run on GlobalScope, so they are not cancelled when this activity is
        // destroyed.
        EventRepo.helpPopUpStep.observe(this) { currentStep ->
            GlobalScope.launch {
                showHelpPopUpStep(currentStep)
            }
        }

        EventRepo.skipButtonClickedAt.observe(this) { clickedAt ->
            GlobalScope.launch {
                skipTooltips(clickedAt)
            }
        }

        EventRepo.showColemanAudioRecorder.observe(this) { shouldBeShown ->
            GlobalScope.launch {
                handleColemanAudioMode(shouldBeShown)
            }
        }

        EventRepo.closeColemanAudioRecorder.observe(this) { shouldBeClosed ->
            GlobalScope.launch {
                closeColemanAudioIfEnabled(shouldBeClosed)
            }
        }

        EventRepo.showSearchColemanChoices.observe(this) { shouldBeShown ->
            GlobalScope.launch {
                toggleColemanChoiceDropDownSearch(shouldBeShown)
            }
        }

        EventRepo.clearApp.observe(this) {
            if (it) {
                removeRecentApps()
            }
        }
    }


    /**
     * Start screen of the guided tour. Its text depends on whether the tour was restarted locally.
     * Skip ends the tour (-1) and marks it shown; next goes to step 1 when the My Apps popups are
     * on, otherwise to -2, after turning them on when a default app is enabled.
     */
    private fun showHelpToolTipsStartUpScreen() {
        val builder =
            AlertDialog.Builder(this, R.style.DialogCustomTheme)
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_tooltip_startup_screen, null)
        builder.setView(view)
        // The dialog is created once; later calls reuse it and only show it again if it is hidden.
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
            EventRepo.guidedHelpPopupPosition.value = -1
            sharedPrefManger.isLocalEnabledGuidedHelp = false
            sharedPrefManger.isGuidedHelpShown = true
            startingGuidedHelpDialog!!.dismiss()
        }
        nextBtn.setOnClickListener {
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
            sharedPrefManger.isGuidedHelpShown = true
            startingGuidedHelpDialog!!.dismiss()
        }

        if (!startingGuidedHelpDialog!!.isShowing) {
            startingGuidedHelpDialog!!.show()
        }
    }


    /**
     * What's-new sheet. It is marked shown before it appears, so it shows once even if the app is
     * closed while it is open. The sheet's button and any dismissal both lead either to the tour
     * (OP environment) or to the notification permission check.
     */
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
            if (sharedPrefManger.isOPEnv) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
                dialog.dismiss()
            } else {
                checkNotificationPermission(dialog, false)
            }
        }
        // The earlier setCancelable(false) is overridden here, so the sheet can be dismissed by
        // back or an outside tap.
        dialog.setCancelable(true)
        dialog.setOnDismissListener {
            Timber.e("Notification permission called")
            if (sharedPrefManger.isOPEnv) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
                dialog.dismiss()
            } else {
                checkNotificationPermission(dialog, true)
            }
        }
        // The sheet opens fully expanded and cannot be dragged away or collapsed; a missing sheet
        // view falls back to a new FrameLayout so that from() gets a view.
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

    /**
     * On API 33 and above: a granted permission starts the tour at step 0, a previously denied one
     * shows a snackbar leading to the app's system settings, and otherwise the permission is
     * requested, with the launcher's callback starting the tour on grant. Below API 33 there is no
     * runtime permission, so the tour starts directly. The sheet is dismissed here only when it
     * was not already being dismissed.
     */
    private fun checkNotificationPermission(
        bottomSheetDialog: BottomSheetDialog,
        isCancel: Boolean
    ) {
        if (!isCancel) {
            bottomSheetDialog.dismiss()
        }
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

    /**
     * Lets other screens close the start screen; it records the tour step and turns off the local
     * restart flag, and does nothing if the dialog was never built.
     */
    fun closeGuidedHelpDialog() {
        if (startingGuidedHelpDialog != null) {
            viewModel.insertHelpPopUpStep(0, 0, -1)
            sharedPrefManger.isLocalEnabledGuidedHelp = false
            startingGuidedHelpDialog?.dismiss()
        }
    }


    /**
     * Last tooltip of the tour, anchored to dummyView with only an OK button; OK ends the tour as
     * -2 when the My Apps popups are on, otherwise as -1.
     */
    internal fun showColemanTooltip() {
        val inforToolTip = InforToolTip(this)
        inforToolTip.init()
        inforToolTip.arrowDirection = ArrowDirection.ARROW_TOP_END

        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_custom_tooltip, null)
        val title = view.findViewById<View>(R.id.tootTipTitle) as TextView
        title.text = getText(R.string.help_dashboard_coleman)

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
        inforToolTip.setCustomView(view)
        inforToolTip.showToolTip(binding.dummyView)

    }

    /**
     * My Apps tooltip, anchored to profileDummyView. With Coleman enabled, skip ends the tour and
     * next moves to the Coleman tooltip (step 2); without Coleman there is a single OK button that
     * ends the tour like showColemanTooltip.
     */
    internal fun showMyAppsHelpPopUp() {
        val inforToolTip = InforToolTip(this)
        inforToolTip.init()
        inforToolTip.arrowDirection = ArrowDirection.ARROW_TOP_START
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.layout_custom_tooltip, null)
        val title = view.findViewById<View>(R.id.tootTipTitle) as TextView
        title.text = getText(R.string.help_dashboard_my_apps)
        if (sharedPrefManger.isUserColemanEnabled) {
            val skipButton = view.findViewById<View>(R.id.tooltip_skip_button) as Button
            val nextBtn =
                view.findViewById<View>(R.id.tooltip_next_button) as Button
            skipButton.setOnClickListener {
                EventRepo.guidedHelpPopupPosition.value = -1
                inforToolTip.dismiss()
            }
            nextBtn.setOnClickListener {
                // The setting is read again when the button is tapped, so a change while the
                // tooltip is open is honoured.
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

    /**
     * The title is cleared before finishing; finishing runs onDestroyActionMode, which resets
     * actionModeStatus.
     */
    private fun removeActions() {
        if (mActionMode != null) {
            mActionMode!!.title = ""
            mActionMode!!.finish()
        }
    }

    /**
     * Exchanges the refresh token for an access token. On success it records the exchange, which
     * needs a stored user GUID or the !! throws, then loads profile, admin settings, the Firebase
     * ID and applications. On failure the apps progress stops, and any code other than 1000, 1001
     * and -1 ends the session with a logout.
     */
    private fun getAccessToken() {
        Timber.d("Refresh Token call")
        Repository.getAccessTokenFromRefreshToken(lifeCycleOwner = this, onSuccess = {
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


        }, onFailed = { code, message ->
            EventRepo.appsProgress.value = false
            // 1000 and 1001 only show the message, 1001 also retries; -1 is ignored
            if (code == 1000 || code == 1001) {
                Toast.makeText(
                    this@MainActivity,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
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
     * With a timed-out session or no access token, a notification or drillback launch is forwarded
     * to LoginActivity with its extras, and a shortcut launch removes all shortcuts and restarts
     * at SplashActivity. The activity finishes in every case, including when no extra applies.
     */
    private fun closeIfNoSession() {
        if (Helper.isSessionTimedOut()
            || sharedPrefManger.accessToken.isNullOrEmpty()
        ) {
            if (intent != null) {
                if (intent.hasExtra("message")) {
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
                finish()
            }
        }
    }

    /**
     * Puts back the home toolbar: the home title and a profile icon that posts
     * navigateToUserProfile. It then acts on launch extras: QR config data, the splash counter
     * reset and the invalid-link messages. The close methods call it too, so extras still in the
     * intent act again; onMAMResume removes the two invalid-link extras after showing them.
     */
    private fun initViews() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitle?.text = getString(R.string.title_home)

        binding.toolbar.setNavigationIcon(R.drawable.profile_menu_icon)
        binding.toolbar.setNavigationOnClickListener {
            EventRepo.navigateToUserProfile.postValue(true)
        }

        if (intent.hasExtra("browser_qr_code_data") &&
            intent.getStringExtra("browser_qr_code_data") != null
        ) {
            viewModel.saveConfigData(intent.getStringExtra("browser_qr_code_data"))
        }
        if (intent.hasExtra("is_from_splash") &&
            intent.getBooleanExtra("is_from_splash", false)
        ) {
            viewModel.countReset(this@MainActivity)
        }
        if (intent.hasExtra("showInvalidLinkPopup")) {
            Timber.d("Intent SHOW_INVALID_LINK")
            if (intent.getBooleanExtra("showInvalidLinkPopup", false)) {
                Helper.showInvalidLink(this, R.string.msg_no_tenant_provided)
            }
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            if (intent.getBooleanExtra("showTenantNoMatch", false)) {
                Helper.showInvalidLink(this, R.string.msg_tenant_not_matched)
            }
        }
    }

    /**
     * Picks the language from the admin LanguageList (entries keyed "key" or "Key"). If the device
     * language matches exactly, by base language, or by any listed variant of that base, the app
     * follows the device language; otherwise the admin fallback is applied. Example: device
     * "fr-CA", list ["fr","en"], app "en-US" gives base "fr" found, so "fr-CA" is applied. Device
     * "ja-JP", list ["en-US","de"], fallback "en-US", app "de-DE" switches to Locale("en","US").
     */
    private fun applyLanguageSettings(adminModel: JSONObject?) {
        if (adminModel == null) return
        val languageList = adminModel.optJSONArray("LanguageList") ?: return
        // optJSONArray returns null when "LanguageList" is absent; then no language settings are
        // applied.
        Timber.d(languageList.toString())
        val items = ArrayList<String>()
        for (i in 0 until languageList.length()) {
            var key = languageList.getJSONObject(i).optString("key")
            if (key.isEmpty()) {
                key = languageList.getJSONObject(i).optString("Key")
            }
            items.add(key)
        }

        val fallBackLangCode = adminModel.optString("FallbackLanguage").trim()
        var appLangCode = resources.configuration.locales[0].toLanguageTag()
        var systemLangCode =
            Resources.getSystem().configuration.locales[0].toLanguageTag() // device default
        // Android reports Chinese with a script subtag; these three are mapped to the region-only
        // form that the list uses.
        when (systemLangCode) {
            "zh-Hans-CN" -> systemLangCode = "zh-CN"
            "zh-Hant-HK" -> systemLangCode = "zh-HK"
            "zh-Hant-TW" -> systemLangCode = "zh-TW"
        }
        Timber.d("SYSTEM LANG : $systemLangCode")
        Timber.d("APP LANG : $appLangCode")
        Timber.d("FALLBACK LANG : $fallBackLangCode")
        if (items.indexOf(systemLangCode) != -1) {
            Timber.d("FOUND $systemLangCode in List")
        } else {
            val mainLang = systemLangCode.split("-")[0]
            if (items.indexOf(mainLang) != -1) {
                Timber.d("FOUND $mainLang in List")
            } else {
                val subItems = items.filter { strItem -> strItem.split("-")[0] == mainLang }
                if (subItems.isNotEmpty()) {
                    Timber.d("FOUND $mainLang in Sub List")
                } else {
                    // Nothing changes when the app already runs in the fallback language; the
                    // method returns either way, so the device-language step below is skipped.
                    if (fallBackLangCode != appLangCode) {
                        val parts = fallBackLangCode.split("-")
                        var locale = Locale(parts[0])
                        if (parts.size > 1) locale = Locale(parts[0], parts[1])
                        Timber.d("Applying Fall Back Language")
                        SharedPrefManger.getInstance(this).language = fallBackLangCode
                        // needLockAuth false and langSetting true stop the resume that follows the
                        // locale change from asking for the lock screen.
                        GoApplication.needLockAuth = false
                        GoApplication.langSetting = true
                        localeDelegate.setLocale(this, locale)
                    }
                    return
                }
            }
        }

        // App "fr" with device "fr-CA" counts as a match, so no locale is set again.
        if (appLangCode == systemLangCode || appLangCode == systemLangCode.split("-")[0]) { //Nothing to do
        } else {
            Timber.d("Applying Locale as System Lang")
            SharedPrefManger.getInstance(this).language = systemLangCode
            GoApplication.needLockAuth = false
            GoApplication.langSetting = true
            localeDelegate.setLocale(this, Resources.getSystem().configuration.locales[0])
        }
    }

    /**
     * Sticky delivery hands over a token posted before this activity registered in onStart; the
     * event is then removed so it is handled once.
     */
    @Subscribe(sticky = true)
    fun onFireBaseTokenUpdate(fireBaseToken: FirebaseToken) {
        Timber.d("Firebase token received FCM Token $fireBaseToken")
        viewModel.loadFireBaseInstanceId()
        EventBus.getDefault().removeStickyEvent(fireBaseToken)
    }

    @Subscribe
    fun onMAMNotification(notification: MAMEnrollmentNotification) {
        // Only a successful unenrollment signs the user out; other enrollment results are ignored.
        if (notification.enrollmentResult == MAMEnrollmentManager.Result.UNENROLLMENT_SUCCEEDED) {
            Utils.logoutFromApp(this, isSessionOut = false, viewModel = viewModel)
        }
    }


    /**
     * The framework calls this for every key, touch or trackball event, and the code calls it
     * after a successful lock or PIN check. It picks the timeout: the MFA one when the SSO version
     * is not 0, otherwise the shorter of inactivity and MFA when both are set (300000 and 600000
     * give 300000), else the MFA one. The timer restarts only when that value is positive, and
     * MAM-enrolled users are skipped entirely.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if (Repository.sharedPrefManger.isMAMEnrolled) return
        val sharedPrefManger = Repository.sharedPrefManger
        if (sharedPrefManger.getSSOVersion() == 0) {
            // With SSO version 0 every interaction also stamps the time of last activity.
            sharedPrefManger.saveTimeout = Date().time
        }
        // the shorter of the inactivity and MFA timeouts applies when SSO version is 0
        val mfaTimeOutConfig = if (sharedPrefManger.getSSOVersion() != 0) {
            sharedPrefManger.mfaServerTimeOut
        } else if (sharedPrefManger.inActivityTimeOut != null && sharedPrefManger.mfaServerTimeOut != null) {
            if (sharedPrefManger.inActivityTimeOut!! <= sharedPrefManger.mfaServerTimeOut!!) {
                sharedPrefManger.inActivityTimeOut
            } else {
                sharedPrefManger.mfaServerTimeOut
            }
        } else {
            sharedPrefManger.mfaServerTimeOut
        }

        if (mfaTimeOutConfig != null && mfaTimeOutConfig > 0) {
            resetInactiveTimeout()
        }


        if (currentContentApp != null) {
            // The content app gets the time in tenths of a second, so 12345 ms becomes 123.
            EventRepo.onUserInteraction.postValue(System.currentTimeMillis() / 100)
        }
    }

    /**
     * Cancels the pending task, stamps both the MFA and the inactivity time, and posts a new task,
     * so at most one timeout is ever pending.
     */
    private fun resetInactiveTimeout() {
        timeOutHandler.removeCallbacksAndMessages(null)
        val sharedPrefManger = Repository.sharedPrefManger
        sharedPrefManger.setMFASaveTimeout(Date().time)
        sharedPrefManger.saveTimeout = Date().time
        startInactiveTimeout()
    }

    /**
     * Posts the timeout task. In inactivity mode it logs out in the foreground and only finishes
     * in the background; otherwise it shows the lock or PIN screen in the foreground and does
     * nothing in the background. The delay is in milliseconds; on the path from onUserInteraction
     * the chosen value is checked to be non-null and positive, so the !! holds there.
     */
    private fun startInactiveTimeout() {
        if (Repository.sharedPrefManger.isMAMEnrolled) return
        val sharedPrefManger = Repository.sharedPrefManger
        // When SSO version is 0 and both timeouts are set, the inactivity timeout applies if it is
        // the shorter; otherwise the MFA timeout applies.
        val isInactiveForMfa: Boolean =
            ((sharedPrefManger.getSSOVersion() == 0) &&
                sharedPrefManger.inActivityTimeOut != null &&
                sharedPrefManger.mfaServerTimeOut != null &&
                (sharedPrefManger.inActivityTimeOut!! <=
                    sharedPrefManger.mfaServerTimeOut!!))
        val task = {
            // Based on the app's lifecycle
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                if (isInactiveForMfa) {
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.INACTIVITY_TIME_OUT.value)
                    Utils.logoutFromApp(this@MainActivity,
                        isSessionOut = true,
                        viewModel = viewModel)
                } else {
                    openAppSecurity()
                }
            } else {
                // App is not in the foreground
                if (isInactiveForMfa) {
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.INACTIVITY_TIME_OUT.value)
                    finish()
                }
            }
        }
        val delay = if (isInactiveForMfa) {
            Repository.sharedPrefManger.inActivityTimeOut
        } else {
            Repository.sharedPrefManger.mfaServerTimeOut
        }

        timeOutHandler.postDelayed(task, delay!!)
    }

    /**
     * Security type 1 uses the device authentication screen and type 2 the custom PIN screen,
     * which starts only if it is not already in front and reports back with request code 1009;
     * other types show nothing.
     */
    private fun openAppSecurity() {
        if (!Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            when (Repository.sharedPrefManger.appSecurityType) {
                1 ->
                    startActivity(Intent(this, MFAuthenticationActivity::class.java))

                2 -> {
                    if (!CustomPinActivity.isInForeground) {
                        val intent = Intent(this, CustomPinActivity::class.java)
                        intent.putExtra("confirm_pin_creation", true)
                        intent.putExtra(
                            "input_validation_pin",
                            Repository.sharedPrefManger.userPin
                        )
                        startActivityForResult(
                            intent,
                            1009
                        )
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Dashboard positions 3 and 4 are inner pages, and home takes them back to position 2
            // instead of leaving the screen; the item still goes on to super.
            if (EventRepo.dashBoardPosition.value == 3 || EventRepo.dashBoardPosition.value == 4) {
                EventRepo.dashBoardPosition.postValue(2)
            } else {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        GoApplication.isAppInForeground = true
        // Paired with the unregister in onStop; EventBus throws when an object registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onMAMPause() {
        super.onMAMPause()
        localeDelegate.onPaused()
        // Paired with the register in onMAMResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(restrictionsReceiver)
    }

    /**
     * Re-applies settings, checks app security and handles the launch intent extras on resume.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
        applyLanguageSettings(viewModel.adminModel.value as JSONObject?)
        viewModel.loadAdminSettings()

        Timber.d("MFA Session Time out : ${Helper.isMFASessionTimedOut()}")
        // The lock check runs at most once per needLockAuth request; it is skipped right after a
        // language change, and all three flags are reset so the next resume does not repeat it.
        if (!SharedPrefManger.getInstance(this).isMAMEnrolled && GoApplication.needLockAuth && !GoApplication.saveAppStatus &&
            Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            if (!GoApplication.langSetting && Helper.isMFASessionTimedOut()) {
                openAppSecurity()
            }
            GoApplication.langSetting = false
            GoApplication.needLockAuth = false
            GoApplication.saveAppStatus = true

        }

        // Version and user data are refreshed on every resume outside this activity's lifecycle
        // scope.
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
            // Each invalid-link extra is shown once and then removed from the intent.
            intent.removeExtra("showInvalidLinkPopup")
        }
        if (intent.hasExtra("showTenantNoMatch")) {
            Timber.d("Intent SHOW_TENANT_NO_MATCH")
            val showInvalidLink = intent.getBooleanExtra("showTenantNoMatch", false)
            if (showInvalidLink) {
                Helper.showInvalidLink(this, R.string.msg_tenant_not_matched)
            }
            intent.removeExtra("showTenantNoMatch")
        }
        // Device authentication requires a secure lock screen; without one, the authentication
        // screen is started with signout_if_no_auth, and a cancel then leads to logout in
        // onMAMActivityResult.
        if (!Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isSecurityPromptEnabled && Repository.sharedPrefManger.appSecurityType == 1) {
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
        // Shortcut and notification extras of the current intent are checked again on every
        // resume.
        viewModel.navigateIfShortcut(this.intent)
        viewModel.checkNotifications(this.intent)
        registerReceiver(restrictionsReceiver, IntentFilter("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"))
        if (intent.hasExtra("notification_data")) {
            startingGuidedHelpDialog?.dismiss()
        }
        val userThemeStyle = Repository.sharedPrefManger.userThemeStyle
        Timber.e("THEME User => $userThemeStyle")
        // A stored theme choice is applied on every resume; with none stored the current theme
        // stays.
        if (userThemeStyle != null){
            Utils.applyTheme(userThemeStyle)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * super handles the back stack first; then the first visible fragment decides what closes
     * next: a content app returns to the dashboard, Coleman and the apps list post their close
     * events, the dashboard does nothing, and any other screen gets a click on the toolbar's
     * navigation icon so that the close listener its open method set runs.
     */
    override fun onBackPressed() {
        super.onBackPressed()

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
                binding.toolbar.getNavigationIconView()?.performClick()
            }
        }
    }

    /**
     * Handles the results of activities started from this activity.
     */
    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        // A list of apps to clear comes first; when a selected app comes with it, no next app is
        // opened, because the selected one is dispatched right below.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(data.hasExtra("clear_app_id_list")){
                val list = data.getStringArrayListExtra("clear_app_id_list")!!
                if(list.size>0){
                    val openNextApp = data.hasExtra("selected_app_id")
                    removeContentApps(list, openNextApp)
                }
            }

            // The selected app is dispatched through the view model, and the extras are removed so
            // the same result is not handled twice.
            if(data.hasExtra("selected_app_id")){
                val selectedAppId = data.getStringExtra("selected_app_id")!!
                val selectedAppTitle = data.getStringExtra("selected_app_title")!!
                val selectedSiteGuid = data.getStringExtra("selected_site_guid")!!
                viewModel.dispatchSelectedAppArguments(selectedAppId,selectedAppTitle, selectedSiteGuid)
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
            // A PIN success stamps the MFA time and restarts the timer. An error response deletes
            // the PIN and signs out, unenrolling from MAM when the tenant requires it and a user
            // is known, and noting a forgot-PIN exit. Any other result closes the activity.
            1009 -> if (resultCode == RESULT_OK) {
                Repository.sharedPrefManger.setMFASaveTimeout(Date().time)
                onUserInteraction()

                // If the result reports an error => force sign out
                if (data?.getStringExtra("response_type") == "error") {
                    Repository.sharedPrefManger.deleteUserPin()

                    val tenantRequiresUserQuit = (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted && AuthManager.user != null)

                    val isForgotPin  = data.getStringExtra("error") == "user_proceeds_forgot_pin"

                    Utils.logoutFromApp(
                        this,
                        isSessionOut = false,
                        isMAMUnEnrolled = tenantRequiresUserQuit,
                        isForgotPin = isForgotPin,
                        viewModel = viewModel
                    )
                }
            } else {
               finish()
            }
            // A cancelled lock check signs out when the request asked for it, otherwise closes the
            // activity; a success restarts the timer.
            REQEST_LOCK_AUTH -> if (resultCode == RESULT_CANCELED) {
                if(data != null && data.getBooleanExtra("signout_if_no_auth", false)) {
                    var tenantRequiresUserQuit = (Repository.sharedPrefManger.isMAMEnrolled && Repository.sharedPrefManger.isUnEnrollOnSignOutOpted && AuthManager.user != null)
                    Utils.logoutFromApp(
                        this,
                        isSessionOut = false,
                        isMAMUnEnrolled = tenantRequiresUserQuit,
                        viewModel = viewModel
                    )
                }else {
                    finish()
                }
            } else {
                onUserInteraction()
            }
            else -> {
            }
        }
    }

    /**
     * Builds a non-cancelable alert whose buttons depend on the message. For a missing native app,
     * OK opens the store page of the package in extras; for a critical update the update button's
     * listener is replaced when the dialog shows, so tapping it opens the store without closing
     * the dialog.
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
                    launchMarket(it)
                }
                dialog.dismiss()
            }
            builder.setNeutralButton(android.R.string.no) { dialog, which -> dialog.dismiss() }
        }
        else if (messageId == R.string.msg_err_content_app_no_permission) {
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
        }
        else if (messageId == R.string.msg_critical_update_available) {
            builder.setPositiveButton(R.string.label_update, null)
            askForUpdateDlg= builder.create()
            askForUpdateDlg?.setOnShowListener {
                askForUpdateDlg!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    launchMarket("com.branerix.go")
                }
            }
        }

        if (askForUpdateDlg == null) {
            builder.show()
        } else {
            askForUpdateDlg.show()
        }
    }

    /**
     * Runs before onMAMCreate: the unwrapped context is kept for printing, and the activity itself
     * gets a context wrapped by LocaleHelper with the stored locale.
     */
    override fun attachBaseContext(newBase: Context) {
        primaryBaseActivity = newBase
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)
        // A new intent gets the same session check as a fresh start before its shortcut and
        // notification extras are handled.
        closeIfNoSession()
        viewModel.navigateIfShortcut(intent)
        viewModel.checkNotifications(intent)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // runBlocking holds the main thread until the tooltips are cleared, so none remain for a
        // destroyed activity.
        runBlocking {
            clearTooltipsOnDestroy()
        }
        timeOutHandler.removeCallbacksAndMessages(null)
        inAppUpdateManager?.unregisterListener(this)
    }

    /**
     * Asks Play for update information each call. An available update that allows the immediate
     * type starts the full-screen flow once, guarded by isUpdatePromptShown; an update already in
     * progress is resumed every time.
     */
    private fun checkForInAppUpdate() {
        val appUpdateManager: AppUpdateManager = inAppUpdateManager
            ?: AppUpdateManagerFactory.create(this).also {
                // The install state of a started update comes back to onStateUpdate.
                it.registerListener(this)
                inAppUpdateManager = it
            }
        appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                ) && !isUpdatePromptShown
            ) {
                isUpdatePromptShown = true
                GoApplication.isAppUpdateAvailable = true
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQUEST_CODE_IN_APP_UPDATE
                )
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                GoApplication.isAppUpdateAvailable = true
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQUEST_CODE_IN_APP_UPDATE
                )
            }
        }
    }

    /**
     * Callback that handles the status update of app
     * If the update is DOWNLOADED, it clears the update-available flag and the prompt state;
     * otherwise it checks again for an in-app update.
     * */
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {

            GoApplication.isAppUpdateAvailable = false
            isUpdatePromptShown = false

        } else {

            // Any other status, such as downloading or installing, queries availability again;
            // isUpdatePromptShown stops a second start for an update that is merely available.
            checkForInAppUpdate()


        }
    }

    // region Overrides the onSearchRequested

    override fun onSearchRequested(): Boolean {
        // Only logs the request and keeps the default search behaviour.
        Timber.e("Search clicked")
        return super.onSearchRequested()
    }
    // endregion
}
