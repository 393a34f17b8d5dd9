/*
 * Gson-mapped request description: url, method, headers, body and error mappings, keyed by
 * actionId.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization also needs Headers and ErrorMapping to be Serializable.
 */
data class Requests(
    @SerializedName("actionId")
    val actionId: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("method")
    val method: String,
    @SerializedName("headers")
    val headers: List<Headers>,
    @SerializedName("body")
    val body: String,
    @SerializedName("errorMapping")
    val errorMapping: List<ErrorMapping>
): Serializable
