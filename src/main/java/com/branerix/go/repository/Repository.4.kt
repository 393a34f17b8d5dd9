package com.branerix.go.repository

import androidx.lifecycle.MutableLiveData
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.FavoriteModel
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

object Repository {
    /*
     * Live data holding the aggregated favorites list
     */
    var favouriteList = MutableLiveData<ArrayList<FavoriteModel>>()

    /**
     * The singleton of [SharedPrefManger] that applies to the repository
     */
    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.instance)

    /*
     * Updates the favorites live data and sorts it in order by [FavoriteModel.displayOrder]
     *
     * @param favList The new favorites list
     */
    private fun postFavValue(favList: ArrayList<FavoriteModel>?) {
        if (favList != null) {
            // The comparator unboxes displayOrder with !!, so any entry with a null displayOrder
            // throws here and nothing is posted. Subtracting the ints gives ascending order, e.g.
            // orders 3 and 1 compare as 2, placing 1 first.
            favList.sortWith(
                Comparator { fav1, fav2 ->
                    fav1.displayOrder!!.toString().toInt() - fav2.displayOrder!!.toString().toInt()
                }
            )
            favouriteList.postValue(favList)
        } else {
            favouriteList.postValue(null)
        }
    }

    /**
     * Delete a single favourite item and invoke callback, callback should bind to views to handle erorrs,
     * [deleteFavouritesCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param favouriteId        The unique identification number of the favorite to be deleted
     * @param onRequestComplete  The callback executed after response received from backend
     */
    suspend fun deleteFavourites(
        apiService: GoApiService?,
        favouriteId: String,
        onRequestComplete: (Response<String>?) -> Unit = { deleteFavouritesCallback(it) }
    ) {
        // The no-internet message is written with value rather than postValue, so this check has
        // to run on the main thread before any dispatcher switch.
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        try {
            val reqApiCall: Response<String>? =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.deleteFavouriteV2(Helper.getAuthHeader(), favouriteId)
                } else {
                    apiService?.deleteFavourite(Helper.getAuthHeader(), favouriteId)
                }

            // The result handler is switched to the main thread, so the callback and any live data
            // it touches run there even though the request ran on the caller's context.
            withContext(Dispatchers.Main) {
                deleteFavouritesResult(reqApiCall, onRequestComplete, apiService, favouriteId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Both network failures and exceptions thrown by the result handler end up here, so
            // the callback may already have run once before it is called again with null.
            onRequestComplete(null)
        }
    }

    /**
     * Asynchronously re-order favourite, callback should bind to views to handle erorrs,
     * [reOrderFavouritesCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param inputData          Input array containing the old position and new position
     * @param onRequestComplete  The callback executed after response received from backend
     */
    suspend fun reOrderFavourites(
        apiService: GoApiService?,
        inputData: Array<Int>,
        onRequestComplete: (Response<String>?) -> Unit = { reOrderFavouritesCallback(it) }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }
        // The array must hold exactly the old position then the new position; any other size ends
        // the call with a null response.
        if (inputData.size != 2) {
            onRequestComplete(null)
            return
        }
        // inputData[0] indexes the current live list directly, so an index outside the list throws
        // before any request is sent. If the list itself is null, nothing is sent and the callback
        // is never invoked.
        val favourite: FavoriteModel? =
            favouriteList.value?.get(inputData[0])
        val favId = favourite?.favoriteId

        // When the favourite or its id is missing the method returns without calling
        // onRequestComplete, unlike every other early exit here.
        if (favId != null) {
            val params = HashMap<String, Any>()
            // favoriteId is parsed as an int here, and a non-numeric id throws outside the try
            // block.
            params["FavoriteId"] = favId.toInt()
            // The list position is zero-based while the request's DisplayOrder is one-based, so
            // moving an item to index 2 sends DisplayOrder 3.
            params["DisplayOrder"] = (inputData[1] + 1)
            Timber.d(params.toString())
            val dataInputModel: String = JSONObject(params as Map<*, *>).toString()
            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json"), dataInputModel)
            try {
                val reqApiCall: Response<String>? =
                    if (sharedPrefManger.inforGoUsePortalV2) {
                        apiService?.reOrderFavouriteV2(Helper.getAuthHeader(), body)
                    } else {
                        apiService?.reOrderFavourite(Helper.getAuthHeader(), body)
                    }
                withContext(Dispatchers.Main) {
                    reOrderFavouritesResult(reqApiCall, inputData, favourite, onRequestComplete)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onRequestComplete(null)
            }
        }
    }

    /**
     * Add new favourite item and invoke callback, callback should bind to views to handle erorrs,
     * [addFavouriteCallback] invoked if onRequestComplete not assigned
     *
     * @param apiService         An initialized instance of [GoApiService] to make the request
     * @param favouriteName      The name of the favorite to be added
     * @param applicationId      The unique identification number of the application which favorite item to be added
     * @param onRequestComplete  The callback invoked after response received from backend
     */
    suspend fun addFavourite(
        apiService: GoApiService?,
        favouriteName: String,
        url: String?,
        shortCutContext: String,
        applicationName: String?,
        applicationId: String?,
        applicationType: Int,
        onRequestComplete: (Response<String>?) -> Unit = { addFavouriteCallback(it) }
    ) {
        if (!Utils.isNetworkAvailable()) {
            EventRepo.errorMessageResource.value = R.string.err_no_internet
            onRequestComplete(null)
            return
        }

        val params = JSONObject()
        params.put("Name", favouriteName)
        // With an empty shortcut context the caller's url is stored as an absolute link; otherwise
        // the shortcut context is stored as a relative one.
        if(shortCutContext.isEmpty()){
            params.put("Url", url)
            params.put("isAbsoluteURL", true)
        }else{
            params.put("Url", shortCutContext)
            params.put("isAbsoluteURL", false)
        }
        params.put("ApplicationName", applicationName)
        // The portal V2 backend expects the application id under LogicalId rather than
        // ApplicationId, and this must match the endpoint chosen below.
        if(sharedPrefManger.inforGoUsePortalV2)
            params.put("LogicalId", applicationId)
        else
            params.put("ApplicationId", applicationId)
        params.put("ApplicationType", applicationType)
        val dataInputModel: String = params.toString()
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), dataInputModel)
        try {
            val reqApiCall: Response<String>? =
                if (sharedPrefManger.inforGoUsePortalV2) {
                    apiService?.addFavouriteV2(Helper.getAuthHeader(), body)
                } else {
                    apiService?.addFavourite(Helper.getAuthHeader(), body)
                }

            withContext(Dispatchers.Main) {
                addFavouriteResult(reqApiCall, onRequestComplete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete(null)
        }
    }

}
