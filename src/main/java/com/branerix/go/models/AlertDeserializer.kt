/*
 * Builds an Alert from a JSON element whose value is text containing an object with body and title
 * keys, so that text is parsed a second time.
 */
package com.branerix.go.models

import androidx.annotation.Keep
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

@Keep
class AlertDeserializer : JsonDeserializer<Alert> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Alert {
        val jsonObject = JsonParser.parseString(json?.asString ?: "").asJsonObject
        // Both keys are read as strings and passed in body-then-title order to match the Alert
        // constructor.
        val body = jsonObject["body"].asString
        val title = jsonObject["title"].asString
        return Alert(body, title)
    }
}
