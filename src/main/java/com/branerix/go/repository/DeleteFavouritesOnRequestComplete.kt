package com.branerix.go.repository

import retrofit2.Response

/**
 * Default empty lambda for passing as OnRequestComplete lambda
 */
internal val DeleteFavouritesOnRequestComplete: (Response<String>?) -> Unit = { }
