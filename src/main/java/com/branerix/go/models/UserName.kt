/*
 * Gson model of a user's family and given names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserName(
    @SerializedName("familyName")
    val familyName: String,
    @SerializedName("givenName")
    val givenName: String
)
