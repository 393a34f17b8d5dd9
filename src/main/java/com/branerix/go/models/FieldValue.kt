/*
 * Gson model carrying a single non-null string read from the JSON key fieldName.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FieldValue(
    @SerializedName("fieldName")
    val fieldName: String
)
