/*
 * Gson model of a tenant with its name, id and list of applications.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class TenantModel(
    @SerializedName("tenantName")
    val tenantName: String,
    @SerializedName("applications")
    val applications: List<Applications>,
    @SerializedName("id")
    val id: Int
)
