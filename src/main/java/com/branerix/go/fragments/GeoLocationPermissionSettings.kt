/*
 * Lets geolocation flows open the activity's permission-settings dialog through a plain () -> Unit
 * callback.
 */
package com.branerix.go.fragments

import androidx.fragment.app.FragmentActivity
import com.branerix.go.extensions.openPermissionSettingDialog

internal class GeoLocationPermissionSettings(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.openPermissionSettingDialog()
    }
}
