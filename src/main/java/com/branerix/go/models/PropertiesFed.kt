package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * One name/value property of a federated search hit.
 */
data class PropertiesFed(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
)
