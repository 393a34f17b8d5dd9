/*
 * Top-level user reply for Gson: a string status, an error list and a wrapper around the user
 * list.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("response")
    val response: UserResponseResp,
    @SerializedName("responsestatus")
    val responsestatus: String,
    @SerializedName("errorlist")
    val errorlist: List<UserErrorlist>
)
