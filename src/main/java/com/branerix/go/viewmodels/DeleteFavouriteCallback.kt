/*
 * On a successful delete, records the removed favourite's position and then reloads favourites.
 */
package com.branerix.go.viewmodels

import com.branerix.go.models.FavoriteModel
import com.branerix.go.utils.SingleLiveEvent

import retrofit2.Response

internal class DeleteFavouriteCallback(

        private val model: MainViewModel,

        private val favouriteId: String

) :

        (Response<String>?) -> Unit {

    override fun invoke(r: Response<String>?) {

        if (r?.isSuccessful == true) {

            // The position is read from the current favArray before loadFavourites runs; it is -1
            // when no entry has this id.
            model.deletedFavouritePosition.value = model.favArray.indexOfFirst { it.favoriteId == favouriteId }

            model.loadFavourites()

        }

    }

}
