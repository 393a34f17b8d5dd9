/*
 * Single shared callback that posts true to showColemanAudioRecorder, from any thread.
 */
package com.branerix.go.fragments

import com.branerix.go.repository.EventRepo

internal object ShowColemanAudioRecorderAction : () -> Unit {
    override fun invoke() {
        EventRepo.showColemanAudioRecorder.postValue(true)
    }
}
