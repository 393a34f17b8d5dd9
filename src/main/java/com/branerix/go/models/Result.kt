/*
 * Gson target holding a generation string, a TenantModel and an integer maxResultWindow.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("generation")
    val generation: String,
    @SerializedName("tenantModel")
    val tenantModel: TenantModel,
    @SerializedName("maxResultWindow")
    val maxResultWindow: Int
)
