/*
 * Applies an add-favourite response to Repository.favouriteList. On success it posts any error
 * message carried in the body, then either replaces the list with the "favoriteList" array or
 * appends the single "favorite" object to the current list, sorting by displayOrder each time. A
 * failed or null response goes to Repository.errorResponse. onRequestComplete runs last with the
 * original response in every case, even when parsing throws.
 */
package com.branerix.go.repository

import com.google.gson.Gson
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.extensions.getFavouriteArrayList
import com.branerix.go.models.FavoriteModel

import org.json.JSONObject

import retrofit2.Response

import timber.log.Timber

internal fun handleAddFavouriteResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>?) -> Unit) {
    if (response?.isSuccessful == true) {
        Timber.d(response.body())
        // A successful HTTP response can still carry an error message, which is posted when
        // getErrorMessage returns non-null.
        response.body()?.let { JSONObject(it).getErrorMessage() }
            ?.let { EventRepo.errorMessage.value = it }
        try {
            val json = response.body()?.let { JSONObject(it) }
            var jsonarray = json?.optJSONArray("favoriteList")
            if (jsonarray != null) {
                if (jsonarray.length() > 0) {
                    val favouriteList = jsonarray.toString().getFavouriteArrayList()
                    // displayOrder is compared as a string, so 10 sorts before 2; a null
                    // displayOrder throws and the shared list is left unchanged.
                    favouriteList.sortWith(Comparator { f1: FavoriteModel, f2: FavoriteModel ->
                        f1.displayOrder!!.toString().compareTo(f2.displayOrder!!.toString())
                    })
                    Repository.favouriteList.value = favouriteList
                } else {
                    // An empty array clears the list.
                    Repository.favouriteList.value = ArrayList()
                }
            }

            val newJsonObj = json?.optJSONObject("favorite")
            if (newJsonObj != null) {
                val obj = Gson().fromJson(newJsonObj.toString(), FavoriteModel::class.java)
                val favouriteList = Repository.favouriteList.value
                favouriteList?.add(obj)
                favouriteList?.sortWith(Comparator { f1: FavoriteModel, f2: FavoriteModel ->
                    f1.displayOrder!!.toString().compareTo(f2.displayOrder!!.toString())
                })
                // If the current list is null, add is skipped and this throws, so the catch leaves
                // the list null.
                Repository.favouriteList.value = favouriteList!!
            }
            Timber.d(Repository.favouriteList.value.toString())
            Timber.d("Favorites Size " + Repository.favouriteList.value?.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }
    onRequestComplete(response)
}
