/*
 * Gson model pairing the searchText with the ApplicationsFed list returned for it.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FedResponse(
    @SerializedName("searchText") val searchText: String,
    @SerializedName("applications") val applications: List<ApplicationsFed>
)
