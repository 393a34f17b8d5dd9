/*
 * Gson model pairing an access token with its expiresAt number.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("expiresAt")
    val expiresAt: Long
)
