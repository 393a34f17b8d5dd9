/*
 * Lists either workspaces or content and native apps, chosen by a boolean argument, with a search
 * box that filters the lists and pull-to-refresh that reloads them. Lists arrive as LiveData from
 * Repository, are stored on the fragment-scoped MainViewModel and are pushed into HomeAdapter and
 * NativeAppsAdapter instances, while EventRepo's appsProgress flag drives the refresh spinner.
 * Taps and back presses are not handled here but posted as EventRepo events for the host to act
 * on. onCreateView must run initViews before addObservers and the search setup, because both use
 * the views and adapters it creates.
 */
package com.branerix.go.fragments

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.adapters.HomeAdapter
import com.branerix.go.adapters.NativeAppsAdapter
import com.branerix.go.databinding.FragmentAppsBinding
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.SwipeAndDragHelper
import com.branerix.go.viewmodels.MainViewModel
import java.util.Locale
import kotlin.jvm.JvmStatic
import timber.log.Timber

private const val ARG_PARAM1 = "param1"

class AppsFragment : Fragment() {
    /**
     * Workspace flag from the arguments: true shows workspaces. Null, which occurs when no
     * arguments were given, is treated as false by the == true and ?: false checks.
     */
    private var param1: Boolean? = null

    lateinit var mainViewModel: MainViewModel

