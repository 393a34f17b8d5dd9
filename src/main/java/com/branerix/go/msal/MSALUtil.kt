/*
 * Holds no state; getSignatureHash asks the package manager for the app's own package info on each
 * call.
 */
package com.branerix.go.msal

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/**
 * MSAL helpers of the app.
 */
object MSALUtil {

    /**
     * The Base64 SHA-1 hash of the app's signing certificate, the part MSAL puts in the redirect
     * URI (msauth://package/hash); null when the package reports no signature.
     */
    @Suppress("DEPRECATION")
    fun getSignatureHash(context: Context): String? {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        // Only the first signature is hashed; any later ones are ignored.
        val signature = packageInfo.signatures?.firstOrNull() ?: return null
        // The "SHA" algorithm name gives SHA-1 in the standard Java providers, a 20-byte digest.
        val digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray())
        // NO_WRAP keeps the text on one line: 20 bytes become 28 characters with one padding '='.
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }
}
