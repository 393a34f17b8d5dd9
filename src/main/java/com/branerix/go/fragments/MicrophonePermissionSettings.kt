/*
 * Gives microphone flows a () -> Unit callback that opens the activity's permission-settings
 * dialog.
 */
package com.branerix.go.fragments

import androidx.fragment.app.FragmentActivity
import com.branerix.go.extensions.openPermissionSettingDialog

internal class MicrophonePermissionSettings(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.openPermissionSettingDialog()
    }
}
