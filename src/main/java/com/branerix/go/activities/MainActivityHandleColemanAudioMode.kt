/*
 * When the Coleman view is visible, this opens its audio recorder. If the device audio mode is
 * MODE_IN_COMMUNICATION, it shows an alert instead, and the user must acknowledge it.
 */
package com.branerix.go.activities

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.branerix.go.R

internal fun MainActivity.handleColemanAudioMode(isColemanVisible: Boolean) {
    if (isColemanVisible) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.let { am ->
            val audioMode = am.mode
            if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
                // Posting to the main looper's handler builds and shows the dialog on the UI
                // thread, whichever thread calls this.
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val alertDialogBuilder =
                        AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    alertDialogBuilder.setMessage(R.string.microphone_accessed_alert_msg)
                    // Without cancel, back presses and outside taps are ignored, so only the OK
                    // button dismisses the alert.
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                }
            } else {
                // Any other mode, normal included, lets the recorder open directly.
                openColemanAudioRecorder()
            }
        }
    }
}
