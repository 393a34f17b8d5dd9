/*
 * Shows the user's open app sessions as a searchable list or grid, where they can pick one, swipe
 * one away or clear them all, and hands the outcome back to the caller. onMAMCreate builds the
 * views, the adapter and the observers, and only then asks TabsTrayViewModel to load sessions. The
 * adapter and the swipe handler both read viewModel.tabsList, and each tabListUpdate either
 * refreshes the adapter or closes the screen once the list is empty. Every exit runs through
 * onBackPressed, which writes the result. A guided-help position shared through EventRepo chains
 * two tooltips.
 */
package com.branerix.go.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.adapters.TabTrayAdapter
import com.branerix.go.database.entities.Session
import com.branerix.go.databinding.ActivityTabsTrayBinding
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants.Analytics.Event
import com.branerix.go.utils.Constants.Analytics.Page
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.SwipeHelper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.go.viewmodels.TabsTrayViewModel
import com.branerix.infortooltip.ArrowDirection
import com.branerix.infortooltip.InforToolTip
import java.util.ArrayList

class TabsTray : BaseActivity() {

    private lateinit var binding: ActivityTabsTrayBinding
    lateinit var viewModel: TabsTrayViewModel
    lateinit var mainViewModel:MainViewModel
    private var actionMenu: Menu? = null
    private var actionClear: MenuItem? = null
    var tabsAdapter: TabTrayAdapter? = null
    private lateinit var targetClearSingleApp:ImageView
    /**
     * Holds the last filtered list the adapter reported through onSearchDone. It stays null until
     * the first search, so swipes fall back to viewModel.tabsList until then.
     */
    private var displayedTabs: List<Session>? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ActivityTabsTrayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProviders.of(this).get(TabsTrayViewModel::class.java)
        mainViewModel = ViewModelProviders.of(this).get<MainViewModel>(MainViewModel::class.java)
        // The adapter must exist before the observers run, because the tabListUpdate observer
        // calls tabsAdapter?.notifyDataSetChanged, and that call does nothing while the adapter is
        // null.
        initViews()
        initAdapter()
        addObservers()
        viewModel.loadSessions()


