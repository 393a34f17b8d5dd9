/*
 * Pairs a user language with an Int version under JSON keys of the same names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchContextRequest(
        @SerializedName("userLanguage") val userLanguage: String,
        @SerializedName("version") val version: Int
)
