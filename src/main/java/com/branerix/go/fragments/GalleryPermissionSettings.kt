/*
 * Exposes the activity's permission-settings dialog as a () -> Unit callback that opens it when
 * invoked.
 */
package com.branerix.go.fragments

import androidx.fragment.app.FragmentActivity
import com.branerix.go.extensions.openPermissionSettingDialog

internal class GalleryPermissionSettings(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.openPermissionSettingDialog()
    }
}
