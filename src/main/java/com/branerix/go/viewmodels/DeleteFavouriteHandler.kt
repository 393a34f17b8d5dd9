/*
 * Retrofit callback for removing a favourite: it always clears the progress flag, and only a
 * non-null, successful response empties favoriteContext and unsets the favourite flag.
 */
package com.branerix.go.viewmodels

import retrofit2.Response

class DeleteFavouriteHandler(private val viewModel: ContentAppViewModel) :
    Function1<Response<String>?, Unit> {
    override fun invoke(p1: Response<String>?) {
        viewModel.progressState.postValue(false)
        if (p1 != null && p1.isSuccessful) {
            viewModel.favoriteContext = ""
            viewModel.isFavourite.value = false
        }
    }
}
