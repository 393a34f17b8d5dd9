/*
 * Gson wrapper whose only field is the list read from the filters key.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("filters")
    val filters: List<Filters>)
