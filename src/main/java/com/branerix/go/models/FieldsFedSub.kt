/*
 * Gson model for one entry with a name, an integer count and a selected flag.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FieldsFedSub(
    @SerializedName("name")
    val name: String,
    @SerializedName("count")
    val count: Int,
    @SerializedName("selected")
    val selected: Boolean
)
