/*
 * A response callback whose invoke ignores the response it is given.
 */
package com.branerix.go.repository

import retrofit2.Response

internal object UnregisterDeviceNSCallback : (Response<String>?) -> Unit {
    override fun invoke(response: Response<String>?) {
    }
}
