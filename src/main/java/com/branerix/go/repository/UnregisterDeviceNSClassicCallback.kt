/*
 * A response callback whose invoke does nothing with the response it receives.
 */
package com.branerix.go.repository

import retrofit2.Response

internal object UnregisterDeviceNSClassicCallback : (Response<String>?) -> Unit {
    override fun invoke(response: Response<String>?) {
    }
}
