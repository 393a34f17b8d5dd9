/*
 * Gson model grouping a name with its nested FieldsFedSub entries read from the fields key.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FieldsFed(
    @SerializedName("name")
    val name: String,
    @SerializedName("fields")
    val fields: List<FieldsFedSub>
)
