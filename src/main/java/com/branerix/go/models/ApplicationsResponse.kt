/*
 * Gson-mapped response model whose JSON keys are capitalized.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
data class ApplicationsResponse(

    @SerializedName("Status")
    val status: Int? = null,
    @SerializedName("ErrorList")
    val errorList: String? = null,
    @SerializedName("ApplicationSiteList")
    val applicationSiteList: ArrayList<HomeModel>? = null,
    @SerializedName("NativeApps")
    val nativeApps: ArrayList<NativeApps>? = null,
    @SerializedName("PortalUrl")
    val portalUrl: String? = null
)
