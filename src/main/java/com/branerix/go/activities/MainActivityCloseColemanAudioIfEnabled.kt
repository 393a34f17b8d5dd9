package com.branerix.go.activities

/**
 * Does nothing when Coleman is hidden.
 */
private fun MainActivity.closeColemanAudioIfEnabled(isColemanVisible: Boolean) {
    if (isColemanVisible) {
        closeColemanAudioRecorder()
    }
}
