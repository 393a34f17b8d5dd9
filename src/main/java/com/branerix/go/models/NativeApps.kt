/*
 * Maps the same app JSON keys as NativeAppModel, except DeviceType, into read-only fields.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key absent from the JSON leaves its field null rather than
 * failing.
 */
data class NativeApps(
    @SerializedName("AppSchemaRedirectURL")
    val appSchemaRedirectURL: String? = null,
    @SerializedName("AppStoreID")
    val appStoreID: String? = null,
    @SerializedName("DownloadURL")
    val downloadURL: String? = null,
    @SerializedName("AppIcon")
    val appIcon: String? = null,
    @SerializedName("DeviceSupport")
    val deviceSupport: Int? = null,
    @SerializedName("AppType")
    val appType: Int? = null,
    @SerializedName("AppName")
    val appName: String? = null,
    @SerializedName("AppGuid")
    val appGuid: String? = null
)
