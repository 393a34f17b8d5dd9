package com.branerix.go.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.os.Handler
import android.print.PrintManager
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.databinding.ActivityMainBinding
import com.branerix.go.fragments.AppsFragment
import com.branerix.go.fragments.ColemanFragment
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.ContentAppViewModel
import com.branerix.go.viewmodels.MainViewModel
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    companion object {
        const val NOTIFICATION_MESSAGE_TAG = "message from notification"
        const val TAG = "MainActivity"

        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(NOTIFICATION_MESSAGE_TAG, "Hi ")
            return intent
        }
    }

    // Publishes this activity's lifecycle to EventRepo on every lifecycle change
    inner class MainLifeCycleObserver : LifecycleObserver {
        init {
            lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onUpdate() {
            EventRepo.mainActivityLC = lifecycle
        }
    }

    private var isUpdatePromptShown = false
    private var appUpdateInfoTask: Task<AppUpdateInfo>? = null
    private var mActionMode: ActionMode? = null
    var isFromDynamicShortcut = false
    private lateinit var binding: ActivityMainBinding
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                EventRepo.guidedHelpPopupPosition.postValue(0)
            }
        }
    private val timeOutHandler = Handler()
    lateinit var restrictionsMgr: RestrictionsManager
    lateinit var printManager: PrintManager
    private val localeDelegate = LocaleHelperActivityDelegateImpl()
    private var primaryBaseActivity: Context? = null
    lateinit var contentAppViewModel: ContentAppViewModel
    lateinit var context: Context
    private var dashBoardFragment: HomeFragment? = null
    private var recentContentApp: ContentAppFragment? = null
    private var appsFragment: AppsFragment? = null
    private var currentContentApp: ContentAppFragment? = null
    private var currentApplicaitonID: String? = null
    private var isIDMUnderMaintenance: Boolean = false
    private var startingGuidedHelpDialog: AlertDialog? = null
    lateinit var viewModel: MainViewModel
    private var recentFragmentList = ArrayList<String>()

    /**
     * Action mode for favourite editing; both tapping done and dismissing the mode post false to
     * actionModeStatus so observers leave edit mode either way.
     */
    private val toolBarActionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Returning false for other items leaves them unhandled by this callback.
            if (item?.itemId != R.id.action_done) return false
            EventRepo.actionModeStatus.value = false
            return true
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.close_menu, menu)
            mode?.title = getString(R.string.favourite)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            menu?.findItem(R.id.action_done)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            EventRepo.actionModeStatus.value = false
        }
    }

    // Re-applies the MDM configuration whenever the application restrictions change
    private val restrictionsReceiver: BroadcastReceiver = object : MAMBroadcastReceiver() {
        override fun onMAMReceive(context: Context, intent: Intent) {
            val applicationRestrictions = restrictionsMgr.applicationRestrictions
            Utils.processMDMConfigurations(applicationRestrictions)
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window content in the recent apps list.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        localeDelegate.onCreate(this)
        context = this
        viewModel = ViewModelProviders.of(this)[MainViewModel::class.java]
        contentAppViewModel = ViewModelProviders.of(this)[ContentAppViewModel::class.java]
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The notification payload is saved before anything else so it outlasts this intent;
        // getStringExtra is forced non-null because hasExtra was checked.
        if (intent.hasExtra("notification_data")) {
            Repository.sharedPrefManger.saveOpenedNotificationData(intent.getStringExtra("notification_data")!!)
        }
        if (intent.hasExtra("dynamic_navigation_from_shortcut")) {
            isFromDynamicShortcut = intent.getBooleanExtra("dynamic_navigation_from_shortcut", false)
            Timber.e("Dynamic shortcut launched $isFromDynamicShortcut")
        }
        // The observer registers itself in its init block, so creating it is enough; the instance
        // is not kept.
        MainLifeCycleObserver()
        closeIfNoSession()
        initViews()
        openDashBoard()
        GoApplication.saveAppStatus = false
        EventRepo.helpPopUpStep.postValue(null)
        // An update check failure is only logged and never stops the activity from starting.
        try {
            checkForInAppUpdate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        addObservers()
        viewModel.resetConfigs()
        viewModel.getVersion()
        // With a nonzero ssoVersion the access token is fetched first; otherwise applications, the
        // Firebase instance ID and the profile load directly.
        Repository.getVersionCode { _: String ->
            if (Repository.sharedPrefManger.ssoVersion != 0) {
                getAccessToken()
            } else {
                viewModel.loadApplications()
                viewModel.loadFireBaseInstanceId()
                viewModel.getUserProfile()
            }
        }
        // Only ever turns needLockAuth on; a value already true is never cleared here.
        if (!GoApplication.needLockAuth) {
            GoApplication.needLockAuth = intent.hasExtra("notification_data")
        }
        if (intent.hasExtra("notification_data")) {
            if (startingGuidedHelpDialog != null) startingGuidedHelpDialog!!.dismiss()
        }
        if (isTabletLayout()) {
            val displayMetrics = resources.displayMetrics
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // On a tablet the separator drags to resize the dashboard pane; dropping the recent
            // pane to a sixth of the screen width or less ends split screen.
            binding.viewSeparator?.setOnTouchListener { view: View, event: MotionEvent ->
                val xCord = event.rawX.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // xDelta is the finger's offset from the dashboard's right edge, so later
                        // MOVE events keep that edge under the same point of the finger instead of
                        // jumping to it.
                        xDelta = xCord - binding.flDashboard.width
                        view.setBackgroundColor(
                            (resources.getColor(
                                R.color.textColor,
                                theme
                            ))
                        )
                    }

                    MotionEvent.ACTION_UP -> {
                        // Snap rules on release: at or below one sixth of the display width the
                        // split closes; below one third the recent pane is restored to a third. On
                        // a 1200 px display that is at most 200 px to close, and under 400 px
                        // resets the dashboard to 800 px.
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
                        // Fades the recent pane to 0.1 alpha while it sits inside the close
                        // threshold, as a hint that releasing here will end split screen.
                        if (binding.recentBoardContainer!!.width <= displayMetrics.widthPixels / 6) {
                            binding.recentBoardContainer!!.alpha = 0.1f
                        } else {
                            binding.recentBoardContainer!!.alpha = 1f
                        }
                        // The dashboard is only resized while the finger is right of one third of
                        // the width, so the dashboard never shrinks below about that size during a
                        // drag.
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
                // Returning true consumes the event so the separator keeps receiving MOVE and UP
                // for the same gesture.
                true
            }
        }
        restrictionsMgr = getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        // primaryBaseActivity is only declared null here, so this line throws unless it has been
        // set before onMAMCreate reaches this point.
        printManager = primaryBaseActivity!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
    }

    private fun finishSplitScreen() {
        hideTabletUI()
        EventRepo.splitViewState.postValue(false)
        // The Coleman fragment is looked up by the tag "ci"; without it there is nothing to
        // re-layout.
        if (supportFragmentManager.findFragmentByTag("ci") as ColemanFragment? != null)
            invalidateColeman(false)
    }

    /**
     * Passes the split-screen state to the Coleman fragment through its arguments and calls
     * invalidate so it re-reads them; the action bar is hidden while split and shown otherwise.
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
     * Restores the dashboard to fill the whole width with weight 1 and hides the recent pane and
     * separator, which may be absent in non-tablet layouts.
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
     * Set on ACTION_DOWN and read on ACTION_MOVE of the separator drag.
     */
    private var xDelta = 0


}
