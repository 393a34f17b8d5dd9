/*
 * Handles the response to a drill-back link lookup and is passed wherever a (Response<String>?) ->
 * Unit callback is expected. On success it parses the JSON body, stores the returned logical id
 * and favorite context on the view model, and passes a matching app model to prepareArguments. If
 * no app model matches, it shows a permission error. A null or failed response instead hands
 * decodeLink to loadDrillBackLinkFromApi.
 */
package com.branerix.go.viewmodels

import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

internal class DrillBackLinkResponseHandler(
    private val viewModel: ContentAppViewModel,
    private val drillBackLink: String,
    private val decodeLink: String
) : (Response<String>?) -> Unit {
    override fun invoke(response: Response<String>?) {
        // The progress indicator is cleared before any branch, so it also ends on the error and
        // exception paths.
        viewModel.progressState.postValue(false)
        try {
            if (response != null && response.isSuccessful) {
                val resp = JSONObject(response.body()!!)
                val applicationId = resp.optString("ApplicationId")
                if (!applicationId.isNullOrEmpty()) {
                    viewModel.postedApplicationID = resp.optString("logicalId")
                    val DrillbackURL = resp.optString("DrillbackURL")
                    viewModel.postFavoriteContext =
                        if (DrillbackURL.isNullOrEmpty() || DrillbackURL == "null") drillBackLink else DrillbackURL
                    if (!Repository.appsList.value.isNullOrEmpty() && Repository.appsList.value!!.any { it.logicalId == viewModel.postedApplicationID }) {
                        val cAppModel =
                            Repository.appsList.value!!.first { it.logicalId == viewModel.postedApplicationID }
                        viewModel.prepareArguments(cAppModel)
                    } else {
                        // This fallback looks up postLogicalId rather than the id just received.
                        if (Helper.getAppModel(viewModel.postLogicalId) != null) {
                            viewModel.prepareArguments(Helper.getAppModel(viewModel.postLogicalId)!!)
                        } else {
                            EventRepo.errorMessageResource.value =
                                R.string.err_msg_drillback_app_permission
                        }
                    }
                } else {
                    EventRepo.errorMessageResource.value =
                        R.string.err_msg_drillback_app_permission
                }
            } else {
                // A null or unsuccessful response is not parsed; the lookup is handed to
                // loadDrillBackLinkFromApi in the view model's service scope.
                viewModel.serviceScope.launch {
                    viewModel.loadDrillBackLinkFromApi(decodeLink)
                }
            }
        } catch (e: Exception) {
            // Malformed JSON and a null body on a successful response both end here and are only
            // logged.
            Timber.e("Issue with loadDrillback link with api $e")
        }
    }
}
