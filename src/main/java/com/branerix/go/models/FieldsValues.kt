/*
 * Gson model holding three lists under keys additionalProp1, additionalProp2 and additionalProp3,
 * where the first and third share element type AdditionalProp1.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FieldsValues(
    @SerializedName("additionalProp1")
    val additionalProp1: List<AdditionalProp1>,
    @SerializedName("additionalProp2")
    val additionalProp2: List<AdditionalProp2>,
    @SerializedName("additionalProp3")
    val additionalProp3: List<AdditionalProp1>
)
