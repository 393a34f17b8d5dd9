/*
 * A no-op callback matching the drillback completion signature.
 */
package com.branerix.go.repository

import retrofit2.Response

object PostActionDrillbackCallback : (Response<String>?, Boolean) -> Unit {
    override fun invoke(p1: Response<String>?, p2: Boolean) {

    }
}
