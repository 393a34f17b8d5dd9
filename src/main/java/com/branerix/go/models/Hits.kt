/*
 * Gson model of one result with an id, a list of Properties and a score kept as a string.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Hits(
    @SerializedName("id")
    val id: String,
    @SerializedName("properties")
    val properties: List<Properties>,
    @SerializedName("score")
    val score: String
)
