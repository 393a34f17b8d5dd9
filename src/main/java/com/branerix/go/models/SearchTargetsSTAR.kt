/*
 * Lists of these fill SearchTypeAheadRequest.searchTargets, and each entry pairs a logicalId with
 * an Int size.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchTargetsSTAR(
        @SerializedName("logicalId") val logicalId: String,
        @SerializedName("size") val size: Int
)
