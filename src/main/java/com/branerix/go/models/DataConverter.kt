/*
 * Converts Data, Actions and Requests objects to and from JSON text with Gson, with one pair of
 * functions per type. Each function builds its own Gson instance, so calls share no state. A
 * string made by a to-String function can be read back by the matching from-String function.
 */
package com.branerix.go.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object  DataConverter {


    fun fromStringToDataObj(value: String?): Data {
        val gson = Gson()
        // The anonymous TypeToken subclass captures the target type for Gson, and each parser
        // below repeats this pattern.
        val type = object : TypeToken<Data>() {
        }.type
        val obj = gson.fromJson<Data>(value, type)
        return obj
    }

    fun fromDataObjToString(list: Data): String {
        val gson = Gson()
        var liststring = gson.toJson(list)
        return liststring
    }


    fun fromStringToActionObj(value: String?): Actions {
        val gson = Gson()
        val type = object : TypeToken<Actions>() {
        }.type
        val obj = gson.fromJson<Actions>(value, type)
        return obj
    }

    fun fromActionObjToString(list: Actions): String {
        val gson = Gson()
        var liststring = gson.toJson(list)
        return liststring
    }


    fun fromStringToRequestObj(value: String?): Requests {
        val gson = Gson()
        val type = object : TypeToken<Requests>() {
        }.type
        val obj = gson.fromJson<Requests>(value, type)
        return obj
    }

    fun fromRequestObjToString(list: Requests): String {
        val gson = Gson()
        var liststring = gson.toJson(list)
        return liststring
    }

}
