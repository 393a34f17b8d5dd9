/*
 * Holds one app entry mapped to and from JSON by Gson, with each property bound to a capitalized
 * key such as AppSchemaRedirectURL.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Only appGuid must be passed when building this in Kotlin; Gson fills objects without running
 * this constructor, so defaults like -1 apply only to Kotlin-built instances.
 */
data class NativeAppModel (

    @SerializedName("AppGuid")
    var appGuid : String,

    @SerializedName("AppIcon")
    var appIcon : String? = null,

    @SerializedName("AppName")
    var appName : String? = null,

    @SerializedName("AppSchemaRedirectURL")
    var appSchema : String? = null,

    @SerializedName("AppStoreID")
    var appStoreId : String? = null,

    @SerializedName("DeviceType")
    var deviceType : Int? = 0,

    @SerializedName ("AppType")
    var appType: Int? = 0,

    @SerializedName ("DeviceSupport")
    var deviceSupport : Int = -1,

    @SerializedName ("DownloadURL")
    var downloadUrl : String? = null

)
