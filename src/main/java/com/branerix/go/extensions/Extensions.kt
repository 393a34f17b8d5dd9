/*
 * Helpers that read content URIs and files as Base64, fetch a URI's display name and MIME type,
 * pull an error message from a JSON reply and check whether a package is installed. Content access
 * goes through the MAM content-resolver wrappers on GoApplication.instance's resolver. The suspend
 * readers switch to Dispatchers.IO and remove the line breaks Base64.DEFAULT adds, giving one
 * unbroken string. Null or missing input yields "" or "unnamed" defaults rather than an exception.
 */
package com.branerix.go.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import com.branerix.go.GoApplication
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Returns the Message of the first ErrorList entry: {"ErrorList":[{"Message":"Bad id"}]} gives
 * "Bad id". A missing or empty array, a non-object first entry or an empty first object gives
 * null; an entry without Message gives "".
 */
fun JSONObject?.getErrorMessage(): String? {
    if (this == null) {
        return null
    }
    if (optJSONArray("ErrorList") != null) {
        val errorListJSONArray = optJSONArray("ErrorList")
        if (errorListJSONArray != null) {
            if (errorListJSONArray.length() != 0) {
                val errorListFirstELe = errorListJSONArray.optJSONObject(0)
                if (errorListFirstELe != null) {
                    return if (errorListFirstELe.length() == 0) {
                        null
                    } else errorListFirstELe.optString("Message")
                }
            }
        }
    }
    return null
}

/**
 * Reads the whole stream into memory, so the whole content is held at once in both raw and encoded
 * form.
 */
suspend fun Uri?.getBase64EncodedContent(): String = withContext(Dispatchers.IO) {
    if (this@getBase64EncodedContent == null) return@withContext ""

    var uriStr = ""
    MAMContentResolverManagement.openInputStream(
        GoApplication.instance.contentResolver,
        this@getBase64EncodedContent
    ).use {
        // Base64.DEFAULT wraps lines at 76 characters; removing "\n" and "\r" joins them into one
        // line.
        uriStr = Base64.encodeToString(it?.readBytes(), Base64.DEFAULT)
            .replace("\n", "", false)
            .replace("\r", "",false)
        it?.close()
    }

    return@withContext uriStr
}

/**
 * Builds a data URI such as "data:image/png;base64,..." and uses application/octet-stream when
 * contentType is null. It runs on the caller's thread and keeps the DEFAULT line breaks. A null
 * stream or a read error leaves the result "".
 */
fun Uri.toBase64String(contentType: String?): String {
    var base64 = ""
    MAMContentResolverManagement.openInputStream(
        GoApplication.instance.contentResolver,
        this@toBase64String
    )?.use {
        try {
            base64 = "data:${contentType ?: "application/octet-stream"};base64,${
                Base64.encodeToString(
                    it.readBytes(),
                    Base64.DEFAULT
                )
            }"
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                it.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    return base64
}

fun Uri?.getFileInfo(): Pair<String, String> {
    if (this == null) return Pair("unnamed", "*/*")

    val contentType: String =
        MAMContentResolverManagement.getType(GoApplication.instance.contentResolver, this@getFileInfo)
            ?: "*/*"

    var name = "unnamed"

    MAMContentResolverManagement.query(
        GoApplication.instance.contentResolver,
        this,
        null,
        null,
        null,
        null
    ).use { cursor ->

        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read, since a single content URI is expected to match one
            // item.
            name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) ?: "unnamed"
        }
    }
    return Pair(name, contentType)
}

/**
 * File version of the Base64 reader: a null or nonexistent file yields "", otherwise the same
 * single-line encoding.
 */
suspend fun File?.getBase64EncodedContent(): String = withContext(Dispatchers.IO) {
    if (this@getBase64EncodedContent == null) return@withContext ""

    if (!exists()) return@withContext ""

    var fileStr = ""

    FileInputStream(this@getBase64EncodedContent).use {
        fileStr = Base64.encodeToString(it.readBytes(), Base64.DEFAULT)
            .replace("\n", "",false)
            .replace("\r", "",false)
        it.close()
    }

    return@withContext fileStr
}

fun File.getMimeType(): String {
    var type: String? = null
    val url = path
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)

    type = if (!extension.isNullOrEmpty()) {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    } else {
        try {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.name.split(".").last())
        } catch (e: Exception) {
            null
        }
    }

    return type ?: "*"
}

/**
 * getPackageInfo throws NameNotFoundException when the package cannot be found, and that is the
 * only signal used for false; a null ID is false without a lookup.
 */
fun Context.isPackageAvailable(packageID: String?): Boolean {
    if (packageID == null) return false
    try {
        MAMPackageManagement.getPackageInfo(packageManager, packageID, 0)
        return true
    } catch (e: PackageManager.NameNotFoundException) {
        Timber.e("AppPackage $packageID Not Found $e ")
        return false
    }
}

/**
 * true.then(x) returns x and false.then(x) returns null; x is evaluated before the call either
 * way.
 */
fun <T> Boolean.then(param: T): T? {
    return when {
        this -> param
        else -> null
    }
}
