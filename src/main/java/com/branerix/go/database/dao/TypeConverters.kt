/*
 * Maps ArrayList<String> fields to a JSON array string and back with Gson, so a list fits in one
 * text column.
 */
package com.branerix.go.database.dao

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TypeConverters {

    @TypeConverter
    fun fromStringToList(value: String?): ArrayList<String>? {
        // TypeToken keeps the element type that erasure would otherwise lose.
        val listType = object : TypeToken<ArrayList<String?>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromListToString(list: ArrayList<String?>?): String {
        return Gson().toJson(list)
    }
}
