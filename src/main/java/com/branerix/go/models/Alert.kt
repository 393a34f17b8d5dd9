/*
 * Gson model holding an alert's title and body text, and Serializable so Java serialization can
 * store it.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Alert(

    @SerializedName("body")
    val body: String,

    @SerializedName("title")
    val title: String

) : Serializable {

    override fun toString() = "Alert(body=$body, title=$title)"

}
