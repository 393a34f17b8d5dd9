/*
 * Applies a favourites reorder after the server response arrives. On success, an error message
 * parsed from the body is published, then the cached favourites list is edited in place. A null or
 * failed response goes to Repository.errorResponse instead, and the callback runs last either way.
 */
package com.branerix.go.repository

import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.models.FavoriteModel

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

import retrofit2.Response

import timber.log.Timber

class ReOrderFavouritesCompletion(
    private val response: Response<String>?,
    private val inputData: Array<Int>,
    private val targetModel: FavoriteModel,
    private val onRequestComplete: (Response<String>?) -> Unit
){
    suspend operator fun CoroutineScope.invoke() {
        if (response?.isSuccessful == true) {
            Timber.d(response.body())
            // A successful body can still carry an error message, and only a non-null message is
            // set.
            response.body()?.let { JSONObject(it)
                .getErrorMessage() }?.let { EventRepo.errorMessage.value = it }
            (Repository.favouriteList.value as ArrayList<FavoriteModel>?)
                ?.removeAt(inputData[0])
            (Repository.favouriteList.value as ArrayList<FavoriteModel>?)
                ?.add(inputData[1], targetModel)
            // The list was changed in place, so the value is set again to publish the move;
            // inputData [2, 0] moves index 2 to the front.
            Repository.favouriteList.value = Repository.favouriteList.value
        } else {
            Repository.errorResponse(response?.code(), response?.errorBody()?.string())
        }
        onRequestComplete(response)
    }
}
