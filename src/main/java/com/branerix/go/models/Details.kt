/*
 * Gson model pairing an object_type name with its total count.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Details(
    @SerializedName("object_type") val object_type: String,
    @SerializedName("total") val total: Int
)
