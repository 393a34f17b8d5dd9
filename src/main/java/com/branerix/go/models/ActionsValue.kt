package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One value of a push-notification action; it replaces "{action}" in the request body.
 */
@Keep
data class ActionsValue(
    @SerializedName("value")
    val value: String
) : Serializable
