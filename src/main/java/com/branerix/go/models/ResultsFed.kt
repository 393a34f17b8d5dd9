/*
 * Like Results, but reads camelCase objectType and a HitsFed list.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class ResultsFed(
    @SerializedName("objectType")
    val objectType: String,
    @SerializedName("hits")
    val hits: List<HitsFed>
)
