/*
 * Search screen that offers type-ahead results as the user types. Each non-empty query goes to
 * getTypeAhead, is saved to shared preferences and is posted to viewModel.searchQuery. When
 * getTypeAheadLoaded reports true, a "Show All Results for" label appears; tapping it asks,
 * through EventRepo, for the fed search screen. searchPopProgress and searchStatus switch the
 * label's container between hidden, loading and ready. Back presses and errors leave the screen by
 * posting closeSearch or calling onBackPressed.
 */
package com.branerix.go.fragments

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.extensions.showSnackBar
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.SearchViewModel
import com.branerix.pnservice.PNServiceManager
import timber.log.Timber


/**
 * Argument keys used by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SearchFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SearchFragment : Fragment() {
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it is separate from the view
     * model SearchFedFragment obtains the same way.
     */
    private lateinit var viewModel: SearchViewModel
    private var param1: String? = null
    private var param2: String? = null
    private var searchView: SearchView? = null
    private var searchMenu: MenuItem? = null
    private var rootHomeView: View? = null
    var expandableListView: RecyclerView? = null
    private var fedPopCL: ConstraintLayout? = null
    private var fedPopTV: TextView? = null
    private var fedPopProgress: ProgressBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Needed so the host calls onCreateOptionsMenu, which opens the search field.
        setHasOptionsMenu(true)
        // The enabled callback, bound to this fragment's lifecycle, handles back presses while the
        // fragment is started.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Invalidating the menu makes the host rebuild its options menu before
                    // closeSearch is posted and the keyboard is hidden.
                    requireActivity().invalidateOptionsMenu()
                    Timber.e("onBackPressDispatcher")
                    EventRepo.closeSearch.postValue(true)
                    Utils.hideKeyboard(activity!!)
                }
            })
        Repository.sharedPrefManger.getUserColemanGestureEnabled()

    }




    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated unattached and kept for the view lookups in onActivityCreated.
        rootHomeView = inflater.inflate(R.layout.fragment_search, container, false)
        return rootHomeView
    }

    override fun onResume() {
        super.onResume()
        Repository.sharedPrefManger.getUserColemanGestureEnabled()
    }

    /**
     * Looks up the popup views and registers observers on viewLifecycleOwner. Three observers are
     * added before super.onActivityCreated and getTypeAheadLoaded after it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        fedPopProgress = rootHomeView?.findViewById<ProgressBar>(R.id.pb_fed_popup)
        fedPopTV = rootHomeView?.findViewById<TextView>(R.id.tvFedPop)
        fedPopCL = rootHomeView?.findViewById<ConstraintLayout>(R.id.clfedPop)
        // Tapping the label asks for the fed search screen and marks that it was not opened from
        // the content app screen. SearchFedFragment reads that flag when the back button is
        // pressed.
        fedPopTV?.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SEARCH.value)
            EventRepo.navigateToSearchFed.postValue(true)
            EventRepo.isFromContentAppScreen.postValue(false)
        }
// view model observers
        viewModel.searchPopProgress.observe(viewLifecycleOwner, Observer<Boolean> { b ->
            if (b != null) {
                if (b) {
                    fedPopCL?.visibility = View.VISIBLE
                    fedPopTV?.visibility = View.GONE
                    fedPopProgress?.visibility = View.VISIBLE
                } else {
                    fedPopCL?.visibility = View.VISIBLE
                    fedPopTV?.visibility = View.VISIBLE
                    fedPopProgress?.visibility = View.GONE
                }
            }
        })

        // Any error emission shows the generic error snackbar and then leaves the screen; the
        // emitted string is not shown.
        viewModel.errorAction.observe(viewLifecycleOwner, Observer<String> {
            Timber.e("error onbackpressd")
            fedPopCL.showSnackBar(getString(R.string.msg_err_generic), true)
            activity?.onBackPressed()
        })

        // Status 0 shows the container without its progress bar; 1 and any other value hide the
        // container; null is ignored.
        viewModel.searchStatus.observe(viewLifecycleOwner, Observer<Int> { integer ->
            if (integer != null) {
                if (integer == 0) {
                    fedPopCL?.visibility = View.VISIBLE
                    fedPopProgress?.visibility = View.GONE
                } else if(integer == 1){
                    fedPopCL?.visibility = View.GONE
                } else{
                    fedPopCL?.visibility = View.GONE
                }
            }
        })
        super.onActivityCreated(savedInstanceState)
        viewModel.getTypeAheadLoaded.observe(viewLifecycleOwner, Observer<Boolean>
        { b ->
            if (b != null && b) {
                fedPopTV?.text = "Show All Results for " + viewModel.searchQuery.value
            }
        })
    }

    /**
     * The Up arrow goes through the activity's back handling, which reaches the callback
     * registered in onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                Timber.e("onBackPressMenuItem")
                activity?.onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces any menu items already present with the search menu and opens the search field at
     * once. Unlike SearchFedFragment, no saved query is restored into it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.search_menu, menu)
        val bounds = menu.findItem(R.id.action_search_u)?.icon?.bounds
        Timber.d(bounds.toString())
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
                    searchMenu = menu.findItem(R.id.action_search_u)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                            InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE_SEARCH.value)
                            // Expanding the search field also calls searchGetContext on the view
                            // model.
                            viewModel.searchGetContext()
                            Timber.e("onBackPress Expand")
                            return true
                        }

                        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                            Timber.e("onBackPress Collapse")

                            // Status 0 is posted before leaving, so the searchStatus observer
                            // shows the container without its progress bar.
                            viewModel.searchStatus.postValue(0)

                            activity?.onBackPressed()

                            // Returning false keeps the item expanded while the back navigation
                            // runs.
                            return false
                        }
                    })
        searchMenu?.expandActionView()
        searchView = menu.findItem(R.id.action_search_u)?.actionView as SearchView?
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setSearchableInfo(searchManager?.getSearchableInfo(activity?.componentName))
        searchView?.setOnQueryTextListener(onSearchQuery)

    }

    /**
     * Unsubscribes and disconnects the push service only when it reports a connection. Any
     * exception is discarded so the destroy call completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (PNServiceManager.isConnected()) {
                PNServiceManager.unsubscribeAll()
                PNServiceManager.disconnect()

            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The guided help dialog is closed only when the host is MainActivity. The shared alert dialog
     * is dismissed before the fragment pauses.
     */
    override fun onPause() {
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }

    /**
     * A non-empty query requests type-ahead, is saved and is posted. An empty or null submission
     * hides the container, clears the label and posts the generic error. A change to empty text
     * does nothing; only a null change clears the container.
     */
    private val onSearchQuery: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query != null && query.length > 0) {
                    viewModel.getTypeAhead(query)
                    Repository.sharedPrefManger.searchQuery = query
                    viewModel.searchQuery.postValue(query)
                } else if (query == null || (query.length <= 0)) {
                    fedPopCL?.visibility = View.GONE
                    fedPopTV?.text = ""
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                }

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null && newText.length > 0) {
                    viewModel.getTypeAhead(newText)
                    viewModel.searchQuery.postValue(newText)

                    Repository.sharedPrefManger.searchQuery = newText
                } else if (newText == null) {
                    fedPopCL?.visibility = View.GONE
                    fedPopTV?.text = ""
                }

                return true
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(param1: Void? = null, param2: Void? = null) =
            SearchFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1?.toString())
                    putString(ARG_PARAM2, param2?.toString())
                }
            }
    }
}
