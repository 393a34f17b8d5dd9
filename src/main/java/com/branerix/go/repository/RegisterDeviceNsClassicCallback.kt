/*
 * Holds a response callback that ignores whatever it receives, including null.
 */
package com.branerix.go.repository

import retrofit2.Response

val registerDeviceNsClassicCallback: ((Response<String>?) -> Unit) = {

}
