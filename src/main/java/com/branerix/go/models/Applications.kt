/*
 * Gson model for an application with its name, logical id, numeric id and search targets; toString
 * reduces it to a single display name.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Applications(
    @SerializedName("applicationName")
    val applicationName: String,

    @SerializedName("logicalId")
    val logicalId: String,

    @SerializedName("searchTargets")
    val searchTargets: List<SearchTargets>,

    @SerializedName("id")
    val id: Int
) {
    /**
     * Needs at least one search target, because an empty list makes index 0 throw.
     */
    override fun toString(): String {
        return "${searchTargets[0].displayName}"
    }
}
