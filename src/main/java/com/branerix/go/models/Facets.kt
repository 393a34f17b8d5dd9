/*
 * Gson model of a facet: its type, whether it is selected, and its Fields list.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Facets(
    @SerializedName("fields") val fields: List<Fields>,
    @SerializedName("selected") val selected: Boolean,
    @SerializedName("type") val type: String
)
