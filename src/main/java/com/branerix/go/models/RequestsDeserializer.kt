/*
 * The list arrives encoded twice: a string element whose text is itself a JSON array, which is
 * parsed in a second pass.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Handles requests sent as a JSON string holding an array, as push data carries them, like
 * ActionsDeserializer does for actions.
 */
@Keep
class RequestsDeserializer : JsonDeserializer<List<Requests>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): List<Requests> {
        // A null element gives an empty list rather than null.
        val requestsAsString = json?.asString ?: return listOf()
        // A fresh Gson parses the inner text, so adapters registered on the outer Gson do not
        // apply to it.
        return Gson().fromJson(requestsAsString, object : TypeToken<List<Requests>>() {}.type)
    }
}
