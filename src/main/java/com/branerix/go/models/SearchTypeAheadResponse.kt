/*
 * Reads a list of ApplicationsSTA entries, the searchText string and a success flag from JSON keys
 * of the same names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchTypeAheadResponse (
    @SerializedName("applications") val applications : List<ApplicationsSTA>,
    @SerializedName("searchText") val searchText : String,
    @SerializedName("success") val success : Boolean
)
