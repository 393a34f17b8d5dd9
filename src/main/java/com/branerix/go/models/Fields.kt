/*
 * Gson model pairing a name with a list of Values parsed from JSON.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Fields(
    @SerializedName("name")
    val name: String,
    @SerializedName("values")
    val values: List<Values>
)
