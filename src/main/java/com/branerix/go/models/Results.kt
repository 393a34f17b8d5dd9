/*
 * Gson target for a list of Hits plus the JSON key object_type.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Results(
    @SerializedName("hits")
    val hits: List<Hits>,
    @SerializedName("object_type")
    val object_type: String
)
