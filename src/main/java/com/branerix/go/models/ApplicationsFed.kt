/*
 * Gson model that groups an application's Summary, logical id and name with its lists of
 * ResultsFed and FacetsFed.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApplicationsFed(

    @SerializedName("summary")
    val summary: Summary,

    @SerializedName("logicalId")
    val logicalId: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("results")
    val results: List<ResultsFed>,

    @SerializedName("facets")
    val facets: List<FacetsFed>
) {
    /**
     * Nested models print through their own toString, so results and facets are shown element by
     * element.
     */
    override fun toString(): String {
        return "ApplicationsFed(summary=$summary, logicalId=$logicalId, name=$name, results=$results, facets=$facets)"
    }
}
