/*
 * A no-op callback that takes a non-null String response and discards it.
 */
package com.branerix.go.repository

import retrofit2.Response

internal object DrillBackLinkCallback : (Response<String>) -> Unit {
    override fun invoke(response: Response<String>) {
        // do nothing
    }
}
