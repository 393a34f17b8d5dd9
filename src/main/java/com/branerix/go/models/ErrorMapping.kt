/*
 * Gson model that maps a numeric error code to its description text; it is Java-serializable.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErrorMapping(
    @SerializedName("code") val code: Int,
    @SerializedName("description") val description: String) : Serializable
