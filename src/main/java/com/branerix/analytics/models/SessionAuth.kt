/*
 * Pairs a fixed session GUID with a reassignable user GUID and token.
 */
package com.branerix.analytics.models

data class SessionAuth(
    val sessionGuid: String,
    var userGuid: String,
    var authToken: AuthToken
)
