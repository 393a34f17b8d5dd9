/*
 * Serializable JSON payload holding a logicalId, body, context, an alert, and lists of Actions and
 * Requests; unannotated fields use their property names as JSON keys.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExtraData(
    @SerializedName("logicalId") val logicalId: String,
    @SerializedName("body") val body: String,
    @SerializedName("context") val context: String,
    val alert: Alert,
    val actions: List<Actions>, val requests: List<Requests>

) : Serializable
