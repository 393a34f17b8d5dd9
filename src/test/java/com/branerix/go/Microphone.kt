/*
 * hearTone grants RECORD_AUDIO and installs a Robolectric audio source that fills each read with a
 * continuous sine wave of amplitude 8000.
 */
package com.branerix.go

import android.Manifest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.sin

/** The device's microphone, allowed to the app and hearing a loud tone, delivered at a recorder's pace (16 kHz). */
fun hearTone() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        var t = 0
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            // Sleeps one millisecond per 16 samples, so a read of 1600 shorts takes 100 ms. t
            // carries over between reads, keeping the wave unbroken.
            Thread.sleep(sizeInShorts * 1000L / 16000)
            for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * sin(t++ / 5.0)).toInt().toShort()
            return sizeInShorts
        }
    })
}
