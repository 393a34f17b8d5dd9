/*
 * Retrofit callback for adding a favourite: it clears the progress flag whatever the outcome, and
 * sets the favourite flag only on a non-null, successful response.
 */
package com.branerix.go.viewmodels

import retrofit2.Response

class AddFavouriteHandler(private val viewModel: ContentAppViewModel) :
    Function1<Response<String>?, Unit> {
    override fun invoke(p1: Response<String>?) {
        viewModel.progressState.postValue(false)
        if (p1 != null && p1.isSuccessful) {
            viewModel.isFavourite.value = true
        }
    }
}
