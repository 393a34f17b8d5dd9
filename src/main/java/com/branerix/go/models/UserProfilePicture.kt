/*
 * Gson model of a user's picture paths, one per image size plus the original.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Each annotation string must match the JSON key exactly, including cdnPathOrginalImage, or that
 * field is not read.
 */
data class UserProfilePicture(
    @SerializedName("cdnPath")
    val cdnPath: String,
    @SerializedName("cdnPathLargeImage")
    val cdnPathLargeImage: String,
    @SerializedName("cdnPathLarge4XImage")
    val cdnPathLarge4XImage: String,
    @SerializedName("cdnPathSmallImage")
    val cdnPathSmallImage: String,
    @SerializedName("cdnPathOrginalImage")
    val cdnPathOrginalImage: String
)