    private var binding: FragmentAppsBinding? = null
    private var rootHomeView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var appsList: RecyclerView? = null
    private var workspaceRecyclerView: RecyclerView? = null
    private var homeAdapter: HomeAdapter? = null
    /**
     * A single list instance handed to NativeAppsAdapter and refilled in place by the native-app
     * observer.
     */
    private val nativeAppList = ArrayList<NativeAppModel>()
    private var nativeAppRecyclerView: RecyclerView? = null
    private var nativeAppsAdapter: NativeAppsAdapter? = null
    private var workspaceAdapter: HomeAdapter? = null
    private var appsSearchView: SearchView? = null
    private var swipeAndDragHelper: SwipeAndDragHelper? = null
    private var homeAppsLayout: LinearLayout? = null
    private var workSpaceLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { it ->
            param1 = it.getBoolean("param1")
        }
        Timber.e("on Create")
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

    }

    companion object {

        @JvmStatic
        fun newInstance(isWorkSpace: Boolean) =
            AppsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("param1", isWorkSpace)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies a query kept across screens in GoApplication.searchQuery. setQuery with submit
        // true goes through the query listener, and the explicit filter calls then apply the query
        // to the adapters for the current mode. Nothing runs when no query is stored.
        GoApplication.searchQuery?.let {
            appsSearchView?.setQuery(it, true)
            if (param1 == true) {
                workspaceAdapter?.filter?.filter(GoApplication.searchQuery)
            } else {
                homeAdapter?.filter?.filter(GoApplication.searchQuery)
                nativeAppsAdapter?.filter?.filter(GoApplication.searchQuery)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAppsBinding.inflate(inflater, container, false)
        rootHomeView = binding?.root
        setHasOptionsMenu(true)
        Timber.e("on Create view")
        // Tied to the view's lifecycle and always enabled, so back presses post closeApps for the
        // host instead of popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    EventRepo.closeApps.postValue(true)
                }

            }
        )

        initViews()
        addObservers()
        InforAnalytics.trackPage(
            Constants.Analytics.Page.MY_APPS.value,
            viewLifecycleOwner.lifecycle
        )
        addSearchViewImplementation()
        return rootHomeView
    }

    private fun addSearchViewImplementation() {
        // Gaining focus turns off item swiping and pull-to-refresh; the close listener and the
        // clear button turn them back on.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
        appsSearchView?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                swipeAndDragHelper?.setSwipeable(false)
                swipeRefreshLayout?.isEnabled = false
            }
        }

        // Returning false lets SearchView run its default close after swiping and refresh are
        // re-enabled and the keyboard is hidden.
        appsSearchView?.setOnCloseListener {
            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true
            swipeRefreshLayout?.refreshDrawableState()
            appsSearchView?.let {
                it.hideKeyboard()
            }
            appsSearchView?.clearFocus()
            false
        }

        // The clear button resets the stored query and replaces the close listener with one that
        // returns true, which consumes later close events. It then submits an empty query, so all
        // adapters drop their filter, and reloads applications and favourites through the view
        // model.
        appsSearchView?.findViewById<AppCompatImageView>(androidx.appcompat.R.id.search_close_btn)?.setOnClickListener {
            GoApplication.searchQuery = null
            appsSearchView?.setOnCloseListener(SearchView.OnCloseListener {
                true
            })
            appsSearchView?.setQuery("", true)
            swipeAndDragHelper?.setSwipeable(true)
            swipeRefreshLayout?.isEnabled = true
            appsSearchView?.let {
                it.hideKeyboard()
            }
            mainViewModel.loadApplications()
            mainViewModel.loadFavourites()
            appsSearchView?.clearFocus()
        }

        // Int.MAX_VALUE removes the width cap, so the search box can stretch across its parent.
        appsSearchView?.maxWidth = Int.MAX_VALUE
        // Assumes current activity is the searchable activity
        appsSearchView?.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))
        // Submitting and every text change filter all three adapters whatever the mode, so the
        // hidden lists are filtered too.
        appsSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                homeAdapter?.filter?.filter(query)
                workspaceAdapter?.filter?.filter(query)
                nativeAppsAdapter?.filter?.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                homeAdapter?.filter?.filter(newText)
                workspaceAdapter?.filter?.filter(newText)
                nativeAppsAdapter?.filter?.filter(newText)
                return true
            }

        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routes the Up button through the back dispatcher, so it reaches the callback
                // registered in onCreateView.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addObservers() {
        // The spinner follows appsProgress, and each list observer below posts false once its data
        // arrives.
        EventRepo.appsProgress.observe(viewLifecycleOwner) {
            swipeRefreshLayout?.isRefreshing = it
        }

        if (param1 == true) {
            // In workspace mode, the workspace list replaces the view-model copy and feeds both
            // adapters; null emissions are ignored.
            Repository.workspaceList.observe(viewLifecycleOwner) {
                it?.let {
                    mainViewModel.workspaceArray = it
                    workspaceAdapter?.updateData(mainViewModel.workspaceArray)
                    homeAdapter?.updateData(mainViewModel.workspaceArray)
                    EventRepo.appsProgress.postValue(false)
                }
            }
        } else {
            Repository.appsList.observe(viewLifecycleOwner) {
                it?.let {
                    // Apps pass through Utils.removeInboxOrNCFromList before being stored,
                    // matching the initial data given to homeAdapter.
                    mainViewModel.appsArray = Utils.removeInboxOrNCFromList(it)
                    homeAdapter?.updateData(mainViewModel.appsArray)
                    EventRepo.appsProgress.postValue(false)
                }
            }

            Repository.nativeAppList.observe(viewLifecycleOwner) {
                it?.let {
                    // Clearing and refilling the shared list keeps the adapter's reference valid.
                    // The apps section is only ever made visible here, so an empty list leaves it
                    // as it was.
                    nativeAppList.clear()
                    nativeAppList.addAll(it)
                    nativeAppsAdapter?.updateData(nativeAppList)
                    if (it.size != 0) {
                        homeAppsLayout?.setVisibilityFromBool(true)
                    }
                }
            }
        }

    }

    private fun initViews() {
        homeAppsLayout = rootHomeView?.findViewById(R.id.layoutApps)
        workSpaceLayout = rootHomeView?.findViewById(R.id.layoutWorkSpace)
        swipeRefreshLayout = rootHomeView?.findViewById(R.id.swipe_container_apps)
        appsList = rootHomeView?.findViewById(R.id.AppsList)
        nativeAppRecyclerView = rootHomeView?.findViewById(R.id.NativeAppList)
        workspaceRecyclerView = rootHomeView?.findViewById(R.id.WorkSpaceList)
        appsSearchView = rootHomeView?.findViewById(R.id.appsSearchView)

        // Pull-to-refresh reloads the user profile, admin settings and applications; the spinner
        // stops when an observer posts false.
        swipeRefreshLayout?.setOnRefreshListener {
            mainViewModel.getUserProfile()
            mainViewModel.loadAdminSettings()
            mainViewModel.loadApplications()
        }

        // Workspace mode shows the workspace section and sets the apps section to GONE; otherwise
        // it does the reverse.
        if (param1 == true) {
            workSpaceLayout?.setVisibilityFromBool(true)
            homeAppsLayout?.setVisibilityFromBool(false)
        } else {
            workSpaceLayout?.setVisibilityFromBool(false)
            homeAppsLayout?.setVisibilityFromBool(true)
        }

        // Starts from the view-model apps filtered by Utils.removeInboxOrNCFromList; the observers
        // replace this data when Repository emits.
        homeAdapter =
            HomeAdapter(
                requireContext(),
                actionCallBacks,
                Utils.removeInboxOrNCFromList(mainViewModel.appsArray),
                false,
                param1 ?: false
            )

        appsList?.layoutManager = LinearLayoutManager(context)
        appsList?.itemAnimator = DefaultItemAnimator()
        appsList?.adapter = homeAdapter

        nativeAppsAdapter =
            NativeAppsAdapter(
                requireContext(),
                nativeAdapterCallBack,
                nativeAppList
            )

        nativeAppRecyclerView?.layoutManager = LinearLayoutManager(context)
        nativeAppRecyclerView?.itemAnimator = DefaultItemAnimator()
        nativeAppRecyclerView?.adapter = nativeAppsAdapter

        // Starts from the unfiltered apps array until the workspace list arrives.
        workspaceAdapter =
            HomeAdapter(
                requireContext(),
                actionCallBacks,
                mainViewModel.appsArray,
                false,
                param1 ?: false
            )
        workspaceRecyclerView?.layoutManager = LinearLayoutManager(context)
        workspaceRecyclerView?.itemAnimator = DefaultItemAnimator()
        workspaceRecyclerView?.adapter = workspaceAdapter
    }

    /**
     * Native app adapter click handler
     */
    private val nativeAdapterCallBack = object : NativeAppsAdapter.ActionCallBacks {
        // Property initialisers run at construction, so this handler and actionCallBacks exist
        // before initViews passes them to the adapters. A tap records an analytics event and posts
        // the model for the host to open.
        override fun onClicked(nativeAppModel: NativeAppModel) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.NATIVE_APP.value)
            EventRepo.nativeAppArgs.postValue(nativeAppModel)
        }
    }


    /**
     * Apps adapter click handler
     */
    private val actionCallBacks = object : HomeAdapter.ActionCallBacks {
        // Logs the tap with the name, logical id and a type: applicationTypeId "1" and "2" map to
        // the two named types, and anything else maps to external.
        override fun onClicked(homeModel: HomeModel, isSeeMore: Boolean, isWorkSpace: Boolean) {
            InforAnalytics.trackPageEvent(
                Constants.Analytics.Event.CONTENT_APP.value,
                hashMapOf(
                    "name" to (homeModel.productName ?: ""),
                    "lid" to (homeModel.logicalId),
                    "type" to when (homeModel.applicationTypeId) {
                        "1" -> "infor"
                        "2" -> "non-infor"
                        else -> "external"
                    }
                )
            )
            val packageName: String = homeModel.logicalId
            Timber.e("PACKAGE: $packageName")
            // A logical id containing "daf" in any letter case, such as "X_DAF", opens a fixed
            // native-app entry instead of the content screen.
            if (packageName.lowercase(Locale.ROOT).contains("daf")) {
                val nativeAppModel = NativeAppModel("0000012")
                nativeAppModel.appSchema = "lid://infor.daf.daf"
                nativeAppModel.appName = "Infor Document Management"
                EventRepo.nativeAppArgs.postValue(nativeAppModel)
            } else
                navigateContentFragment(homeModel)
        }

        override fun onSearchDone(filteredList: ArrayList<HomeModel>, searchText: CharSequence?) {

        }
    }

    //Navigates to content fragment
    private fun navigateContentFragment(homeModel: HomeModel) {
        Timber.e("ContentApp $homeModel")
        // Builds the content-app arguments with Helper and adds a start-mode int of 0. The
        // arguments are set synchronously with value rather than postValue, so this must run on
        // the main thread, as click callbacks do.
        val args = Helper.getContentAppArgs(homeModel)
        args.putInt(
            "inforStartMode",
            0
        )
        EventRepo.contentAppArgs.value = args
    }



}
