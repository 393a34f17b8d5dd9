/*
 * Groups a Details list with the page_number, page_size and total_records counts, keeping the
 * snake_case JSON keys as property names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Summary (
    @SerializedName("details") val details : List<Details>,
    @SerializedName("page_number") val page_number : Int,
    @SerializedName("page_size") val page_size : Int,
    @SerializedName("total_records") val total_records : Int
)
