package com.branerix.go.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Sorts a permission into one of three states: granted, may be asked, or disabled.
 */
object PermissionUtil {
    private fun shouldAskPermission(context: Context, permission: String): Boolean {
        val permissionResult = ContextCompat.checkSelfPermission(context, permission)
        return permissionResult != PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("NewApi")
    fun checkPermission(context: Context, permission: String, listener: PermissionListener) {
        if (shouldAskPermission(context, permission)) {
            // As in the lambda version below, a false rationale flag here is reported as "ask".
            if (!(context as Activity).shouldShowRequestPermissionRationale(permission)) {
                listener.onPermissionAsk()
            } else {
                listener.onPermissionDisabled()
            }
        } else {
            listener.onPermissionGranted()
        }
    }

    /**
     * Check the permission and take action based on the permission result
     *
     * @param context
     * @param permission permission to check
     * @param onPermissionGranted callback in case of permission is granted
     * @param onPermissionAsk callback in case of permission not asked and can be asked
     * @param onPermissionDisabled callback in case of permission is disabled
     */
    fun checkPermission(
        context: Context, permission: String,
        onPermissionGranted: () -> Unit = {},
        onPermissionAsk: () -> Unit = {},
        onPermissionDisabled: () -> Unit = {}
    ) {
        if (shouldAskPermission(context, permission)) {
            // This overload has the same mapping: a false rationale flag (never asked, or
            // "don't ask again") is reported as "ask". Both overloads throw if context is not an
            // Activity.
            if (!(context as Activity).shouldShowRequestPermissionRationale(permission)) {
                onPermissionAsk()
            } else {
                onPermissionDisabled()
            }
        } else {
            onPermissionGranted()
        }
    }

    interface PermissionListener {
        fun onPermissionGranted()
        fun onPermissionAsk()
        fun onPermissionDisabled()
    }
}
