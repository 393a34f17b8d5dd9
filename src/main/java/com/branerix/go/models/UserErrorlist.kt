/*
 * One error entry from a user reply, parsed by Gson; code is numeric while errorCode is a string.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserErrorlist(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("languageText")
    val languageText: String,
    @SerializedName("errorCode")
    val errorCode: String
)
