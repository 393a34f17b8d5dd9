/*
 * Logs a fixed error line when preparing the favorite context from a decoded link fails.
 */
package com.branerix.go.viewmodels

import timber.log.Timber

internal class FavouriteContextFailureLogger {
    suspend operator fun invoke() {
        Timber.e("Decode Link Prepare Favorite Context fail inner else")
    }
}
