/*
 * Shows fed search results for the current query and lets the user narrow them by facet filters. A
 * submitted or typed query is saved to shared preferences, posted to viewModel.searchQuery, and
 * getConfiguredApplications is called. Observers then carry the flow: configuredApplication fills
 * the product spinner and selects its first item, selectedSpinnerApplication picks a search URL
 * and calls fedSearch, fedSearchResult builds the hit list and hands the response to
 * setApplicationFilter, and selectedApplicationFilter builds the checkbox rows that the apply
 * button sends back into fedSearch. Views are looked up through rootHomeView in onActivityCreated,
 * so onCreateView must already have inflated it.
 */
package com.branerix.go.fragments

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.adapters.CheckBoxAdapter
import com.branerix.go.adapters.FedSearchAdapter
import com.branerix.go.extensions.hideKeyboard
import com.branerix.go.models.Applications
import com.branerix.go.models.ApplicationsFed
import com.branerix.go.models.FedResponse
import com.branerix.go.models.HitsFed
import com.branerix.go.models.RowModel
import com.branerix.go.models.RowType
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.SearchViewModel
import com.branerix.idm.IDMApplication
import com.branerix.idm.InforIDM
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.google.gson.Gson
import org.json.JSONObject
import timber.log.Timber

/**
 * Argument keys matching the literals that newInstance writes and onCreate reads.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SearchFedFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so this instance is separate
     * from the one SearchFragment obtains the same way.
     */
    lateinit var viewModel: SearchViewModel
    private var searchView: SearchView? = null
    /**
     * Assigned in onCreateView; every findViewById in onActivityCreated goes through it.
     */
    private var rootHomeView: View? = null
    private var fedProgress: ConstraintLayout? = null
    private var fedResultCL: ConstraintLayout? = null
    private var filterCL: ConstraintLayout? = null
    var NoResultCL: ConstraintLayout? = null
    private var filterClose: ImageView? = null
    var searchFilter: ImageView? = null
    private var filterApply: Button? = null
    private var searchSpinner: Spinner? = null
    private var searchMenu: MenuItem? = null
    var fedSearchList: RecyclerView? = null
    /**
     * Built only when the selectedApplicationFilter observer receives non-empty facets; the apply
     * button reads its selected list from here.
     */
    private lateinit var filterAdapter: CheckBoxAdapter
    var expandableListView: RecyclerView? = null
    /**
     * Search endpoint path of the selected spinner application. It starts empty, is updated by the
     * selection observer, and is reused when filters are applied.
     */
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both params null; a null value that newInstance stored is read
        // back as null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Needed so the host calls onCreateOptionsMenu, which opens the search field.
        setHasOptionsMenu(true)
        // The callback is enabled from the start and bound to this fragment's lifecycle, so it
        // takes the back press in place of the default handling while the fragment is started and
        // is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // The posted value tells observers of closeSearchFed whether the screen
                        // was entered from the content app screen (false) or from elsewhere
                        // (true).
                        if(EventRepo.isFromContentAppScreen.value == true){
                            EventRepo.closeSearchFed.postValue(false)
                        }else {
                            Timber.e("onBackPressDispatcher")
                            EventRepo.closeSearchFed.postValue(true)
                        }
                        // The clear_popup_webview flag is posted on every back press, whichever
                        // branch ran above.
                        val bundle = Bundle()
                        bundle.putBoolean("clear_popup_webview",true)
                        EventRepo.popUpWindowArgs.postValue(
                            bundle
                        )
                        Utils.hideKeyboard(requireActivity())

                    }
                }
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String? = null, param2: String? = null) =
                SearchFedFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }

    /**
     * Wires click listeners and LiveData observers. Each observer uses viewLifecycleOwner, so it
     * is dropped when the view is destroyed and registered again with the next view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        fedProgress = rootHomeView?.findViewById(R.id.clfedProgress)
        fedResultCL = rootHomeView?.findViewById(R.id.clFedResult)
        filterCL = rootHomeView?.findViewById(R.id.clSearchFilter)
        NoResultCL = rootHomeView?.findViewById(R.id.clNoResults)
        searchFilter = rootHomeView?.findViewById(R.id.ivSearchFilter)
        searchSpinner = rootHomeView?.findViewById(R.id.sProductType)
        fedSearchList = rootHomeView?.findViewById(R.id.rvSearch)
        expandableListView = rootHomeView?.findViewById(R.id.expandible_listview)
        filterClose = rootHomeView?.findViewById(R.id.closeFilter)
        filterApply = rootHomeView?.findViewById(R.id.btnApplyFilter)
        // Opening the filter panel hides the results and the action bar that holds the search
        // field.
        searchFilter?.setOnClickListener {
            filterCL?.visibility = View.VISIBLE
            fedResultCL?.visibility = View.GONE
            (activity as AppCompatActivity).supportActionBar!!.hide()
        }

        // Closing the filter panel restores the results and the action bar without starting a new
        // search.
        filterClose?.setOnClickListener {
            fedResultCL?.visibility = View.VISIBLE
            (activity as AppCompatActivity).supportActionBar!!.show()
            getActivity()?.getActionBar()?.show()
            filterCL?.visibility = View.GONE
        }

        // Reruns the search with the current query, the stored url and the checked filter rows.
        // This relies on a query having been posted and on the filter adapter having been built.
        filterApply?.setOnClickListener {
            fedResultCL?.visibility = View.VISIBLE
            (activity as AppCompatActivity).supportActionBar!!.show()
            filterCL?.visibility = View.GONE
            viewModel.fedSearch(viewModel.searchQuery.value!!.toString(), url, filterAdapter.selected)
        }

        // Posting the chosen application sends it to the selectedSpinnerApplication observer,
        // which runs a new search for it.
        searchSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.selectedSpinnerApplication.postValue(searchSpinner?.selectedItem as Applications)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // An empty list leaves the spinner as it was. Otherwise the first application is posted as
        // the selection before the adapter is attached.
        viewModel.configuredApplication.observe(viewLifecycleOwner, Observer { spinnerList ->
            val customAdapter = ArrayAdapter<Applications>(requireContext(), R.layout.layout_search_productype, R.id.tvSearchProductType, spinnerList)
            customAdapter.setDropDownViewResource(R.layout.layout_search_productype)
            if (spinnerList.size > 0) {
                viewModel.selectedSpinnerApplication.postValue(spinnerList[0])
                searchSpinner?.adapter = customAdapter
            }

        })


        viewModel.selectedSpinnerApplication.observe(viewLifecycleOwner, Observer { selectedSpinnerItem ->
            if (selectedSpinnerItem != null) {
                // Every search target is checked and the last one whose path contains "search",
                // ignoring case, wins. For example, paths "/api/list" and "/Search/v2" give
                // "/Search/v2". If none match, the previous url is kept, or "" on the first
                // search.
                for (url in selectedSpinnerItem.searchTargets) {
                    if (url.urlPath.contains("search", true)) {
                        this.url = url.urlPath
                    }
                }
                // A null filter list means the search runs unfiltered.
                viewModel.fedSearch(viewModel.searchQuery.value!!, this.url, null)
            }
        })


        //Fed Search Result
        viewModel.fedSearchResult.observe(viewLifecycleOwner, Observer { fedHits ->
            var list = listOf<HitsFed>()
            // A new layout manager is set each time a result arrives.
            fedSearchList?.layoutManager = LinearLayoutManager(context)
            try {

                // Only the first application in the response is used; the hits of all its results
                // are merged into one list.
                val hitsFedList = ArrayList<HitsFed>()
                // An empty applications list or an entry of another type throws here and falls
                // into the catch below, which shows the no-results view.
                for (ka in (fedHits.applications[0] as ApplicationsFed).results) {
                    hitsFedList.addAll(ka.hits)
                }
                // The click callback receives the tapped hit and the application's logicalId. Only
                // the two literal ids below are handled; clicks for any other id do nothing.
                val adapter = FedSearchAdapter(hitsFedList, (fedHits.applications[0] as ApplicationsFed).logicalId) { fedData, logicalId ->
                    if (logicalId == "lid://infor.daf.daf") {
                        // When the IDM app is not enabled, a click on this kind of hit does
                        // nothing.
                        if (Repository.sharedPrefManger.isIDMAppEnabled) {
                            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
                            // Starts the IDM module with the stored session tokens, tenant, server
                            // details, user details serialized to JSON and the access-block flags.
                            // Screen capture is allowed when either the user flag or the admin
                            // flag is set.
                            InforIDM.initIDMApp(
                                requireContext(), Repository.sharedPrefManger.userGuid, Repository.sharedPrefManger.accessToken,
                                Repository.sharedPrefManger.refreshToken, Repository.sharedPrefManger.defaultServerModel!!.tenantId!!,
                                Repository.sharedPrefManger.baseUrl, Repository.sharedPrefManger.defaultServerModel!!.environmentVar,
                                Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl, JSONObject(Gson().toJson(Repository.sharedPrefManger.userDetails)),
                                Repository.sharedPrefManger.userName, Repository.sharedPrefManger.inforGoUsePortalV2,
                                Repository.sharedPrefManger.isScreenCaptureEnabled || Repository.sharedPrefManger.isAdminEnabledScreenCapture,
                                GoApplication.analyticsTrackEventListener, Repository.sharedPrefManger.isSharedWithDevelopers,
                                Repository.sharedPrefManger.blockCameraAccess, Repository.sharedPrefManger.blockMicroPhoneAccess,
                                Repository.sharedPrefManger.blockPhotoLibAccess, Repository.sharedPrefManger.blockLocationAccess
                            )
                            // Hit properties are collected by name; a repeated name keeps its last
                            // value.
                            val taskMap = HashMap<Any?, Any?>().apply {
                                for (property in fedData.properties) {
                                    put(property.name, property.value)
                                }
                            }
                            InforAnalytics.trackPageEvent(Constants.Analytics.Event.ENABLED_IDM_SESSION.value)
                            // Restores the IDM start page saved before the module was last closed
                            // and resets its navigation position to 0 before the document screen
                            // opens.
                            SharedPrefIDMManager.getInstance(requireContext()).setStartPage(SharedPrefIDMManager.getInstance(requireContext()).getStartPageBeforeModuleClosed())
                            IDMApplication.navigationPosition = 0
                            var mainIntent = Intent(context, MainIDMActivity::class.java).apply {
                                // The PID property becomes the DOCUMENT_PID extra, or null when
                                // the hit has no PID.
                                putExtra("DOCUMENT_PID", taskMap["PID"] as String?)
                            }
                            startActivity(mainIntent)
                        }
                    } else if (logicalId == "lid://infor.social.1") {
                        // For the other id, the feedid property is stored as fedAlertTaskID in
                        // shared preferences. MainActivity is then opened with the logicalId as
                        // application_id.
                        val taskMap = HashMap<Any?, Any?>().apply {
                            for (property in fedData.properties) {
                                put(property.name, property.value)
                            }
                        }
                        val mainIntent = Intent(context, MainActivity::class.java)
                        Timber.e("Feed ID " + taskMap["feedid"] as String?)
                        Repository.sharedPrefManger.fedAlertTaskID = taskMap["feedid"] as String?
                        mainIntent.putExtra("application_id", logicalId)
                        startActivity(mainIntent)
                    }
                }
                // Passes the whole response to the view model, which feeds the
                // selectedApplicationFilter observer below.
                viewModel.setApplicationFilter(fedHits)
                fedSearchList?.adapter = adapter
                // The no-results view shows only when the merged hit list is empty.
                NoResultCL?.visibility = if (hitsFedList.isEmpty()) View.VISIBLE else View.GONE
                // Status 1 makes the searchStatus observer show the results panel and hide the
                // keyboard. It is posted on both the success and the failure path.
                viewModel.searchStatus.postValue(1)
            } catch (e: Exception) {
                viewModel.searchStatus.postValue(1)
                NoResultCL?.visibility = View.VISIBLE
                // On failure the filter icon is hidden as well, so filters cannot be opened for a
                // result that could not be read.
                searchFilter?.visibility = View.GONE
            }
        })
        // Builds the filter panel rows. A null or empty facet list hides the filter icon instead.
        viewModel.selectedApplicationFilter.observe(viewLifecycleOwner, Observer { facetData ->
            if (facetData != null && facetData.isNotEmpty()) {
                searchFilter?.visibility = View.VISIBLE
                var RowModelList = ArrayList<RowModel>()
                // The object type selects the facet group: "customer" uses facetData[0], and any
                // other value, including null, uses facetData[1]. An index error is caught and
                // logged, leaving only the rows built before it.
                if ((viewModel.selectedApplicationObjectType.value as String?) == "customer") {
                    try {
                        // The rows come out flat: one TopHeader for the group, then for each
                        // category a CatHeader followed by one ProductRow per value with its
                        // selected state. For example, a category "Region" with values "East" and
                        // "West" gives TopHeader, CatHeader(Region), ProductRow(East),
                        // ProductRow(West).
                        RowModelList.add(RowModel(RowType.TopHeader, facetData[0].type, "", false))
                        facetData[0].fields.forEach { fedData ->
                            RowModelList.add(RowModel(RowType.CatHeader, "", fedData.name, false))
                            fedData.fields.forEach { feduptData ->
                                RowModelList.add(RowModel(RowType.ProductRow, feduptData.name, fedData.name, feduptData.selected))
                            }
                        }

                    } catch (e: Exception) {
                        Timber.e(e.toString())
                    }

                } else {
                    try {
                        RowModelList.add(RowModel(RowType.TopHeader, facetData[1].type, "", false))
                        facetData[1].fields.forEach { fedData ->
                            RowModelList.add(RowModel(RowType.CatHeader, "", fedData.name, false))
                            fedData.fields.forEach { feduptData ->
                                RowModelList.add(RowModel(RowType.ProductRow, feduptData.name, fedData.name, feduptData.selected))
                            }
                        }

                    } catch (e: Exception) {
                        Timber.e(e.toString())
                    }
                }
                try {
                    // The adapter receives the row list and the type of facetData[0], whichever
                    // group built the rows.
                    filterAdapter = CheckBoxAdapter(requireContext(), RowModelList, facetData[0].type)
                    filterAdapter.setList(RowModelList)
                    expandableListView!!.adapter = filterAdapter
                    expandableListView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                } catch (e: Exception) {
                    Timber.e(e.toString())
                }

            } else {
                searchFilter?.visibility = View.GONE
            }
        })
        // A null value is ignored; otherwise true shows the progress overlay and false hides it.
        viewModel.searchPopProgress.observe(viewLifecycleOwner, Observer { F ->
            if (F != null) {
                if (F) {
                    fedProgress?.visibility = View.VISIBLE
                } else {
                    fedProgress?.visibility = View.GONE
                }
            }
        })
        // Status 1 shows the results panel and hides the keyboard; 0 and any other value hide the
        // panel; null is ignored.
        viewModel.searchStatus.observe(viewLifecycleOwner, Observer { F ->
            if (F != null) {
                if (F == 0) {
                    fedResultCL?.visibility = View.GONE
                } else if (F == 1) {
                    fedResultCL?.visibility = View.VISIBLE

                    fedResultCL?.hideKeyboard()
                } else {
                    fedResultCL?.visibility = View.GONE
                }

            }
        })

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it to the container and kept in rootHomeView
        // for onActivityCreated.
        rootHomeView = inflater!!.inflate(R.layout.fragment_search_fed, container, false)

        return rootHomeView
    }

    /**
     * The Up arrow goes through the activity's back handling, which reaches the callback
     * registered in onCreate. The super result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                Timber.e("onBackPressMenuItem")
                getActivity()?.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces any menu items already present with the search menu and opens the search field at
     * once.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.search_menu, menu)
        val drawable: Rect? = menu.findItem(R.id.action_search_u)?.icon?.bounds
        // The icon bounds are only logged at debug level.
        Timber.d((drawable).toString())
        val searchManager = getActivity()?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
        searchMenu = menu.findItem(R.id.action_search_u)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_SEARCH.value)
                Timber.e("onBackPress Expand")


                return true
            }

            // Collapsing the search field counts as leaving the screen. Returning false keeps the
            // item expanded while the back navigation runs.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {

                Timber.e("onBackPress Collapse")
                getActivity()?.onBackPressed()
                return false
            }
        })
        // Expanding the item here fires onMenuItemActionExpand, which records the analytics event.
        searchMenu?.expandActionView()
        searchView = menu.findItem(R.id.action_search_u)
                ?.getActionView() as SearchView?
        searchView?.let {
            (it).maxWidth = Int.MAX_VALUE
            // Assumes current activity is the searchable activity
            it.setSearchableInfo(searchManager?.getSearchableInfo(getActivity()?.componentName))
            it.setOnQueryTextListener(onSearchQuery)
            // Restores the last saved query with submit set to true, so onQueryTextSubmit runs
            // right away and starts the search chain.
            it.setQuery(Repository.sharedPrefManger.searchQuery, true)
        }
    }

    /**
     * Both callbacks save a non-empty query and post it to the view model; empty text is ignored.
     * Only a null submission posts the generic error message.
     */
    private val onSearchQuery = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            if (query != null && query.isNotEmpty()) {
                Repository.sharedPrefManger.searchQuery = query
                viewModel.searchQuery.postValue(query)
                // Refetching the configured applications leads, through the spinner observers, to
                // fedSearch for the posted query.
                viewModel.getConfiguredApplications()
            } else if (query == null) {
                EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
            }
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            if (newText != null && newText.isNotEmpty()) {
                // Each non-empty keystroke refetches the configured applications, so each change
                // can run a new search.
                viewModel.getConfiguredApplications()
                viewModel.searchQuery.postValue(newText)
                Repository.sharedPrefManger.searchQuery = newText

            }
            return true
        }
    }
}
