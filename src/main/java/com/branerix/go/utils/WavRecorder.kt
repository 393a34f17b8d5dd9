/*
 * startRecording opens the recorder and hands it to a background thread that writes samples until
 * the volatile flag drops. stopRecording clears the flag and joins that thread before stopping and
 * releasing the recorder. The file is written in two passes: first a 44-byte blank header and the
 * samples, then the real header once the data size is known. Calls must alternate start then stop,
 * since each start replaces the recorder and thread fields.
 */
package com.branerix.go.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.view.View
import com.branerix.go.repository.EventRepo
import java.io.RandomAccessFile
import kotlin.math.abs

/**
 * Records the microphone to a 16 kHz, 16-bit mono WAV file at [path]. While recording, the loudest
 * sample of each read, divided by 1000 (0 to 32), is posted to EventRepo.waveHeight on the given
 * view's thread; the Coleman screens draw the wave from it and count a level above 5 as speech.
 */
class WavRecorder(private val path: String, private val waveView: View) {

    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null
    /**
     * Volatile so the writer thread sees the flag cleared by stopRecording.
     */
    @Volatile
    private var isRecording = false

    @SuppressLint("MissingPermission")
    fun startRecording() {
        // The minimum buffer size is in bytes for this rate, channel and encoding.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        audioRecord = recorder
        recorder.startRecording()
        // Set before the thread starts, so its loop does not exit at once.
        isRecording = true
        recordingThread = Thread { writeAudio(recorder, bufferSize) }.apply { start() }
    }

    fun stopRecording() {
        isRecording = false
        // Joining waits until the writer has left its loop and rewritten the header, so the file
        // is complete when this returns.
        recordingThread?.join()
        recordingThread = null
        audioRecord?.run {
            stop()
            release()
        }
        audioRecord = null
    }

    private fun writeAudio(recorder: AudioRecord, bufferSize: Int) {
        RandomAccessFile(path, "rw").use { file ->
            file.setLength(0)
            // The file was truncated just above; these 44 zero bytes reserve room for the header
            // written at the end.
            file.write(ByteArray(HEADER_SIZE))
            // Each 16-bit sample takes two bytes, so a buffer of bufferSize bytes holds bufferSize
            // / 2 samples.
            val buffer = ShortArray(bufferSize / 2)
            val bytes = ByteArray(buffer.size * 2)
            var dataSize = 0
            while (isRecording) {
                val read = recorder.read(buffer, 0, buffer.size)
                // A zero or negative count (an error code) writes nothing; the loop reads again
                // while the flag holds.
                if (read <= 0) continue
                var peak = 0
                for (i in 0 until read) {
                    val sample = buffer[i].toInt()
                    // Short.MIN_VALUE gives 32768 here, so the level reaches about 32.8 at most.
                    peak = maxOf(peak, abs(sample))
                    // Low byte first, as WAV PCM is little-endian: -2 (0xFFFE) is written FE then
                    // FF.
                    bytes[i * 2] = (sample and 0xff).toByte()
                    bytes[i * 2 + 1] = (sample shr 8 and 0xff).toByte()
                }
                file.write(bytes, 0, read * 2)
                dataSize += read * 2
                val level = peak / 1000f
                // View.post runs the assignment on the main thread, where a LiveData value may be
                // set.
                waveView.post { EventRepo.waveHeight.value = level }
            }
            file.seek(0)
            file.write(header(dataSize))
        }
    }

    private fun header(dataSize: Int): ByteArray {
        // 16000 samples a second times 2 bytes per mono sample gives 32000 bytes a second.
        val byteRate = SAMPLE_RATE * 2
        fun intBytes(value: Int) = byteArrayOf(
            value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())
        // The RIFF size is the file length minus its first 8 bytes: 44 - 8 = 36, plus the data.
        // The fmt chunk is 16 bytes: PCM 1, one channel, rate, byte rate, block align 2 and 16
        // bits.
        return "RIFF".toByteArray() + intBytes(36 + dataSize) + "WAVEfmt ".toByteArray() +
            intBytes(16) + byteArrayOf(1, 0, 1, 0) + intBytes(SAMPLE_RATE) + intBytes(byteRate) +
            byteArrayOf(2, 0, 16, 0) + "data".toByteArray() + intBytes(dataSize)
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        /**
         * Header length of a plain PCM WAV: 12 bytes of RIFF, 24 of fmt and 8 of data header.
         */
        private const val HEADER_SIZE = 44
    }
}
