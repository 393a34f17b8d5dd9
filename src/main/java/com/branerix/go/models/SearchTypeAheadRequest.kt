/*
 * Bundles the terms, user language and version with a SearchTargetsSTAR list, which Gson writes as
 * a nested array under searchTargets.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchTypeAheadRequest(
        @SerializedName("searchTargets") val searchTargets: List<SearchTargetsSTAR>,
        @SerializedName("terms") val terms: String,
        @SerializedName("userLanguage") val userLanguage: String,
        @SerializedName("version") val version: Int
)
