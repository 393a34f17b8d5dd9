/*
 * Gson-mapped search hit with a score, an id and nested PropertiesFed entries.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class HitsFed(
    @SerializedName("score") val score: Double,
    @SerializedName("id") val id: String,
    @SerializedName("properties") val properties: List<PropertiesFed>
)
