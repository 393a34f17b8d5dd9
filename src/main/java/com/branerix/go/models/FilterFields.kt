/*
 * Mutable Gson model of a name and a string list, both nullable and defaulting to null.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class FilterFields(
    @SerializedName("name")
    var name: String?=null,
    @SerializedName("values")
    var values: ArrayList<String>?=null)