        InforAnalytics.trackPage(Page.RECENT_APPS.value, lifecycle)
    }

    private fun initViews() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_action_bar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // clearAllSessions runs before onBackPressed, so the result intent reads
        // viewModel.clearAppsList only after the clear has been requested.
        binding.tvClearApps?.setOnClickListener {
            InforAnalytics.trackPageEvent(Event.CLEAR_APPS.value)
            viewModel.clearAllSessions()
            onBackPressed()
        }

        binding.tvDoneApps?.setOnClickListener {
            onBackPressed()
        }

        binding.svRecentApps.setOnQueryTextListener(onSearchQuery)
        // Passing an empty query with submit set to true fires onQueryTextSubmit with "", which
        // resets the adapter filter to the full list before the keyboard is hidden.
        binding.svRecentApps?.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_close_btn)?.setOnClickListener {
            binding.svRecentApps?.clearFocus()
            binding.svRecentApps?.setQuery("", true)
            binding.svRecentApps?.setOnCloseListener {
                true
            }
            binding.svRecentApps?.let { it1 -> it1.hideKeyboard() }
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
        //guided help steps
        if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp) {
            // The values -3 and -4 both restart the tour at 6, which the observer in addObservers
            // maps to the clear-all tooltip.
            if (EventRepo.guidedHelpPopupPosition.value == -3) {
                EventRepo.guidedHelpPopupPosition.postValue(6)
            } else if (EventRepo.guidedHelpPopupPosition.value == -4) {
                EventRepo.guidedHelpPopupPosition.postValue(6)
            }
        }


        // Opens the authentication screen only when all five conditions hold. The three
        // GoApplication flags are flipped right after, so later resumes skip the prompt until
        // needLockAuth is set true again elsewhere.
        if (!SharedPrefManger.getInstance(this).isMAMEnrolled && GoApplication.needLockAuth && !GoApplication.saveAppStatus
            && Helper.isMFASessionTimedOut() && Repository.sharedPrefManger.isSecurityPromptEnabled
        ) {
            val authActivityIntent = Intent(this, MFAuthenticationActivity::class.java)
            startActivity(authActivityIntent)
            GoApplication.langSetting = false
            GoApplication.needLockAuth = false
            GoApplication.saveAppStatus = true

        }
    }

    override fun onMAMPause() {
        // Closes the guided-help dialog and the shared alert before pausing, so neither is left on
        // screen over another activity.
        MainActivity().closeGuidedHelpDialog()
        // dismiss common alert dialog
        EventRepo.commonAlertDialog?.dismiss()
        super.onMAMPause()
    }

    override fun onMAMDestroy() {
        MainActivity().closeGuidedHelpDialog()
        super.onMAMDestroy()
    }

    private fun addObservers() {
        viewModel.tabListUpdate.observe(this, androidx.lifecycle.Observer {
            // When the list is empty the screen closes, and the adapter is still notified
            // afterwards. For example, swiping away the last session sets size to 0, which
            // finishes the activity with its result.
            if (it) {
                if (viewModel.tabsList.size == 0)
                    onBackPressed()
                tabsAdapter?.notifyDataSetChanged()
            }
        })
        EventRepo.guidedHelpPopupPosition.observe(this, androidx.lifecycle.Observer {
            // Only positions 6 and 7 show anything here; other values such as -1 leave the screen
            // without a tooltip.
            when (it) {
                6 -> {
                    showClearCacheAppsToolTip()
                }
                7 -> {
                    showClearSingleCacheAppHelpToolTip()
                }
            }
        })
    }

    private fun showClearCacheAppsToolTip() {

        val inforTooltip = InforToolTip(this)
        inforTooltip.init()
        // The bottom-start arrow places the bubble against tvClearApps, the anchor passed to
        // showToolTip below.
        inforTooltip.arrowDirection = ArrowDirection.ARROW_BOTTOM_START
        var view = LayoutInflater.from(this)
            .inflate(
                R.layout.layout_custom_tooltip,
                null
            );
        var title = view.findViewById<TextView>(R.id.tootTipTitle)
        title.setText(getText(R.string.help_clear_cache_apps))
        val skipButton = view.findViewById<Button>(R.id.tooltip_skip_button)
        val nextButton = view.findViewById<Button>(R.id.tooltip_next_button)
        skipButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = -1
            inforTooltip.dismiss()
        }
        nextButton.setOnClickListener {
            // show Single cahce app dialog
            EventRepo.guidedHelpPopupPosition.value = 7
            inforTooltip.dismiss()
        }
        inforTooltip.setCustomView(view)
        inforTooltip.showToolTip(binding.tvClearApps);
    }


    private fun showClearSingleCacheAppHelpToolTip() {

        val inforTooltip = InforToolTip(this)
        inforTooltip.init()
        // The anchor targetClearSingleApp is assigned only in the adapter's showSingleHelpPopUp
        // callback, and a lateinit property must be set before showToolTip reads it.
        inforTooltip.arrowDirection = ArrowDirection.ARROW_TOP_START
        var view = LayoutInflater.from(this)
            .inflate(
                R.layout.layout_custom_tooltip,
                null);

        var title = view.findViewById<TextView>(R.id.tootTipTitle)
        title.setText(getText(R.string.help_clear_a_app))
        val skipButton = view.findViewById<Button>(R.id.tooltip_skip_button)
        // This step is the last in the tour, so only the Next button stays visible, relabelled OK.
        skipButton.visibility = View.GONE
        val nextButton = view.findViewById<Button>(R.id.tooltip_next_button)
        nextButton.setText(getText(R.string.ok_button))
        skipButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = -1
            inforTooltip.dismiss()
        }
        nextButton.setOnClickListener {
            // Ends the tour with -1 when showMyAppsPopUps is true. Otherwise it stores -4, which
            // the next onMAMResume of this screen turns back into 6, so the tour starts again at
            // the clear-all tooltip.
            if (Repository.showMyAppsPopUps) {
                EventRepo.guidedHelpPopupPosition.value = -1
            } else {
                EventRepo.guidedHelpPopupPosition.value = -4
            }

            inforTooltip.dismiss()
        }

        inforTooltip.setCustomView(view)
        inforTooltip.showToolTip(targetClearSingleApp);
    }

    private fun initAdapter() {
        tabsAdapter = TabTrayAdapter(this, viewModel.tabsList)
        // Picks the columns from orientation and device: landscape tablet gets 3, landscape phone
        // 2, portrait tablet 2, and a portrait phone gets a single-column linear list.
        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTabletLayout())
                binding.tabsListView.layoutManager = GridLayoutManager(this, 3)
            else
                binding.tabsListView.layoutManager = GridLayoutManager(this, 2)
        } else {
            if (isTabletLayout())
                binding.tabsListView.layoutManager = GridLayoutManager(this, 2)
            else
                binding.tabsListView.layoutManager = LinearLayoutManager(this)

        }
        tabsAdapter?.setEventListener(eventListener)
        // Both the full list and the filtered list start as viewModel.tabsList, so every session
        // shows before any query is typed.
        tabsAdapter?.setFilteredTabsList(viewModel.tabsList)
        tabsAdapter?.notifyDataSetChanged()

        binding.tabsListView.hasFixedSize()

        binding.tabsListView.adapter = tabsAdapter
        // update tabs list
        tabsAdapter?.updateData(viewModel.tabsList)
        binding.svRecentApps.clearFocus()

        var swipeHelper = SwipeHelper()
        swipeHelper.setActionContract(object : SwipeHelper.ActionContract {

            override fun onSwiped(position: Int, direction: Int) {
                // The swipe position indexes the list the adapter currently shows, which is the
                // last search result, or viewModel.tabsList before any search.
                eventListener.onClear(position, (displayedTabs ?: viewModel.tabsList).get(position))
            }
        })
        // Attaches the swipe gestures to the list. SwipeHelper reports each swipe through the
        // contract above, which routes it to the same onClear path as the adapter's clear action.
        val itemTouchHelper = ItemTouchHelper(swipeHelper)
        itemTouchHelper.attachToRecyclerView(binding.tabsListView)
    }

    /**
     * Receives the adapter's callbacks. Search results, the help anchor, clear requests and
     * selections all flow back into this activity through it.
     */
    private val eventListener = object : TabTrayAdapter.EventListener {
        override fun showSingleHelpPopUp(position: Int, session: Session, view: ImageView){
            targetClearSingleApp =view
        }
        override fun onSearchDone(tabsList: ArrayList<Session>, query: CharSequence?) {
            displayedTabs = tabsList
            // A non-empty query with no hits hides the list. A null or empty query always shows it
            // again, so clearing the search restores the view.
            if (query != null && query.toString().length > 0) {
                if (tabsList.size > 0)
                    binding.tabsListView?.visibility = View.VISIBLE
                else
                    binding.tabsListView?.visibility = View.GONE
            } else {
                binding.tabsListView?.visibility = View.VISIBLE
            }
        }

        override fun onClear(position: Int, session: Session) {
            InforAnalytics.trackPageEvent(Event.REMOVE.value)
            // The session is removed through the view model, and the list is refreshed or the
            // screen closed by the tabListUpdate observer.
            viewModel.clearAppSession(session)
        }

        override fun onSelect(position: Int, session: Session) {
            // The selection is stored before leaving, because onBackPressed reads
            // viewModel.selectedSession to build the result extras.
            viewModel.selectedAppId = session.applicationID
            viewModel.selectedSession = session
            onBackPressed()
        }

    }

    //Search view codes
    private val onSearchQuery = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Both submit and every text change run the adapter's filter, which reports back
            // through onSearchDone. Returning true marks the event as handled.
            tabsAdapter?.filter?.filter(query)
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            tabsAdapter?.filter?.filter(newText)
            return true
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        actionMenu = menu
        menuInflater.inflate(R.menu.tabs_tray_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow goes through onBackPressed so that the result is set before
        // finishing.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Writes the extras onto the intent that started this activity and returns it as the
        // result. The cleared ids are always included, while the three selected_* extras are
        // present only when a session was chosen.
        intent.putStringArrayListExtra("clear_app_id_list", viewModel.clearAppsList)

        viewModel.selectedSession?.let {
            intent.putExtra("selected_app_id", it.applicationID)
            intent.putExtra("selected_app_title", it.title)
            intent.putExtra("selected_site_guid", it.siteguid)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Builds the launch intent. The caller reads clear_app_id_list and any selected_* extras
         * from the RESULT_OK data.
         */
        fun intent(context: Context): Intent {
            return Intent(context, TabsTray::class.java)
        }
    }
}
