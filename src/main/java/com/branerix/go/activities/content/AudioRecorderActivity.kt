/*
 * Drives one WAV recording. The record button creates a temp file and starts a WavRecorder and the
 * on-screen timer, and the stop button ends the recording and returns the file path. A non-null
 * wavRecorder marks a recording in progress, and both buttons and onMAMDestroy check it.
 */
package com.branerix.go.activities.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import com.branerix.go.R
import com.branerix.go.databinding.ActivityAudioRecorderBinding
import com.branerix.go.services.FileService
import com.branerix.go.utils.Constants
import com.branerix.go.utils.WavRecorder
import java.io.File

/**
 * Records a voice message for a web app's page (its mobile_getAudioRecording request): the record
 * button starts WavRecorder on a new file, the stop button hands the file's path back under
 * Constants.SEND_AUDIO_FILE. A stop before any recording, the toolbar's arrow or back hand back
 * nothing.
 */
class AudioRecorderActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {

    companion object {
        /**
         * Builds the launch intent; the caller reads the path from the result extra.
         */
        fun intent(context: Context) = Intent(context, AudioRecorderActivity::class.java)
    }

    private lateinit var binding: ActivityAudioRecorderBinding
    private var wavRecorder: WavRecorder? = null
    /**
     * Kept after stopping so the path can go into the result.
     */
    private var recording: File? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ActivityAudioRecorderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbarTitle.text = getString(R.string.audio_message)
        binding.recordProgressBar.visibility = View.GONE
        binding.imageViewRecord.setOnClickListener { startRecording() }
        binding.imageViewStop.setOnClickListener { stopRecording() }
    }

    private fun startRecording() {
        // A second tap while recording does nothing, so only one recorder and one file exist.
        if (wavRecorder != null) return
        val file = FileService.createTempFile("wav")
        recording = file
        wavRecorder = WavRecorder(file.path, binding.chronometerTimer).apply { startRecording() }
        // Reset to now so the timer counts from zero.
        binding.chronometerTimer.base = SystemClock.elapsedRealtime()
        binding.chronometerTimer.start()
        binding.recordProgressBar.visibility = View.VISIBLE
        binding.txtTapToRecord.visibility = View.GONE
        // With the record button hidden, stop is the only action left.
        binding.imageViewRecord.visibility = View.GONE
    }

    private fun stopRecording() {
        val recorder = wavRecorder
        // Tapping stop before recording finds no recorder, so the result is RESULT_CANCELED.
        if (recorder != null) {
            recorder.stopRecording()
            // Cleared before finishing so onMAMDestroy doesn't stop the recorder a second time.
            wavRecorder = null
            binding.chronometerTimer.stop()
            setResult(RESULT_OK, Intent().putExtra(Constants.SEND_AUDIO_FILE, recording?.path))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishes without setting a result, so the caller sees RESULT_CANCELED; a running
            // recording is stopped in onMAMDestroy.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMAMDestroy() {
        // A recording left running when the screen closes without its stop button is dropped.
        wavRecorder?.stopRecording()
        super.onMAMDestroy()
    }
}
