/*
 * A no-op callback matching the reorder completion signature.
 */
package com.branerix.go.repository

import retrofit2.Response

object ReOrderFavouritesCallback : (Response<String>?) -> Unit {
    override fun invoke(p1: Response<String>?) {

    }
}
