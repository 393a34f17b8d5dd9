/*
 * Gson model of a user record whose JSON keys are capitalized, so each property repeats that exact
 * key. Every field is a required non-null type except ProfilePhotoPath, which is untyped and
 * defaults to null.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Gson bypasses this constructor, so missing keys can leave non-null properties null.
 */
data class UserDetailLegacy(
    @SerializedName("Email")
    val Email: String,
    @SerializedName("FirstName")
    val FirstName: String,
    @SerializedName("IsColemanUser")
    val IsColemanUser: Boolean,
    @SerializedName("IsTrailModeEnabled")
    val IsTrailModeEnabled: Boolean,
    @SerializedName("LastName")
    val LastName: String,
    @SerializedName("PersonId")
    val PersonId: String,
    @SerializedName("ProfilePhoto")
    val ProfilePhoto: Int,
    @SerializedName("ProfilePhotoPath")
    val ProfilePhotoPath: Any? = null,
    @SerializedName("Status")
    val Status: String,
    @SerializedName("Title")
    val Title: String,
    @SerializedName("UpdatedDate")
    val UpdatedDate: String,
    @SerializedName("UserGUID")
    val UserGUID: String,
    @SerializedName("UserId")
    val UserId: Int,
    @SerializedName("UserName")
    val UserName: String
)
