/*
 * Closes the Coleman audio recorder only when isColemanVisible is true.
 */
package com.branerix.go.activities

internal fun MainActivity.closeColemanAudioIfEnabled(isColemanVisible: Boolean) {
    if (isColemanVisible) {
        closeColemanAudioRecorder()
    }
}
