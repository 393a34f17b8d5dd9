/*
 * Gson model for one action entry, with each property bound to its JSON key; Serializable lets
 * instances be written with Java serialization.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Actions(

    @SerializedName("url")
    val url: String,

    @SerializedName("label")
    val label: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("actionId")
    val actionId: String,

    @SerializedName("values")
    val values: List<ActionsValue>? = null

) : Serializable {

    /**
     * Matches the generated data-class format; values prints as null when the JSON has no such
     * key.
     */
    override fun toString(): String {
        return "Actions(url=$url, label=$label, type=$type, actionId=$actionId, values=$values)"
    }

}
