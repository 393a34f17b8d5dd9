/*
 * Gson model of a legacy user-detail reply; ErrorList is Any?, so Gson fills it with generic maps,
 * lists or primitives.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserDetailResponseLegacy(
    @SerializedName("ErrorList")
    val ErrorList: Any? = null,
    @SerializedName("Status")
    val Status: Int,
    @SerializedName("UserDetailList")
    val UserDetailList: List<UserDetailLegacy>
)
