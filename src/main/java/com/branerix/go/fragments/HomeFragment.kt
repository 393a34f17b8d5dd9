/*
 * Builds the home screen that lists the user's applications, native apps, workspace items and
 * favorites in separate RecyclerViews and keeps them in step with shared LiveData. onCreateView
 * inflates the layout and runs initViews, which wires the adapters from the fragment-scoped
 * MainViewModel's cached arrays; onActivityCreated then subscribes to Repository lists and
 * EventRepo events, and each emission refreshes an adapter and the section visibility. Clicks in
 * any list end in an EventRepo post (contentAppArgs, nativeAppArgs or a navigation flag) that
 * other screens act on. One SearchView filters the favorites, apps and workspace adapters
 * together, and clearSearch resets it before most navigation.
 */
package com.branerix.go.fragments

import android.app.SearchManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.adapters.FavoritesViewAdapter
import com.branerix.go.adapters.HomeAdapter
import com.branerix.go.adapters.ModelItemAdapter
import com.branerix.go.adapters.NativeAppsAdapter
import com.branerix.go.databinding.HomeappsListBinding
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.ModelItem
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.EventRepo.actionModeStatus
import com.branerix.go.repository.Repository
import com.branerix.go.repository.Repository.sharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.ShortCutsHelper
import com.branerix.go.utils.helpers.SwipeAndDragHelper
import com.branerix.go.viewmodels.MainViewModel
import timber.log.Timber

class HomeFragment : Fragment() {

    /**
     * Adapter for the combined list of content apps and native apps, built in initViews and
     * refilled by the appsList and nativeAppList observers; the notification observers also use it
     * to refresh the inbox item.
     */
    private var appsAdapter: ModelItemAdapter?= null

    private var favoritesViewAdapter: FavoritesViewAdapter? = null

    private var workspaceAdapter: HomeAdapter? = null

    private var nativeAppsAdapter: NativeAppsAdapter? = null

    private var appsRecyclerView: RecyclerView? = null

    /**
     * Same view as binding.noAppsLayout, looked up by id in initViews.
     */
    private var launchingLayout: LinearLayout? = null

    private var favoritesRecyclerView: RecyclerView? = null

    private var workspaceRecyclerView: RecyclerView? = null

    private var nativeAppRecyclerView: RecyclerView? = null

    private var homeAppsLayout: LinearLayout? = null

    private var workspaceAppCL: ConstraintLayout? = null

    private var searchHomeApps: SearchView? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var progressHomeApps: FrameLayout? = null

    private var favoritesCL: ConstraintLayout? = null

    private var rootHomeView: View? = null

    /**
     * Assigned in onCreateView, so any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: HomeappsListBinding

    private var homeAppCL: ConstraintLayout? = null

    /**
     * Fresh instance from DashBoardFragment.newInstance; this class only calls
     * hideBottomNavigationBar on it, in onCreateView.
     */
    private var  dashBoardFragment: DashBoardFragment? = null

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so its appsArray, favArray,
     * workspaceArray and nativeAppsArray survive view recreation and seed the adapters in
     * initViews.
     */
    lateinit var mainViewModel: MainViewModel

    /**
     * onResume only runs checkFavoriteContext after this is true, and it becomes true only in the
     * branch of checkFavoriteContext reached when neither tenant error flag is set.
     */
    var appsListLoaded = false

    /**
     * Built from favoritesViewAdapter in initViews and toggled by the search view so favorites
     * can't be swiped while a search is active.
     */
    private var swipeAndDragHelper: SwipeAndDragHelper? = null

    private var touchHelper: ItemTouchHelper? = null

    private val nativeAppList = ArrayList<NativeAppModel>()

    /**
     * Filled in onCreateOptionsMenu and left null until then, so toggleColemanMenu changes nothing
     * before the menu is built.
     */
    private var colemanMenuItem: MenuItem? = null

    private var searchMenuItem: MenuItem? = null

