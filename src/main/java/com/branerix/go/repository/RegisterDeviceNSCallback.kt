/*
 * A no-op callback matching the device registration completion signature.
 */
package com.branerix.go.repository

import retrofit2.Response

object RegisterDeviceNSCallback : (Response<String>?) -> Unit {
    override fun invoke(p1: Response<String>?) {

    }
}
