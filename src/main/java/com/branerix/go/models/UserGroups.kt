/*
 * One group entry parsed by Gson, holding its display text, value and type strings.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserGroups(
    @SerializedName("display")
    val display: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("type")
    val type: String
)
