/*
 * Gson-mapped entry pairing a string key with an integer value and a selected flag.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Values(
	@SerializedName("key")
	val key: String,
	@SerializedName("selected")
	val selected: Boolean,
	@SerializedName("value")
	val value: Int
)
