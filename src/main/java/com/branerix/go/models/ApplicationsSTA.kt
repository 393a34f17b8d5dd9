/*
 * Gson-parsed object identified by logicalId and name, bundling lists of facets and results with
 * one summary.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class ApplicationsSTA(

    @SerializedName("facets")
    val facets: List<Facets>,

    @SerializedName("logicalId")
    val logicalId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("results")
    val results: List<Results>,

    @SerializedName("summary")
    val summary: Summary
)
