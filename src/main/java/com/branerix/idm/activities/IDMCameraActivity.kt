/*
 * Shows a back-camera preview, saves each photo to a new temporary JPEG file in the app cache, and
 * returns the photo URIs to the caller as a serializable list under "mImagesArray". startCamera
 * binds a Preview and an ImageCapture to this activity's lifecycle on the main executor. It also
 * starts an orientation listener that keeps the capture rotation current. In single mode the first
 * saved photo is returned at once; in batch mode URIs pile up in mArrayUri until Done sends them
 * all. The capture button stays disabled from the shutter press until the flash animation ends or
 * the capture fails.
 */
package com.branerix.idm.activities

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import com.branerix.idm.R
import com.branerix.idm.databinding.CameraActivityBinding
import java.io.File

class IDMCameraActivity : ApplicationBaseActivity(), LifecycleOwner, View.OnClickListener {

    /**
     * Saved photo URIs in capture order; cleared when single mode is selected.
     */
    private val mArrayUri: ArrayList<Uri?> = ArrayList()
    /**
     * Count shown in txtCapturedClicks; it goes up in animateView only while the batch view is
     * visible.
     */
    private var batchClickCount: Int = 0
    /**
     * Held so onMAMDestroy can disable the listener.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * Stays null until the camera provider future completes, so a press on the capture button
     * before that does nothing, because calls go through ?. on this field.
     */
    var imageCapture: ImageCapture? = null

    lateinit var binding: CameraActivityBinding
    override fun onMAMCreate(savedInstanceState: Bundle?) {

        // Phones are locked to portrait before super.onMAMCreate; tablets keep the default
        // orientation behaviour.
        if (!resources.getBoolean(R.bool.isTablet)) {
            // if the application is running on a phone
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onMAMCreate(savedInstanceState)
        binding = CameraActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        hideProgress()

        startCamera()

        binding.btnDone.setOnClickListener(this)
        binding.layoutSingle.setOnClickListener(this)
        binding.layoutBatch.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)

        // The screen starts in single mode, which also clears any collected URIs and the counter.
        btnSingleClicked()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // Runs on the main thread once the provider is ready; unbindAll comes first so use cases
        // bound earlier are removed before the new Preview and ImageCapture are bound.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.texture.surfaceProvider)

            imageCapture = ImageCapture.Builder().build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture)
            } catch (exc: Exception) {
                // A binding failure is only logged; imageCapture is still set but not bound to a
                // camera.
                Log.e(ContentValues.TAG, "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))


        val orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Maps sensor degrees to a Surface rotation constant, with 90 and 270 swapped as
                // the inline comments note. Example: orientation 100 falls in 45..134 and gives
                // ROTATION_270. Values under 45, over 314, and ORIENTATION_UNKNOWN (-1) give
                // ROTATION_0.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270  // 270 instead of 90
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90  // 90 instead of 270
                    else -> Surface.ROTATION_0
                }
                imageCapture?.targetRotation = rotation
            }
        }
        orientationEventListener.enable()
        orientationListener = orientationEventListener

        binding.btnCapture.setOnClickListener { v ->
            binding.btnCapture.isEnabled = false
            showProgress()

            // Each shot gets a new file, so batch photos never overwrite one another.
            val file1 = createTempFile()

            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file1).build()
            imageCapture?.takePicture(outputFileOptions,
                ContextCompat.getMainExecutor(this),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        hideProgress()
                        animateView()
                        mArrayUri.add(file1.toUri())
                        // In single mode the first saved photo finishes the activity; in batch
                        // mode the URI is only stored.
                        if (binding.viewSingle.visibility == View.VISIBLE)
                            sendImage()
                    }
                    // The file is not added to the list, and the button is re-enabled here because
                    // no flash animation runs to do it.
                    override fun onError(exc: ImageCaptureException) {
                        hideProgress()
                        binding.btnCapture.isEnabled = true
                        Log.e(ContentValues.TAG, "Photo capture failed", exc)
                    }
                })
        }
    }

    override fun onMAMDestroy() {
        orientationListener?.disable()
        super.onMAMDestroy()
    }

    override fun onClick(v: View?) {
        if (v === binding.btnDone) {
            showProgress()
            // Done returns whatever has been collected, which can be an empty list.
            sendImage()
        } else if (v === binding.layoutSingle) {
            btnSingleClicked()
        } else if (v === binding.layoutBatch) {
            btnBatchClicked()
        } else if (v === binding.btnClose) {
            finish()
        }
    }

    fun hideProgress()
    {
        if (binding.rlProgressBar != null)
            binding.rlProgressBar.visibility = View.GONE
    }

    fun showProgress()
    {
        if (binding.rlProgressBar != null)
            binding.rlProgressBar.visibility = View.VISIBLE
    }

    private fun btnBatchClicked() {
        binding.viewBatch.visibility = View.VISIBLE
        binding.viewSingle.visibility = View.INVISIBLE
        binding.txtCapturedClicks.visibility = View.VISIBLE
        binding.txtCapturedClicks.text = "0"
        binding.btnDone.visibility = View.VISIBLE
        binding.btnClose.visibility = View.VISIBLE
    }

    private fun btnSingleClicked() {
        mArrayUri.clear()
        batchClickCount = 0
        binding.txtCapturedClicks.text = ""
        binding.txtCapturedClicks.visibility = View.VISIBLE
        binding.viewBatch.visibility = View.INVISIBLE
        binding.viewSingle.visibility = View.VISIBLE
        binding.btnDone.visibility = View.INVISIBLE
        binding.btnClose.visibility = View.VISIBLE
    }

    internal fun sendImage() {
        val returnIntent = Intent()
        val bundle = Bundle()
        // The caller reads the list back from the result extras with this key.
        bundle.putSerializable("mImagesArray", mArrayUri)
        returnIntent.putExtras(bundle)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    internal fun animateView() {
        binding.rlProgressBar.visibility = View.GONE
        binding.pnlFlash.visibility = View.VISIBLE
        val alpha = AlphaAnimation(1f, 0f) // Change alpha from fully visible to invisible
        alpha.duration = 50
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }
            // The capture button is re-enabled here, not in onImageSaved, so a new shot cannot
            // start until the 50 ms flash has ended.
            override fun onAnimationEnd(animation: Animation) {
                binding.pnlFlash.visibility = View.GONE
                binding.btnCapture.isEnabled = true
                if(binding.viewBatch.visibility == View.VISIBLE) {
                    batchClickCount++
                    binding.txtCapturedClicks.text = batchClickCount.toString()
                } else {
                    batchClickCount = 0
                    binding.txtCapturedClicks.text = ""
                }
            }
            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        binding.pnlFlash.startAnimation(alpha)
    }

    /**
     * Names start with "doc_" in the cache directory; deleteOnExit only removes them when the JVM
     * exits.
     */
    private fun createTempFile(extension: String = "jpg"): File {
        return File.createTempFile("doc_", ".$extension", applicationContext.cacheDir)
            .apply { deleteOnExit() }
    }
}
