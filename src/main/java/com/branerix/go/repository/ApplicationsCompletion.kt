/*
 * Singleton implementing (Response<String>) -> Unit; it takes a non-null response, so it can be
 * passed directly as a callback.
 */
package com.branerix.go.repository

import retrofit2.Response

internal object ApplicationsCompletion : (Response<String>) -> Unit {

    override fun invoke(response: Response<String>) {

    }
}
