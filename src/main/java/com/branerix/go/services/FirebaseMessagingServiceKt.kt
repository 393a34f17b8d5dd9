/*
 * Reads the bundled notification JSON asset into a UTF-8 string, logging its contents, and returns
 * null when opening or reading fails.
 */
package com.branerix.go.services

import android.content.Context
import java.io.IOException
import java.io.InputStream
import kotlin.text.Charsets
import timber.log.Timber

fun loadJSONFromAsset(context: Context): String? {
    var json: String? = null
    try {
        val charset = Charsets.UTF_8
        val `is`: InputStream = context.getAssets().open("customnotifications.json")
        // The buffer is sized from available() and filled by one read call before the stream
        // closes.
        val size: Int = `is`.available()
        val buffer = ByteArray(size)
        `is`.read(buffer)
        `is`.close()
        Timber.e("loadJason " + String(buffer, charset))
        json = String(buffer, charset)
    } catch (ex: IOException) {
        ex.printStackTrace()
        return null
    }
    return json
}
