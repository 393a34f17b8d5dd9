/*
 * Gson model that ties a field name to its FieldValue and an id; its toString prints all three of
 * these properties.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdditionalProp1(

    @SerializedName("fieldName")
    val fieldName: String,

    @SerializedName("fieldValue")
    val fieldValue: FieldValue,

    @SerializedName("id")
    val id: String

) {

    override fun toString(): String {
        return "AdditionalProp1(fieldName=$fieldName, fieldValue=$fieldValue, id=$id)"
    }

}
