/*
 * Gson model of a typed group of FieldsFed entries; toString returns only the type.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FacetsFed(
    @SerializedName("type") val type: String,
    @SerializedName("fields") val fields: List<FieldsFed>
) {
    override fun toString(): String {
        return type
    }
}
