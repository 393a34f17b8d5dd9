/*
 * Parses a JSON element whose value is text holding an encoded array of actions: it reads the
 * element as a string, then parses that string again.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

@Keep
class ActionsDeserializer : JsonDeserializer<List<Actions>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): List<Actions> {
        // A null element gives an empty list, and no parsing is done.
        val actionsAsString = json?.asString ?: return listOf()
        // The anonymous TypeToken keeps the List<Actions> element type, which a plain class
        // literal would erase.
        return Gson().fromJson(actionsAsString, object : TypeToken<List<Actions>>() {}.type)
    }
}
