/*
 * Shows the user's favourites in a list backed by MainViewModel, with pull-to-refresh, swipe and
 * drag handling, deletion and a search filter. onCreate gets the view model, and onCreateView
 * inflates the layout and wires the views, adapter and touch helper. onActivityCreated then
 * subscribes to Repository, EventRepo and view-model LiveData, so updates only arrive once the
 * view exists. Each new favourites list replaces favArray and goes through refreshAdapter, which
 * reloads the adapter and reapplies any active query. The adapter reports taps, deletes and
 * reorders back through favoritesCallBack. Searching turns off swiping and pull-to-refresh, and
 * edit mode turns off pull-to-refresh.
 */
package com.branerix.go.fragments

import android.app.SearchManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.adapters.FavoritesViewAdapter
import com.branerix.go.databinding.FavouriteListBinding
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.SwipeAndDragHelper
import com.branerix.go.viewmodels.MainViewModel

import timber.log.Timber

class FavouriteFragment : Fragment() {

    companion object {
        fun newInstance(): FavouriteFragment {
            return FavouriteFragment()
        }
    }

    /**
     * These views are looked up by id in initViews, so they stay null until onCreateView has run.
     */
    var favouriteRecyclerView: RecyclerView? = null
    var noFavouriteLayout: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var favoritesSearchView: SearchView? = null

    private var mApplication: GoApplication? = null


    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FavouriteListBinding
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so favArray, appsArray and
     * isSearching live as long as the fragment, not the activity.
     */
    private lateinit var mainViewModel: MainViewModel

    private var rootFavouriteView: View? = null

