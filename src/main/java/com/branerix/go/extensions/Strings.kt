/*
 * Parsing helpers on nullable strings: they pull error_description from a JSON error body, test
 * whether text is JSON, and turn JSON text into lists of models or a token exchange response with
 * Gson. Null or empty input returns an empty list, or a response marked with an error, without
 * calling Gson.
 */
package com.branerix.go.extensions

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel
import com.branerix.go.models.ProvisionedApps
import com.branerix.go.models.TokenExchangeResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns the error_description field; null input, text that is not a JSON object, or a missing
 * key all give null.
 */
fun String?.getErrorMessage(): String? {
    if (this == null) {
        return null
    }
    try {
        return JSONObject(this).getString("error_description")
    } catch (ignored: JSONException) {
    }
    return null
}

/**
 * Tries the text as an object first and then as an array, so either top-level form counts as JSON.
 */
fun String?.isJson(): Boolean {
    if (this == null) {
        return false
    }
    try {
        JSONObject(this)
    } catch (e: JSONException) {
        try {
            JSONArray(this)
        } catch (ne: JSONException) {
            return false
        }
    }
    return true
}

fun String?.getFavouriteArrayList(): ArrayList<FavoriteModel> {
    return if (TextUtils.isEmpty(this)) {
        ArrayList()
    } else Gson().fromJson(
        this,
        object : TypeToken<ArrayList<FavoriteModel>>() {}.type
    )
}


fun String?.getAppArrayList(): ArrayList<HomeModel> {
    return if (TextUtils.isEmpty(this)) {
        ArrayList()
    } else Gson().fromJson(
        this,
        object : TypeToken<ArrayList<HomeModel>>() {}.type
    )
}

fun String?.getProvisionedAppsArrayList(): ArrayList<ProvisionedApps> {
    return if (TextUtils.isEmpty(this)) {
        ArrayList()
    } else Gson().fromJson(
        this,
        object : TypeToken<ArrayList<ProvisionedApps>>() {}.type
    )
}

fun String?.getNativeAppArrayList(): ArrayList<NativeAppModel> {
    return if (TextUtils.isEmpty(this)) {
        ArrayList()
    } else Gson().fromJson(
        this,
        object : TypeToken<ArrayList<NativeAppModel>>() {}.type
    )
}

/**
 * Empty or null input gives a response whose error is "Parse error", so callers can test the error
 * field instead of handling null.
 */
fun String?.getTokenExchangeResponse() : TokenExchangeResponse {
    return if (TextUtils.isEmpty(this)) {
        TokenExchangeResponse().apply {
            this.error = "Parse error"
        }
    } else Gson().fromJson(
        this,
        object : TypeToken<TokenExchangeResponse>() {}.type
    )
}
