package com.branerix.go.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Only LogicalId and ApplicationUrl lack defaults, so Kotlin callers must pass them; Gson may
 * still leave them null. isNotificationEnable has no SerializedName, so Gson maps it by its field
 * name. IsHomepages defaults to false only for Kotlin constructor calls.
 */
data class HomeModel(
    @SerializedName("SiteId") var SiteId: String? = null,
    @SerializedName("ApplicationTypeId") var ApplicationTypeId: String? = null,
    @SerializedName("ProductName") var ProductName: String? = null,
    @SerializedName("ProductDescription") var ProductDescription: String? = null,
    @SerializedName("LogicalId") var LogicalId: String,
    @SerializedName("IconUrl") var IconUrl: String? = null,
    @SerializedName("ApplicationUrl") var ApplicationUrl: String,
    @SerializedName("SiteGuid") var SiteGuid: String? = null,
    @SerializedName("FallbackLogicIds") var FallbackLogicIds: ArrayList<String>? = null,
    @SerializedName("IsHomepages") var IsHomepages: Boolean? = false,
    @SerializedName("ApplicationVersion") var applicationVersion: String? = null,
    @SerializedName("isAbsoluteURL") var isAbsoluteURL: Boolean? = null,
    @SerializedName("DeviceModelSupport") var DeviceModelSupport: Int? = null,
    @SerializedName("Hide") var Hide: Boolean? = null,
    var isNotificationEnable: Boolean? = null
)
