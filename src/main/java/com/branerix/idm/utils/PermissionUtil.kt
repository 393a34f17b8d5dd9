/*
 * Reports whether a runtime permission is held, through either a listener interface or three
 * optional lambdas that share one decision. When the permission is not granted, the context is
 * cast to Activity to read the rationale flag, so a non-Activity context works only while the
 * permission is already held and otherwise throws ClassCastException. Each call invokes exactly
 * one callback.
 */
package com.branerix.idm.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {

    private fun shouldAskPermission(context: Context, permission: String): Boolean {
        val permissionResult = ContextCompat.checkSelfPermission(context, permission)
        // Any result other than PERMISSION_GRANTED counts as needing a request.
        return permissionResult != PackageManager.PERMISSION_GRANTED
    }

    // method to check permission and report the result to the listener
    fun checkPermission(
        context: Context,
        permission: String,
        listener: PermissionListener
    ) {
        if (shouldAskPermission(context, permission)) {
            val rationale: Boolean =
                (context as Activity).shouldShowRequestPermissionRationale(permission)
            // A false rationale flag (never asked, or denied for good) is reported as "ask", as in
            // the lambda overload; a true one as "disabled".
            if (!rationale) {
                listener.onPermissionAsk()
            } else {
                listener.onPermissionDisabled()
            }
        } else {
            listener.onPermissionGranted()
        }
    }

    /**
     * Uses the same decision as the listener overload; each lambda defaults to a no-op, so a
     * caller can pass only the outcomes it handles.
     */
    fun checkPermission(
        context: Context,
        permission: String,
        onPermissionGranted: () -> Unit = {},
        onPermissionAsk: () -> Unit = {},
        onPermissionDisabled: () -> Unit = {}
    ) {
        if (shouldAskPermission(context, permission)) {
            val rationale: Boolean =
                (context as Activity).shouldShowRequestPermissionRationale(permission)
            if (!rationale) {
                onPermissionAsk()
            } else {
                onPermissionDisabled()
            }
        } else {
            onPermissionGranted()
        }
    }


    interface PermissionListener {
        fun onPermissionAsk()
        fun onPermissionDisabled()
        fun onPermissionGranted()
    }

}
