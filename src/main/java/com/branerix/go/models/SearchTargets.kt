/*
 * Describes one target by URL path, type, display name and a groupByObject flag, all bound to JSON
 * keys of the same names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchTargets(
        @SerializedName("urlPath") val urlPath: String,
        @SerializedName("type") val type: String,
        @SerializedName("displayName") val displayName: String,
        @SerializedName("groupByObject") val groupByObject: Boolean
)
