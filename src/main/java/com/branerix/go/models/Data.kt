/*
 * Gson maps a JSON object onto this Serializable model, parsing alert, actions and requests with
 * their own JsonAdapter deserializers instead of Gson's reflective default.
 */
package com.branerix.go.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so missing keys stay null; Java serialization requires any present
 * Alert, Actions or Requests value to be Serializable.
 */
data class Data(

	@SerializedName("logicalId")
	val logicalId: String? = null,

	@SerializedName("drillbackURL")
	val drillbackURL: String? = null,

	@SerializedName("body")
	val body: String? = null,

	@SerializedName("eventName")
	val eventName: String? = null,

	@SerializedName("category")
	val category: String? = null,

	@SerializedName("context")
	val context: String? = null,

	@JsonAdapter(AlertDeserializer::class)
	@SerializedName("alert")
	val alert: Alert? = null,

	@SerializedName("actions")
	@JsonAdapter(ActionsDeserializer::class)
	val actions : List<Actions> ? = null,
	@SerializedName("requests")
	@JsonAdapter(RequestsDeserializer::class)
	val requests: List<Requests>? = null,

	@SerializedName("message")
	val message: String? = null,

	@SerializedName("title")
	val title: String? = null

) : Serializable
