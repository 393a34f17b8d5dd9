package com.branerix.analytics.models

//Don't Modify
data class AuthToken(
    var accessToken: String? = null,
    var tokenType: String? = null,
    var expiresIn: Long? = null,
    var refreshToken: String? = null,
    var statusCode: Int? = null
)
