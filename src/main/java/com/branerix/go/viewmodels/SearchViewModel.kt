/*
 * Holds the search screen's state as SingleLiveEvent fields that views observe, and fills them
 * from Repository calls. On creation it builds the API service when a base URL is stored and
 * starts fetching the search context. getConfiguredApplications reads that cached context and
 * keeps the searchable applications the user is provisioned for. getTypeAhead and fedSearch raise
 * searchPopProgress at once, run the Repository call on a main-dispatcher scope and post the
 * outcome from its callback.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.ViewModel
import com.branerix.go.models.Applications
import com.branerix.go.models.ApplicationsFed
import com.branerix.go.models.FacetsFed
import com.branerix.go.models.FedResponse
import com.branerix.go.models.Filters
import com.branerix.go.models.ProvisionedApps
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class SearchViewModel : ViewModel() {

    var searchQuery = SingleLiveEvent<String>()
    var searchStatus = SingleLiveEvent<Int>()
    var selectedSpinnerApplication = SingleLiveEvent<Applications>()
    var selectedApplicationFilter = SingleLiveEvent<List<FacetsFed>>()
    var selectedApplicationObjectType = SingleLiveEvent<String>()
    var fedSearchResult = SingleLiveEvent<FedResponse>()
    var getTypeAheadLoaded = SingleLiveEvent<Boolean>()
    var favouritesProgress = SingleLiveEvent<Boolean>()
    /**
     * Supervisor job, so a failing launch does not cancel the other launches in serviceScope.
     */
    private val viewModelJob = SupervisorJob()
    var errorMessage = SingleLiveEvent<String>()
    var errorMessageResource = SingleLiveEvent<Int>()
    var errorAction = SingleLiveEvent<String>()
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    var searchPopProgress = SingleLiveEvent<Boolean>()
    /**
     * Stays null when no base URL is stored, and is then passed to Repository as null.
     */
    private var apiService: GoApiService? = null

    var configuredApplication = SingleLiveEvent<ArrayList<Applications>>()

    init {
        // Search status starts at 0 for each new view model.
        searchStatus.postValue(0)
        if (Repository.sharedPrefManger.baseUrl != "")
            apiService =
                ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)

        searchGetContext()
    }

    fun searchGetContext() {
        serviceScope.launch {
            Repository.getSearchContext(apiService) { response ->
                if (response != null && response.isSuccessful) {
                    Timber.e("Get context success")
                } else {
                    Timber.e("Get context error")
                }
            }
        }
    }

    fun getConfiguredApplications() {
        Timber.e("get Configured applications")
        // Reads the cached search context. searchGetContext runs asynchronously, so this may still
        // be null, and then nothing is posted.
        var getSearchContext = Repository.sharedPrefManger.searchContextResponse
        var temp = ArrayList<Applications>()
        if (getSearchContext != null) {
            getSearchContext.result.tenantModel.applications.forEach {
                if (it.searchTargets.isNotEmpty())
                    temp.add(it)
            }

            var provisionedApps = Repository.sharedPrefManger.getappslistLogicalIdResponse()
            // Two fixed entries are appended to the provisioned list so their applications count
            // as configured.
            provisionedApps.add(ProvisionedApps("Infor Document Management", "lid://infor.daf.daf"))
            provisionedApps.add(ProvisionedApps("OS Portal", "lid://infor.social.1"))

            var configuredApp = ArrayList<Applications>()
            temp.forEach {
                // An application is kept only if it has search targets and its logicalId matches a
                // provisioned entry. For example, of two searchable applications, one matching a
                // provisioned logical id and one not, only the first is posted.
                if (provisionedApps.any { app -> app.logicalId == it.logicalId }) {
                    configuredApp.add(it)
                }
            }

            configuredApplication.postValue(configuredApp)
        }
    }

    fun getTypeAhead(searchString: String) {
        // Set with value, not postValue, so this must be called on the main thread. The callback
        // clears it with postValue.
        searchPopProgress.value = true
        serviceScope.launch {
            Repository.getTypeAhead(apiService, searchString) { response ->
                if (response != null && response.isSuccessful) {
                    searchPopProgress.postValue(false)
                    getTypeAheadLoaded.postValue(true)
                    // A successful HTTP response whose body holds this error marker is still
                    // treated as a failure. The later false replaces the true if both posts arrive
                    // before the main thread dispatches them.
                    if (response.body()?.contains("E_UNEXPECTED_ERROR") == true) {
                        searchPopProgress.postValue(false)
                        getTypeAheadLoaded.postValue(false)
                    }
                } else {
                    searchPopProgress.postValue(false)
                    getTypeAheadLoaded.postValue(false)
                }
            }
        }
    }

    fun fedSearch(searchString: String, url: String, filter: Filters?) {
        searchPopProgress.value = true
        serviceScope.launch {
            // Prefixes the tenant id, so tenant "T1" and url "/search" give "/T1/search".
            var tenantUrl: String =
                "/" + Repository.sharedPrefManger.defaultServerModel?.tenantId + url;
            Repository.getFedSearch(apiService, filter, searchString, tenantUrl!!) { response ->
                if (response != null && response.isSuccessful) {
                    searchPopProgress.postValue(false)
                    fedSearchResult.postValue(response.body())
                } else {
                    // A failed search posts no result; only the progress flag is cleared.
                    searchPopProgress.postValue(false)
                    Timber.e("Search Fed not successfull " + response)
                }
            }
        }
    }

    fun setApplicationFilter(fedResponse: FedResponse) {

        // Expects the first application to be an ApplicationsFed with at least one result. It
        // takes the object type from that first result and the facets from the same application.
        selectedApplicationObjectType.postValue((fedResponse.applications[0] as ApplicationsFed).results[0].objectType)
        selectedApplicationFilter.postValue((fedResponse.applications[0] as ApplicationsFed).facets)

    }
}
