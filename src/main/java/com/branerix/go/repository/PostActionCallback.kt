/*
 * A no-op callback matching the post-action completion signature.
 */
package com.branerix.go.repository

import retrofit2.Response

object PostActionCallback : (Response<String>?, Boolean) -> Unit {
    override fun invoke(p1: Response<String>?, p2: Boolean) {

    }
}
