/*
 * A no-op callback that accepts a possibly null String response and ignores it.
 */
package com.branerix.go.repository

import retrofit2.Response

internal object ColemanConversationMessagesCallback : (Response<String>?) -> Unit {
    override fun invoke(response: Response<String>?) {
        // do nothing
    }
}
