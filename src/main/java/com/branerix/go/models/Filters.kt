/*
 * Gson model pairing an optional repository string with its required, non-defaulted list of
 * FilterFields.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Filters(
    @SerializedName("repository")
    var repository: String?=null,

    @SerializedName("fields")
    var fields: List<FilterFields>)
