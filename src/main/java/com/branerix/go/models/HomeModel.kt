/*
 * Gson-mapped record for one application entry, with the JSON key for each field set by its
 * @SerializedName annotation.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HomeModel(
    @SerializedName("SiteId") var siteId: String? = null,
    @SerializedName("ApplicationTypeId") var applicationTypeId: String? = null,
    @SerializedName("ProductName") var productName: String? = null,
    @SerializedName("ProductDescription") var productDescription: String? = null,
    @SerializedName("LogicalId") var logicalId: String,
    @SerializedName("IconUrl") var iconUrl: String? = null,
    @SerializedName("ApplicationUrl") var applicationUrl: String,
    @SerializedName("SiteGuid") var siteGuid: String? = null,
    @SerializedName("FallbackLogicIds") var fallbackLogicIds: ArrayList<String>? = null,
    @SerializedName("IsHomepages") var IsHomepages: Boolean? = false,
    @SerializedName("ApplicationVersion") var applicationVersion: String? = null,
    @SerializedName("isAbsoluteURL") var isAbsoluteURL: Boolean? = null,
    @SerializedName("DeviceModelSupport") var deviceModelSupport: Int? = null,
    @SerializedName("Hide") var hide: Boolean? = null,
    var isNotificationEnable: Boolean? = null
)