    companion object {

        /**
         * Stores the flag in the arguments bundle under its own key; nothing in this class reads
         * that key back.
         */
        fun newInstance(isForTabletsDrawerLayout: Boolean): HomeFragment {
            return HomeFragment().apply {
                arguments = bundleOf("isForTabletDrawerLayout123" to isForTabletsDrawerLayout)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies the style with force set to true before any view is inflated, so its attributes
        // override the activity theme for this fragment's layouts.
        requireContext().theme.applyStyle(R.style.WelcomeTheme, true)

        dashBoardFragment = DashBoardFragment.newInstance()

        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // Starts loading the profile early; userProfileLoaded, observed in onActivityCreated,
        // later refreshes the menu from it.
        mainViewModel.getUserProfile()

        // Only one of the two tenant errors is shown per call, and each flag is reset after its
        // dialog so it shows once; checkFavoriteContext repeats the same check later.
        if (sharedPrefManger.isInValidURL) {
            Helper.showInvalidLink(requireContext(), R.string.msg_no_tenant_provided)
            sharedPrefManger.isInValidURL = false
        }else if (sharedPrefManger.isTenantNotMatched) {
            Helper.showInvalidLink(requireContext(), R.string.msg_tenant_not_matched)
            sharedPrefManger.isTenantNotMatched = false
        }
    }

    /**
     * Handles deferred launches once the app list is available. Tenant errors come first and leave
     * the pending data untouched. Otherwise a pending favorite context is launched only when its
     * tenant id matches the default server's tenantId, and all pending fields are cleared either
     * way. Then a stored favContext plus favCLogicalId opens the matching content app through
     * EventRepo.contentAppArgs. Example: favContext set but favCLogicalId null posts
     * msg_err_generic, and both values are still cleared.
     */
    private fun checkFavoriteContext(){
        when {
            sharedPrefManger.isInValidURL -> {
                Helper.showInvalidLink(requireContext(), R.string.msg_no_tenant_provided)
                sharedPrefManger.isInValidURL = false
            }
            sharedPrefManger.isTenantNotMatched -> {
                Helper.showInvalidLink(requireContext(), R.string.msg_tenant_not_matched)
                sharedPrefManger.isTenantNotMatched = false
            }
            else -> {
                if (sharedPrefManger.isPendingFavoriteContext) {
                    Timber.e( "ContextLaunch isPendingFav true")
                    if (sharedPrefManger.pendingFavoriteContextTId == sharedPrefManger.defaultServerModel?.tenantId) {
                        // Helper.handleContextLaunch parses the stored string as a Uri, and only
                        // runs when the stored tenant id equals the default server's tenantId.
                        Helper.handleContextLaunch(Uri.parse(sharedPrefManger.pendingFavoriteContext))
                    } else {
                        Helper.showInvalidLink(requireContext(), R.string.msg_tenant_not_matched)
                    }
                } else {
                    Timber.e( "ContextLaunch isPendingFav false")
                }

                // Cleared after both the launch path and the mismatch path, so each pending
                // context is handled only once.
                sharedPrefManger.isPendingFavoriteContext = false
                sharedPrefManger.pendingFavoriteContextTId = null
                sharedPrefManger.pendingFavoriteContext = null
                Timber.e( "ContextLaunch HF")
                // From here on, each onResume re-runs this method.
                appsListLoaded = true

                if (sharedPrefManger.favContext != null) {
                    val context = sharedPrefManger.favContext
                    val logicalID = sharedPrefManger.favCLogicalId
                    Timber.e( "ContextLaunch Logical ID $logicalID")
                    if (logicalID != null && context != null) {
                        // Helper.getAppModel returns null when the logical id isn't among the
                        // user's apps, which is reported as a permission error, not a generic one.
                        val homeModel = Helper.getAppModel(logicalID)
                        if(homeModel != null) {
                            Timber.e( "ContextLaunch HF launch content application")
                            // Uses a direct value assignment, which must run on the main thread
                            // and reaches observers at once, while the error paths use postValue.
                            EventRepo.contentAppArgs.value = Helper.getContentAppArgs(homeModel, context, "")
                        } else {
                            EventRepo.errorMessageResource.postValue(R.string.msg_err_content_app_no_permission)
                        }
                    } else {
                        EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                    }
                    // Cleared whichever branch ran, so a failed lookup isn't retried on the next
                    // resume.
                    sharedPrefManger.favContext = null
                    sharedPrefManger.favCLogicalId = null
                }else{
                    Timber.e( "ContextLaunch FavContext Null")
                }

            }
        }
    }

    /**
     * Requires swipeAndDragHelper to be non-null (the !! throws otherwise), so initViews must
     * create it first. The same ItemTouchHelper is handed to favoritesViewAdapter and attached to
     * the favorites list.
     */
    private fun addTouchHelper() {
        touchHelper = ItemTouchHelper(swipeAndDragHelper!!).apply {
            favoritesViewAdapter?.setTouchHelper(this)
            attachToRecyclerView(favoritesRecyclerView)
        }
    }

    override fun onDestroy() {
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        toggleColemanMenu()
        super.onStop()
    }

    /**
     * Fragments shown and hidden through transactions don't get onResume, so the menu is refreshed
     * here when the fragment becomes visible; nothing is done when isOPEnv is set.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (sharedPrefManger.isOPEnv) return
        if (!hidden) {
            toggleColemanMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passing an empty query resets the adapter filters through onSearchQuery whenever the
        // text was not already empty.
        searchHomeApps?.setQuery("", true)
        toggleColemanMenu()
        // Only after the first checkFavoriteContext pass from the appsList observer has set
        // appsListLoaded.
        if (appsListLoaded) {
            checkFavoriteContext()
        }
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        searchHomeApps?.setQuery("", true)
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        // Both favorites dialogs (no access and delete confirmation) are stored in
        // EventRepo.commonAlertDialog, so this closes whichever one is open.
        EventRepo.commonAlertDialog?.dismiss()
        toggleColemanMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchHomeApps?.setQuery("",true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = HomeappsListBinding.inflate(inflater, container, false)
        rootHomeView = binding.root
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)

        // Must run after rootHomeView is set, since every lookup in initViews goes through it.
        initViews()

        dashBoardFragment?.hideBottomNavigationBar()

        // Tied to the view lifecycle, so page tracking follows this view rather than the fragment
        // instance.
        InforAnalytics.trackPage(Constants.Analytics.Page.MY_APPS.value,viewLifecycleOwner.lifecycle)
        return rootHomeView
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every observer here except enableNotificationCenterApp uses viewLifecycleOwner, so it is
        // removed with the view and a recreated view doesn't add a second copy.
        Repository.appsList.observe(viewLifecycleOwner){ appsList ->
            if (appsList.isNullOrEmpty()) {
                // With no apps the view model cache is reset, guided help starts, and the apps
                // section and search are hidden; progress is stopped so the spinner doesn't keep
                // running.
                mainViewModel.appsArray = ArrayList()
                val startGuidedHelp = EventRepo.startGuidedHelp
                startGuidedHelp.postValue(true)

                homeAppCL?.visibility = View.GONE
                searchHomeApps?.visibility = View.GONE
                EventRepo.appsProgress.postValue(false)
        } else {
                // The cast needs the LiveData to hold an ArrayList; any other List type throws
                // ClassCastException here.
                mainViewModel.appsArray = appsList as ArrayList<HomeModel>
                homeAppCL?.visibility = View.VISIBLE
                searchHomeApps?.visibility = View.VISIBLE
                // In this branch the list is non-empty, so the launching layout gets false and the
                // apps layout gets true.
                launchingLayout?.setVisibilityFromBool(appsList.size == 0)
                homeAppsLayout?.setVisibilityFromBool(appsList.size != 0)
                // check pending favorite context
                checkFavoriteContext()

                val modelItemList = ArrayList<ModelItem>()
                mainViewModel.appsArray.forEach {
                    modelItemList.add(ModelItem.HomeModelItem(it))
                }

                // The same filter is applied in initViews, so the initial list and later updates
                // show the same items.
                val filteredList = Utils.removeInboxOrNCFromModelList(modelItemList)

                if (sharedPrefManger.inforGoUsePortalV2) {
                    // The second argument is 6 when inforGoUsePortalV2 is set and 5 otherwise.
                    appsAdapter?.updateData(filteredList,6)
                }else{
                    appsAdapter?.updateData(filteredList,5)
                }
                EventRepo.appsProgress.postValue(false)
                // Favourites are reloaded after each apps update, so favorite lookups in
                // favoritesCallBack match against the current appsArray.
                mainViewModel.loadFavourites()
                if (appsList.size <= 0) {
                    searchHomeApps?.visibility = View.GONE
                }

                if (appsList.size == 1 && appsList[0].logicalId == "lid://infor.homepages.1" && sharedPrefManger.inforGoUsePortalV2) {
                    searchHomeApps?.visibility = View.GONE
                    homeAppCL?.visibility = View.GONE
                    binding.noAppsLayout.visibility = View.VISIBLE
                }
            }
        }
        Repository.nativeAppList.observe(viewLifecycleOwner){ nativeAppList ->
            if (nativeAppList.isNullOrEmpty()) {
                // Empty emissions are ignored, so the native list and the apps adapter keep their
                // previous native entries.
                return@observe
            } else {
                // The same list instance is kept and refilled because nativeAppsAdapter was built
                // with this reference in initViews; the adapter is then told of it.
                this@HomeFragment.nativeAppList.clear()
                this@HomeFragment.nativeAppList.addAll(nativeAppList)
                nativeAppsAdapter?.notifyDataSetChanged()
                homeAppCL?.visibility = View.VISIBLE
                searchHomeApps?.visibility = View.VISIBLE
                launchingLayout?.setVisibilityFromBool(nativeAppList.size == 0)
                homeAppsLayout?.setVisibilityFromBool(nativeAppList.size != 0)
                EventRepo.appsProgress.postValue(false)
                Timber.e("NativeAppListSize  $nativeAppList size is ${nativeAppList.size}")

                val nativeAppModelList = ArrayList<ModelItem>()
                nativeAppList.forEach {
                    nativeAppModelList.add(ModelItem.NativeAppModelItem(it))
                }
                // The native entries are merged in with addNativeApps when content apps are
                // loaded, and passed to addClearNativeApps when appsArray is empty.
                if(mainViewModel.appsArray.size > 0 ) {
                    appsAdapter?.addNativeApps(nativeAppModelList)
                } else {
                    appsAdapter?.addClearNativeApps(nativeAppModelList)
                }
            }
        }

        Repository.favouriteList.observe(viewLifecycleOwner){ favouriteList ->
            if (!favouriteList.isNullOrEmpty()) {
                favoritesCL?.visibility = View.VISIBLE
                // Same ArrayList cast requirement as in the appsList observer; the cached favArray
                // is what initViews uses when the view is rebuilt.
                mainViewModel.favArray = favouriteList as ArrayList<FavoriteModel>
                favoritesViewAdapter?.updateData(mainViewModel.favArray)
            } else {
                favoritesCL?.visibility = View.GONE
            }
        }

        Repository.workspaceList.observe(viewLifecycleOwner){ workspaceList ->
            if (!workspaceList.isNullOrEmpty()) {
                workspaceAppCL?.visibility = View.VISIBLE
                // The cast needs an ArrayList, and the cached workspaceArray only changes when the
                // list is non-empty.
                mainViewModel.workspaceArray = workspaceList as ArrayList<HomeModel>
                workspaceAdapter?.updateData(mainViewModel.workspaceArray)
            } else {
                workspaceAppCL?.visibility = View.GONE
            }
        }

        EventRepo.actionNCAppNotificationEnable.observe(viewLifecycleOwner) {
            // The flag is stored in preferences first because updateInboxItemData is called right
            // after and the adapter is expected to read the new value.
            sharedPrefManger.isNCAppNotificationEnabled = it
            Timber.e("NC App Notification3 Message2: $it")
            if(appsAdapter != null){
                Timber.e("NC App Notification Message2: $it")
                appsAdapter?.updateInboxItemData()
            } else{
                Timber.e("NC App Notification Message Adapter NULL")
            }
        }

        EventRepo.actionInboxNotificationEnable.observe(viewLifecycleOwner) {
            sharedPrefManger.isInboxNotificationEnabled = it
            Timber.e("Inbox Notification3 Message2: $it")
            if(appsAdapter != null){
                Timber.e("Inbox Notification Message2: $it")
                // Both notification events end in the same adapter refresh of the inbox item.
                appsAdapter?.updateInboxItemData()
            } else{
                Timber.e("Inbox Notification Message Adapter NULL")
            }
        }

        EventRepo.idmUserRoleUpdated.observe(viewLifecycleOwner){
            if (it) {
                // A role change can alter which apps the user may open, so only a true value
                // reloads the list.
                mainViewModel.loadApplications()
            }
        }

        EventRepo.colemanRoleUpdated.observe(viewLifecycleOwner){
            if (it) {
                toggleColemanMenu()
                if (!sharedPrefManger.isUserColemanEnabled) {
                    // When the preference now reports the feature disabled, its shortcut is
                    // removed before the launcher shortcut list is rebuilt.
                    mainViewModel.deleteColemanShortcut()
                }
                ShortCutsHelper(GoApplication.instance).refreshShortcutsList()
            }
        }

        EventRepo.appsProgress.observe(viewLifecycleOwner) {
            // The same flag drives the pull-to-refresh spinner; the first false also swaps the
            // full-screen progress overlay for the list container.
            swipeRefreshLayout?.isRefreshing = it
            if(!it) {
                swipeRefreshLayout?.visibility = View.VISIBLE
                progressHomeApps?.visibility = View.GONE
            }
        }

        EventRepo.enableNotificationCenterApp.observe(this){
            Timber.d("Refresh applications list")
            mainViewModel.loadApplications()

        }
        //Refresh the Coleman menu item once the user profile is loaded
        mainViewModel.getUserProfile()
        mainViewModel.userProfileLoaded.observe(viewLifecycleOwner) { isLoaded ->
            if (isLoaded) toggleColemanMenu()
        }
        // If the search view was hidden by an observer above, any leftover query and focus are
        // cleared so hidden text doesn't keep filtering the lists.
        if(searchHomeApps?.visibility != View.VISIBLE) {
            searchHomeApps?.setQuery("",true)
            searchHomeApps?.clearFocus()
        }
    }
    /* Init Home Apps views */
    private fun initViews() {
        launchingLayout = rootHomeView?.findViewById(R.id.noAppsLayout)
        homeAppsLayout = rootHomeView?.findViewById(R.id.layoutHomeApps)
        swipeRefreshLayout = rootHomeView?.findViewById(R.id.swipe_container)
        appsRecyclerView = rootHomeView?.findViewById(R.id.rvApplications)
        progressHomeApps = rootHomeView?.findViewById(R.id.progressHomeApps)
        nativeAppRecyclerView = rootHomeView?.findViewById(R.id.homeNativeAppList)
        favoritesRecyclerView = rootHomeView?.findViewById(R.id.rvFavorites)
        workspaceRecyclerView = rootHomeView?.findViewById(R.id.rvWorkspace)
        favoritesCL = rootHomeView?.findViewById(R.id.clFavorites)
        searchHomeApps = rootHomeView?.findViewById(R.id.svHomeApps)
        workspaceAppCL = rootHomeView?.findViewById(R.id.clWorkspace)
        homeAppCL = rootHomeView?.findViewById(R.id.clApplications)

        // Pull to refresh reloads profile, admin settings, apps and favourites; the results come
        // back through the observers in onActivityCreated.
        swipeRefreshLayout?.setOnRefreshListener {
            mainViewModel.getUserProfile()
            mainViewModel.loadAdminSettings()
            mainViewModel.loadApplications()
            mainViewModel.loadFavourites()
        }

        // Seeds the apps adapter from the view model cache, so a recreated view shows the last
        // known content apps and native apps before the observers emit.
        val modelItemList = ArrayList<ModelItem>()
        if(mainViewModel.appsArray.size > 0 ) {
            mainViewModel.appsArray.forEach {
                modelItemList.add(ModelItem.HomeModelItem(it))
            }
        }
        if(mainViewModel.nativeAppsArray.size > 0 ) {
            mainViewModel.nativeAppsArray.forEach {
                modelItemList.add(ModelItem.NativeAppModelItem(it))
            }
        }

        val filteredList = Utils.removeInboxOrNCFromModelList(modelItemList)



        appsAdapter = ModelItemAdapter(requireContext(), modelActionCallBacks, filteredList, isHome = true, isWorkSpace = true)
        appsRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        appsRecyclerView?.itemAnimator = DefaultItemAnimator()
        appsRecyclerView?.adapter = appsAdapter


        workspaceAdapter =  HomeAdapter(requireContext(), actionCallBacks, mainViewModel.appsArray, isHome = true, isWorkSpace = true)
        workspaceRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        workspaceRecyclerView?.itemAnimator = DefaultItemAnimator()
        workspaceRecyclerView?.adapter = workspaceAdapter

        favoritesViewAdapter =  FavoritesViewAdapter(requireContext(), mainViewModel.favArray, true, favoritesCallBack)
        favoritesRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        favoritesRecyclerView?.adapter = favoritesViewAdapter

        // Must be created after favoritesViewAdapter and before addTouchHelper, which dereferences
        // it with !!.
        swipeAndDragHelper = SwipeAndDragHelper(favoritesViewAdapter!!)
        addTouchHelper()

        // Built over nativeAppList by reference, so the nativeAppList observer refills that list
        // in place instead of replacing it.
        nativeAppsAdapter = NativeAppsAdapter(requireContext(), nativeAdapterCallBack,nativeAppList)

        nativeAppRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        nativeAppRecyclerView?.itemAnimator = DefaultItemAnimator()
        nativeAppRecyclerView?.adapter = nativeAppsAdapter

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        searchHomeApps?.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                swipeAndDragHelper?.setSwipeable(false)
                swipeRefreshLayout?.isEnabled = false
            }
        }
        // Returning false lets SearchView run its default close handling after gestures are
        // re-enabled and the keyboard is hidden.
        searchHomeApps?.setOnCloseListener {
            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true
                swipeRefreshLayout?.refreshDrawableState()
                searchHomeApps?.hideKeyboard()
                searchHomeApps?.clearFocus()
            false
        }
        // Looks up SearchView's built-in close button by the appcompat id and replaces its click
        // handling.
        val closeButton: AppCompatImageView? = searchHomeApps?.findViewById(androidx.appcompat.R.id.search_close_btn)
        closeButton?.setOnClickListener {
            // Installs a close listener that returns true, which stops SearchView's default close
            // handling from then on.
            searchHomeApps?.setOnCloseListener {
                true
            }
            searchHomeApps?.setQuery("",true)
            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true
            searchHomeApps?.hideKeyboard()
                // After the query is cleared, apps and favourites are reloaded so the lists show
                // unfiltered data again.
                mainViewModel.loadApplications()
                mainViewModel.loadFavourites()
                searchHomeApps?.clearFocus()
        }
        // Lets the search view grow to the full width available instead of SearchView's default
        // maximum.
        searchHomeApps?.maxWidth = Int.MAX_VALUE
        searchHomeApps?.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))
        searchHomeApps?.setOnQueryTextListener(onSearchQuery)
    }

    /**
     * Submit and text change do the same work: the query goes to the favorites, apps and workspace
     * adapter filters and is kept in GoApplication.searchQuery. Returning true marks the event as
     * handled.
     */
    private val onSearchQuery = object :SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            favoritesViewAdapter?.filter?.filter(query)
            appsAdapter?.filter?.filter(query)
            workspaceAdapter?.filter?.filter(query)
            GoApplication.searchQuery = query
            return true
        }
        override fun onQueryTextChange(query: String?): Boolean {
            favoritesViewAdapter?.filter?.filter(query)
            appsAdapter?.filter?.filter(query)
            workspaceAdapter?.filter?.filter(query)
            GoApplication.searchQuery = query
                // Clearing the text (null or empty) also reloads the application list.
                if (query.isNullOrEmpty()) {
                    mainViewModel.loadApplications()
                }
            return true
        }
    }

    /**
     * Callbacks from ModelItemAdapter. isHomeModel decides which ModelItem subtype the item is
     * cast to, so a mismatched flag throws ClassCastException.
     */
    private val modelActionCallBacks = object : ModelItemAdapter.ActionCallBacks {
        override fun onClicked(
            homeModel: ModelItem,
            isSeeMore: Boolean,
            isWorkSpace: Boolean,
            isHomeModel: Boolean
        ) {
            if(isHomeModel){
                homeModel as ModelItem.HomeModelItem
                // The "see more" row opens the apps screen (AppNav.SEEAPPS here, AppNav.APPS for
                // native items) and skips analytics.
                if (isSeeMore) {
                    EventRepo.navigateToApps.postValue(AppNav.SEEAPPS)
                    return
                }
                // drawerAppType is posted again below; postValue calls made before the main thread
                // runs are merged, so observers usually get only the last value.
                EventRepo.drawerAppType.postValue(0)
                InforAnalytics.trackPageEvent(
                    Constants.Analytics.Event.CONTENT_APP.value,
                    hashMapOf<String, String>(
                        "name" to (homeModel.homeModel.productName ?: ""),
                        "lid" to  homeModel.homeModel.logicalId,
                        "type" to when (homeModel.homeModel.applicationTypeId ?: "null") {
                            "1" -> "infor"
                            "2" -> "non-infor"
                            else -> "external"
                        }
                    )
                )

                if (isWorkSpace) {
                    EventRepo.drawerAppType.postValue(1)
                } else {
                    EventRepo.drawerAppType.postValue(0)
                }

                Timber.e( "PACKAGE: " + homeModel.homeModel.logicalId)

                // Case-insensitive substring test: any logical id containing "daf", such as one
                // ending in ".DAF.x", is opened as the fixed native app built below instead of as
                // a content app.
                if (homeModel.homeModel.logicalId.lowercase().contains("daf")) {
                    //navigate to DAF Native App
                    val args = NativeAppModel("0000012")
                    args.apply {
                        appSchema = "lid://infor.daf.daf"
                        appName = "Infor Document Management"
                    }
                    clearSearch()
                    EventRepo.nativeAppArgs.postValue(args)
                } else {
                    // navigate to content fragment
                    sharedPrefManger.isInboxNotificationEnabled = false
                    appsAdapter?.let {
                        it.updateInboxItemData()
                        it.notifyDataSetChanged()
                    }
                    navigateContentFragment(homeModel.homeModel)
                }
            }else{
                homeModel as ModelItem.NativeAppModelItem
                if (isSeeMore) {
                    EventRepo.navigateToApps.postValue(AppNav.APPS)
                    return
                } else {
                    if (isWorkSpace) {
                        EventRepo.drawerAppType.postValue(1)
                    } else {
                        EventRepo.drawerAppType.postValue(0)
                    }

                    InforAnalytics.trackPageEvent(
                        Constants.Analytics.Event.NATIVE_APP.value)
                    clearSearch()
                    EventRepo.nativeAppArgs.postValue(homeModel.nativeAppModel)
                }
            }
        }

        // Hides the applications title and list only when a non-empty search returns no matches.
        // Example: the query "xy" with zero hits hides both, and an empty query shows both again.
        override fun onSearchDone(filteredList: ArrayList<ModelItem>, searchText: CharSequence?) {
            if ((searchText != null) && (searchText.toString().length > 0)) {
                if (filteredList.size > 0) {
                    binding.tvTitleApplications?.visibility = View.VISIBLE
                    binding.rvApplications?.visibility = View.VISIBLE
                } else {
                    binding.tvTitleApplications?.visibility = View.GONE
                    binding.rvApplications?.visibility = View.GONE
                }
            } else {
                binding.tvTitleApplications?.visibility = View.VISIBLE
                binding.rvApplications?.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Callbacks from the workspace HomeAdapter.
     */
    private val actionCallBacks = object : HomeAdapter.ActionCallBacks {
        override fun onClicked(
            homeModel: HomeModel,
            isSeeMore: Boolean,
            isWorkSpace: Boolean
        ) {
            // Both notification flags are posted false on every click, including "see more"; their
            // observers then store false in preferences and refresh the apps adapter's inbox item.
            val isInboxNotificationEnable = EventRepo.actionInboxNotificationEnable
            isInboxNotificationEnable.postValue(false)
            val isAppNotificationEnable = EventRepo.actionNCAppNotificationEnable
            isAppNotificationEnable.postValue(false)
            if (isSeeMore) {
                EventRepo.navigateToApps.postValue(AppNav.WORKSPACE)
                return
            }
            InforAnalytics.trackPageEvent(
                Constants.Analytics.Event.CONTENT_APP.value,
                hashMapOf(
                    "name" to (homeModel.productName ?: ""),
                    "lid" to homeModel.logicalId,
                    "type" to when (homeModel.applicationTypeId ?: "null") {
                        "1" -> "infor"
                        "2" -> "non-infor"
                        else -> "external"
                    }
                )
            )

            if (isWorkSpace) {
                EventRepo.drawerAppType.postValue(1)
            } else {
                EventRepo.drawerAppType.postValue(0)
            }

            Timber.e( "PACKAGE: " + homeModel.logicalId)

            // Same "daf" substring rule as for the application list, with the same fixed native
            // app arguments.
            if (homeModel.logicalId.lowercase().contains("daf")) {
                //navigate to DAF Native App
                val args = NativeAppModel("0000012")
                args.appSchema ="lid://infor.daf.daf"
                args.appName = "Infor Document Management"
                clearSearch()
                EventRepo.nativeAppArgs.postValue(args)
            } else {
                // navigate to content fragment
                navigateContentFragment(homeModel)
            }
        }

        // Same visibility rule as the applications list, applied to the workspace title and list.
        override fun onSearchDone(filteredList: ArrayList<HomeModel>, searchText: CharSequence?) {
            if ((searchText != null) && (searchText.toString().length > 0)) {
                if (filteredList.size > 0) {
                    binding.tvTitleWorkspace?.visibility = View.VISIBLE
                    binding.rvWorkspace?.visibility = View.VISIBLE
                } else {
                    binding.tvTitleWorkspace?.visibility = View.GONE
                    binding.rvWorkspace?.visibility = View.GONE
                }
            } else {
                binding.tvTitleWorkspace?.visibility = View.VISIBLE
                binding.rvWorkspace?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Native app clicks skip drawerAppType and go straight to EventRepo.nativeAppArgs after the
     * search is cleared.
     */
    private val nativeAdapterCallBack = object : NativeAppsAdapter.ActionCallBacks {
        override fun onClicked(
            nativeAppModel: NativeAppModel
        ) {
            InforAnalytics.trackPageEvent(
                Constants.Analytics.Event.NATIVE_APP.value
            )
            clearSearch()
            EventRepo.nativeAppArgs.postValue(nativeAppModel)
        }
    }

    private val favoritesCallBack = object : FavoritesViewAdapter.ActionCallBacks {
        override fun onClicked(favouriteModel: FavoriteModel, isSeeMore: Boolean) {
            Timber.e("FavModel Id ${favouriteModel.logicalid}")
            // "See more" only posts navigateToFavorite and skips the search reset and analytics.
            if (isSeeMore) {
                Timber.e("Search Fav Query ${searchHomeApps?.query}")
                EventRepo.navigateToFavorite.postValue(true)
                return
            }
            EventRepo.drawerAppType.postValue(2)
            clearSearch()
            // In action mode a click only sets drawerAppType and clears the search; nothing is
            // launched.
            if (actionModeStatus.value == true) {
                return
            }
            InforAnalytics.trackPageEvent(
                Constants.Analytics.Event.FAVOURITE_LAUNCH.value,
            )
            // Absolute-URL favorites open without a host app model.
            if (favouriteModel.isAbsoluteURL == true) {
                navigateContentFragment(null, favouriteModel, true)
            } else {
                // The host app is found by siteId matching the favorite's applicationId when
                // inforGoUsePortalV2 is off, and by logical id when it is on; first takes the
                // first match. Both branches return before the trailing clearSearch.
                if(mainViewModel.appsArray.any { it.siteId == favouriteModel.applicationId } && !sharedPrefManger.inforGoUsePortalV2){
                    val homeModel = mainViewModel.appsArray.first { it.siteId == favouriteModel.applicationId }
                    navigateContentFragment(homeModel,favouriteModel, true)
                    return
                }else if(mainViewModel.appsArray.any { it.logicalId == favouriteModel.logicalid } && sharedPrefManger.inforGoUsePortalV2){
                    val homeModel = mainViewModel.appsArray.first { it.logicalId == favouriteModel.logicalid }
                    navigateContentFragment(homeModel,favouriteModel, true)
                    return
                }else if (favouriteModel.logicalid == "lid://infor.homepages.1") {
                    val homepageModel = HomeModel(
                        "0",
                        "1",
                        "Homepages",
                        null,
                        "lid://infor.homepages.1",
                        null,
                        "https://homepages-portal.example/v2/SAMPLE_TENANT?clientMode=4",
                        "3c88bbc6-17e5-48ee-817c-a8c3123e36d6",
                        null,
                        true,
                        "1.0",
                        null,
                        0,
                        true
                    )
                    navigateContentFragment(homepageModel,favouriteModel, true)
                } else {
                    // Any other favorite whose host app isn't in appsArray gets a no-access
                    // dialog, stored in EventRepo.commonAlertDialog so onPause can dismiss it.
                    EventRepo.commonAlertDialog = AlertDialog.Builder(requireContext(),R.style.CustomDialogTheme)
                        .setMessage(getString(R.string.error_no_access_application))
                        .setTitle(getString(R.string.message_error))
                        .setNegativeButton(android.R.string.ok) { dialog, _ ->
                            dialog.cancel()
                        }
                        .create()
                    EventRepo.commonAlertDialog?.show()
                }

                clearSearch()
            }
        }

        override fun onDrag(isDragging: Boolean) {

        }

        // Only the old and new positions are passed; the view model applies the move to the stored
        // order.
        override fun onReOrder(oldPosition: Int, newPosition: Int) {
            InforAnalytics.trackPageEvent(
                Constants.Analytics.Event.FAVOURITE_REORDER.value,
            )
            mainViewModel.reOrderFavourites(oldPosition, newPosition)
        }

        // Same visibility rule as the other search callbacks, applied to the favorites title and
        // list.
        override fun onSearchDone(filteredList: ArrayList<FavoriteModel>, searchText: CharSequence?) {
            if ((searchText != null) && (searchText.toString().length > 0)) {
                if (filteredList.size > 0) {
                    binding.tvTitleFavorites?.visibility = View.VISIBLE
                    binding.rvFavorites?.visibility = View.VISIBLE
                } else {
                    binding.tvTitleFavorites?.visibility = View.GONE
                    binding.rvFavorites?.visibility = View.GONE
                }
            } else {
                binding.tvTitleFavorites?.visibility = View.VISIBLE
                binding.rvFavorites?.visibility = View.VISIBLE
            }
        }

        // Deleting is blocked in action mode and during a search, probably so a filtered position
        // can't be confused with the full list.
        override fun onDelete(favouriteId: String) {
            if (actionModeStatus.value == true) {
                return
            }
            if (mainViewModel.isSearching) {
                return
            }
            favouriteId ?: return

            // The dialog can't be cancelled by tapping outside or pressing back, so the user has
            // to answer yes or no; only yes deletes.
            EventRepo.commonAlertDialog = AlertDialog.Builder(requireContext(),R.style.CustomDialogTheme)
                .setCancelable(false)
                .setTitle(R.string.warning)
                .setMessage(activity?.resources?.getString(R.string.delete_favorite))
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    InforAnalytics.trackPageEvent(
                        Constants.Analytics.Event.FAVOURITE_DELETE.value,
                    )
                    mainViewModel.deleteFavourites(favouriteId)
                    dialog.dismiss()
                }
                .setNeutralButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            EventRepo.commonAlertDialog?.show()
        }

        override fun onLongClicked() {

        }

        override fun showMyFavoritesPopup(imgFavorite: ImageView) {

        }

    }

    /**
     * Used for favorite launches; inforStartMode is put into the args bundle as 1 for favorites
     * and 0 otherwise. Unlike the overload below, it doesn't clear the search.
     */
    private fun navigateContentFragment(homeModel: HomeModel?, favouriteModel: FavoriteModel?, isFavorite: Boolean) {
        EventRepo.contentAppArgs.apply {
            value = Helper.getContentAppArgs(homeModel, favouriteModel).also {
                it.putInt("inforStartMode", if (isFavorite) 1 else 0)
            }
        }
    }
    /**
     * Used for plain app launches: clears the search first, then always uses inforStartMode 0.
     */
    private fun navigateContentFragment(homeModel: HomeModel) {
        clearSearch()
        Timber.e("ContentApp $homeModel")
        EventRepo.contentAppArgs.apply {
            value = Helper.getContentAppArgs(homeModel).also {
                it.putInt("inforStartMode", 0)
            }
        }
    }

    /**
     * Resets the shared search state used before navigating away: empties the query, turns swipe
     * and pull-to-refresh back on, hides the keyboard, and reloads apps and favourites so the
     * lists are unfiltered.
     */
    private fun clearSearch() {
        searchHomeApps?.setQuery("", true)

        swipeAndDragHelper?.setSwipeable(true)
        swipeRefreshLayout?.isEnabled = true
        searchHomeApps?.hideKeyboard()

        mainViewModel.loadApplications()
        mainViewModel.loadFavourites()
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu run again, which re-inflates the
     * menu and reapplies the visibility from preferences. The activity check avoids
     * requireActivity throwing while the fragment is detached.
     */
    private fun toggleColemanMenu() {
        colemanMenuItem?.isVisible =  sharedPrefManger.isUserColemanEnabled
        sharedPrefManger.inforGoUsePortalV2
        if(activity != null){
            requireActivity().invalidateOptionsMenu()
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared before inflating so items from earlier menus don't pile up when the
        // menu is rebuilt.
        menu.clear()
        inflater.inflate(R.menu.menu_home, menu)
        // References are kept so toggleColemanMenu can change visibility without rebuilding the
        // menu.
        colemanMenuItem = menu.findItem(R.id.action_coleman)
        searchMenuItem = menu.findItem(R.id.action_fedsearch)
        colemanMenuItem?.isVisible = sharedPrefManger.isUserColemanEnabled
    }

    /**
     * Both recognised items only track the event and post a navigation flag; the result is
     * whatever the base class returns, not true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_coleman) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.COLEMAN.value)
            EventRepo.navigateToColeman.postValue(true)
            EventRepo.isFromContentAppScreen.postValue(false)
        } else if (item.itemId == R.id.action_fedsearch) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SEARCH.value)
            EventRepo.navigateToSearch.postValue(true)
        }
        return super.onOptionsItemSelected(item)
    }

}
