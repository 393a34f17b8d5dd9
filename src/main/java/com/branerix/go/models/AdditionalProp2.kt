/*
 * Gson model with the same shape as AdditionalProp1: a field name, its FieldValue and an id, all
 * printed by toString.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdditionalProp2(

    @SerializedName("fieldName")
    val fieldName: String,

    @SerializedName("fieldValue")
    val fieldValue: FieldValue,

    @SerializedName("id")
    val id: String

) {

    override fun toString(): String {
        return "AdditionalProp2(fieldName=$fieldName, fieldValue=$fieldValue, id=$id)"
    }

}