    internal var favoriteAdapter: FavoritesViewAdapter? = null
    /**
     * Replaced on every addTouchHelper call and detached, but kept, by removeTouchHelper.
     */
    var touchHelper: ItemTouchHelper? = null
    var swipeAndDragHelper: SwipeAndDragHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApplication = GoApplication.instance
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
        Timber.e("on Create")
    }

    override fun onResume() {
        super.onResume()
        Timber.e("on Resume")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            Timber.e("on Hidden")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FavouriteListBinding.inflate(inflater, container, false)
        rootFavouriteView = binding.root

        // Must come after rootFavouriteView is set, because initViews finds every child view
        // through it.
        initViews()

        InforAnalytics.trackPage(Constants.Analytics.Page.FAVOURITES.value, viewLifecycleOwner.lifecycle)

        return rootFavouriteView!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observers are bound to viewLifecycleOwner, which is only valid after onCreateView.
        // They are removed when the view is destroyed, so a recreated view does not subscribe
        // twice.
        addObservers()
    }

    private fun addObservers() {

        // Caches the application list that onClicked searches when resolving a favourite to an
        // app; null emissions are ignored.
        Repository.appsList.observe(viewLifecycleOwner, Observer { favouriteList ->
            favouriteList?.let {
                mainViewModel.appsArray = it
            }
        })

        Repository.favouriteList.observe(viewLifecycleOwner, Observer { favouriteList ->
            updateFavouriteData(favouriteList)
        })

        // The spinner is only driven while pull-to-refresh is enabled, so no refresh indicator
        // appears during search or edit mode.
        mainViewModel.favouritesProgress.observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout?.let { refreshLayout ->
                if (refreshLayout.isEnabled) {
                    refreshLayout.isRefreshing = it
                }
            }
        })

        // The deleted position is used as an item-decoration index and removed only if it exists.
        // For example, with 3 decorations a position of 3 is skipped. Any exception is ignored.
        mainViewModel.deletedFavouritePosition.observe(viewLifecycleOwner, Observer {
            try {
                val itemCount = favouriteRecyclerView!!.itemDecorationCount
                if (itemCount > it) {
                    favouriteRecyclerView?.removeItemDecorationAt(it)
                }
            } catch (ex: Exception) {

            }
        })


        // Edit mode sets the adapter's edit flag and turns pull-to-refresh off; leaving it does
        // the reverse.
        EventRepo.actionModeStatus.observe(viewLifecycleOwner, Observer {
            favoriteAdapter?.isEditAction = it == true
            swipeRefreshLayout?.isEnabled = !it
        })

        EventRepo.checkFavVisible.observe(viewLifecycleOwner, Observer {
            // The reload flag is cleared before loading, so each reload request triggers at most
            // one loadFavourites per visibility signal.
            if (EventRepo.isFavReload.value == true) {
                EventRepo.isFavReload.value = false
                mainViewModel.loadFavourites()
            }

        })

    }


    private fun initViews() {
        noFavouriteLayout = rootFavouriteView?.findViewById(R.id.noFavouritesLayout)
        swipeRefreshLayout = rootFavouriteView?.findViewById(R.id.swipe_container)

        favouriteRecyclerView = rootFavouriteView?.findViewById(R.id.favoriteRecyclerView)
        favoritesSearchView = rootFavouriteView?.findViewById(R.id.favoritesSearchView)

        swipeRefreshLayout?.setOnRefreshListener {
            // Results come back through the Repository.favouriteList observer, not through this
            // call.
            mainViewModel.loadFavourites()
        }


        initRecycler()

    }


    private fun initRecycler() {

        favoriteAdapter = FavoritesViewAdapter(requireContext(), mainViewModel.favArray, false, favoritesCallBack)

        favouriteRecyclerView?.layoutManager = LinearLayoutManager(context)
        favouriteRecyclerView?.adapter = favoriteAdapter

        // Has to exist before addTouchHelper, which dereferences it with !!.
        swipeAndDragHelper = SwipeAndDragHelper(favoriteAdapter!!)
        addTouchHelper()

        addSearchViewImplementation()

        // Runs last so the adapter shows the current favArray and any stored search query.
        refreshAdapter()
    }

    private fun addSearchViewImplementation() {

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        favoritesSearchView?.setOnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                // Focusing the inline search view stops swipe gestures and pull-to-refresh; only
                // the close paths turn them back on.
                swipeAndDragHelper?.setSwipeable(false)
                swipeRefreshLayout?.isEnabled = false
            }

        }
        favoritesSearchView?.setOnCloseListener {
            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true
            swipeRefreshLayout?.refreshDrawableState()
            favoritesSearchView?.hideKeyboard()
            favoritesSearchView?.clearFocus()

            // Returning false lets SearchView carry out its default close behaviour after this
            // cleanup.
            false
        }

        val imgCloseBtn = favoritesSearchView?.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_close_btn)
        imgCloseBtn?.setOnClickListener {
            // Clearing the stored query stops refreshAdapter from reapplying it. Submitting an
            // empty query runs the adapter filter with "".
            GoApplication.searchQuery = null
            // From here on, the close listener returns true, so the cleanup listener set above no
            // longer runs on later closes.
            favoritesSearchView?.setOnCloseListener { true }
            favoritesSearchView?.setQuery("", true)

            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true

            favoritesSearchView?.hideKeyboard()
            // Reloads both lists so that the full, unfiltered data comes back through the
            // observers.
            mainViewModel.loadApplications()
            mainViewModel.loadFavourites()

            favoritesSearchView?.clearFocus()

        }

        // Without this, SearchView caps its own width and does not fill the available space.
        favoritesSearchView?.maxWidth = Int.MAX_VALUE
        favoritesSearchView?.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))

        // Both submit and every keystroke run the adapter's filter; returning true marks the event
        // as handled.
        favoritesSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                favoriteAdapter?.filter?.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                favoriteAdapter?.filter?.filter(newText)
                return true
            }

        })


    }

    private val favoritesCallBack = object : FavoritesViewAdapter.ActionCallBacks {

        override fun onDelete(favouriteId: String) {

            // Deletion is refused in edit mode and while the toolbar search is expanded.
            if (EventRepo.actionModeStatus.value == true) {
                return
            }

            if (mainViewModel.isSearching) {
                return
            }

            if (favouriteId == null) {
                return
            }

            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            // The dialog is stored in the shared EventRepo field so that onPause can dismiss it.
            // It is not cancelable, so only Yes or No closes it, and only Yes deletes.
            EventRepo.commonAlertDialog = builder.setCancelable(false)
                .setTitle(R.string.warning)
                .setMessage(activity?.resources?.getString(R.string.delete_favorite))
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_DELETE.value)
                    mainViewModel.deleteFavourites(favouriteId)
                    dialog.dismiss()
                }
                .setNeutralButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()

            EventRepo.commonAlertDialog?.show()
        }

        override fun onReOrder(oldPosition: Int, newPosition: Int) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_REORDER.value)

            // Positions are forwarded as the adapter reports them; the view model applies the
            // move.
            mainViewModel.reOrderFavourites(oldPosition, newPosition)

        }

        override fun onDrag(isDragging: Boolean) {

        }

        override fun onLongClicked() {
        }

        override fun onClicked(favouriteModel: FavoriteModel, isSeeMore: Boolean) {
            // This is Redirection Flow
            Timber.e("FavModel Id " + favouriteModel.logicalid)
            // "See more" only posts the navigation event and skips every check below, including
            // the edit-mode check.
            if (isSeeMore) {
                EventRepo.navigateToFavorite.postValue(true)
                return
            }

            // This is posted before the edit-mode check, so it is still sent when the click is
            // then ignored.
            EventRepo.drawerAppType.postValue(2)

            if (EventRepo.actionModeStatus.value == true) {
                return
            }

            InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_LAUNCH.value)

            // Absolute-URL favourites open without an application model.
            if (favouriteModel.isAbsoluteURL == true) {

                navigateContentFragment(null, favouriteModel)
            } else {
                // The match depends on the portal V2 preference. With it off, a favourite whose
                // applicationId is "42" opens the app whose siteId is "42". With it on, only the
                // logicalId match below is tried. If neither applies, the code falls through to
                // the Homepages check and then to the error dialog.
                if (mainViewModel.appsArray.any { it.siteId == favouriteModel.applicationId }) {
                    if (Repository.sharedPrefManger.inforGoUsePortalV2.not()) {
                        val model3 = mainViewModel.appsArray.first { it.siteId == favouriteModel.applicationId }
                        navigateContentFragment(model3, favouriteModel)
                        return
                    }
                }
                if (mainViewModel.appsArray.any { it.logicalId == favouriteModel.logicalid }) {
                    if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                        val model4 = mainViewModel.appsArray.first { it.logicalId == favouriteModel.logicalid }
                        navigateContentFragment(model4, favouriteModel)
                        return
                    }
                }
                // Homepages has no entry in the apps list, so a model is built for it here
                if (favouriteModel.logicalid == "lid://infor.homepages.1") {
                    navigateContentFragment(HomeModel("0", "1", "Homepages", null, "lid://infor.homepages.1", null, "https://portal.example/v2/TENANT_ID?clientMode=4", "00000000-0000-0000-0000-000000000000", null, true, "1.0", null, 0, true), favouriteModel)
                } else {
                    // This dialog also goes into the shared field so that onPause can dismiss it.
                    EventRepo.commonAlertDialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
                        .setMessage(getString(R.string.error_no_access_application))
                        .setTitle(getString(R.string.message_error))
                        .setNegativeButton(android.R.string.ok) { dialog, which ->
                            dialog.cancel()
                        }.create()
                    EventRepo.commonAlertDialog?.show()
                }


            }
        }

        override fun showMyFavoritesPopup(imgFavorite: ImageView) {
        }

        override fun onSearchDone(filteredList: ArrayList<FavoriteModel>, searchText: CharSequence?) {
        }
    }

    /**
     * Behaves the same as the inline search listener, but is attached to the toolbar search view.
     */
    private val onSearchQuery = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            favoriteAdapter?.filter?.filter(query)
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            favoriteAdapter?.filter?.filter(newText)
            return true
        }
    }

    private fun updateFavouriteData(favouriteList: ArrayList<FavoriteModel>?) {
        // A null list is ignored. An empty list shows the no-favourites layout and hides the
        // recycler view, for example size 0 gives empty layout visible and list gone.
        favouriteList?.let {
            mainViewModel.favArray = it
            refreshAdapter()

            noFavouriteLayout?.setVisibilityFromBool(it.size == 0)
            favouriteRecyclerView?.setVisibilityFromBool(it.size != 0)
        }

    }


    private fun addTouchHelper() {
        // Each call detaches the previous ItemTouchHelper, then creates and attaches a new one.
        removeTouchHelper()
        // Depends on swipeAndDragHelper having been created in initRecycler.
        touchHelper = ItemTouchHelper(swipeAndDragHelper!!)
        // Gives the adapter this helper instance; a later addTouchHelper call replaces it.
        favoriteAdapter?.setTouchHelper(touchHelper!!)
        touchHelper!!.attachToRecyclerView(favouriteRecyclerView)
    }

    private fun removeTouchHelper() {
        // Passing null detaches the helper from the recycler view; the field keeps the old
        // instance.
        touchHelper?.attachToRecyclerView(null)
    }


    private var searchMenuItem: MenuItem? = null
    private var searchMenu: MenuItem? = null
    private var searchView: androidx.appcompat.widget.SearchView? = null
    private var targetImage: ImageView? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.clear()
        val searchItem = menu.findItem(R.id.action_search)
        val barBounds: Rect? = searchItem?.icon?.bounds
        Timber.d(barBounds.toString())

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?

        Repository.sharedPrefManger.inforGoUsePortalV2

        // Expanding the search item detaches the touch helper, sets isSearching (which makes
        // onDelete return early) and disables swiping and refresh. Collapsing reverses each step.
        // Returning true allows the expand or collapse to go ahead.
        searchMenu = menu.findItem(R.id.action_search)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_SEARCH.value)

                removeTouchHelper()
                mainViewModel.isSearching = true
                swipeAndDragHelper?.setSwipeable(false)
                swipeRefreshLayout?.isEnabled = false

                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                addTouchHelper()
                mainViewModel.isSearching = false
                swipeAndDragHelper?.setSwipeable(true)
                swipeRefreshLayout?.isEnabled = true
                return true
            }
        })



        searchMenuItem = menu.findItem(R.id.action_search)


        searchView = menu.findItem(R.id.action_search)?.actionView as androidx.appcompat.widget.SearchView?
        searchView?.maxWidth = Int.MAX_VALUE
        searchView?.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))

        // Uses the same filtering as the inline search view.
        searchView?.setOnQueryTextListener(onSearchQuery)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Entering or leaving edit mode only re-renders the list; the mode itself is tracked
            // in EventRepo.
            R.id.action_edit, R.id.action_done -> {
                refreshAdapter()
                return true
            }
            R.id.action_search -> {
                Repository.sharedPrefManger.inforGoUsePortalV2
                // Passes the item on so that the menu handles expanding the action view.
                super.onOptionsItemSelected(item)
            }
            android.R.id.home -> {
                // Leaving through Home reattaches dragging. Setting actionModeStatus to false lets
                // its observer clear the adapter's edit flag and re-enable refresh.
                addTouchHelper()
                EventRepo.actionModeStatus.value = false
                refreshAdapter()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun refreshAdapter() {
        // Data is pushed first, so the filter calls below operate on the new favArray.
        favoriteAdapter?.updateData(mainViewModel.favArray)

        // A collapsed toolbar search reattaches the touch helper. Otherwise the adapter is
        // re-filtered with the toolbar's current query, which is null when the search view is
        // missing.
        if (searchView != null && searchView!!.isIconified) {
            addTouchHelper()
        } else {
            favoriteAdapter?.filter?.filter(searchView?.query)
        }
        // A query saved on GoApplication is applied last, so it replaces any toolbar query filter
        // set above.
        if (GoApplication.searchQuery != null) {
            favoritesSearchView?.setQuery(GoApplication.searchQuery, true)
            favoriteAdapter?.filter?.filter(GoApplication.searchQuery)
        }
    }

    private fun navigateContentFragment(homeModel: HomeModel?, favouriteModel: FavoriteModel?) {
        // Navigation is requested by posting the argument bundle to EventRepo with start mode 1
        // added. Setting value directly means this must run on the main thread.
        EventRepo.contentAppArgs.value = Helper.getContentAppArgs(homeModel, favouriteModel).also {
            it.putInt("inforStartMode", 1)
        }
    }

    private fun getFavIsVisible(): Boolean {
        // Outside a DashBoardFragment this checks only this fragment. Inside one, both this
        // fragment and the parent must be visible.
        return if (parentFragment == null || parentFragment !is DashBoardFragment) {
            (this@FavouriteFragment).isVisible
        } else {
            ((this@FavouriteFragment).isVisible
                    && (parentFragment as DashBoardFragment).isVisible)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onPause() {
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        // Dismisses whichever dialog was last stored in the shared field, whether or not this
        // fragment created it.
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }

}
