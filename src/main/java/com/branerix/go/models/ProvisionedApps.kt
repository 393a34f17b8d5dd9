/*
 * Maps a JSON object's ProductName and LogicalId keys into two read-only strings.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class ProvisionedApps(
    @SerializedName("ProductName")
    val productName: String,
    @SerializedName("LogicalId")
    val logicalId:String)
