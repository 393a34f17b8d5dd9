/*
 * Gson model of one email entry, holding its value, its type and whether it is primary.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserEmails(
    @SerializedName("value")
    val value: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("primary")
    val primary: Boolean
)
