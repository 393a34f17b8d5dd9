/*
 * Reads a status string, two Int codes and a nested Result from JSON keys of the same names.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SearchContextResponse(
        @SerializedName("status") val status: String,
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("statusCode") val statusCode: Int,
        @SerializedName("result") val result: Result
)
