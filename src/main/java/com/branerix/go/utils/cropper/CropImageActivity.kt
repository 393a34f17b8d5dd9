/*
 * onMAMCreate decodes the source once and shows it. A click calls crop, which maps the view's crop
 * window onto the bitmap, writes the cut region to a temp JPEG, sets the result and finishes. The
 * class extends the Intune MAM activity, so setup goes in onMAMCreate rather than onCreate.
 */
package com.branerix.go.utils.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.branerix.go.databinding.CropImageActivityBinding
import com.branerix.go.services.FileService
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity

/**
 * The crop screen that CropImage starts: shows the image with the crop window over it; a tap
 * crops the image to the window and returns the JPEG file's uri, back cancels.
 */
class CropImageActivity : MAMAppCompatActivity() {

    private lateinit var binding: CropImageActivityBinding
    private var image: Bitmap? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = CropImageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("DEPRECATION")
        val source = intent.getParcelableExtra<Uri>(CropImage.CROP_IMAGE_EXTRA_SOURCE)
        // The image is decoded once: shown, and cropped from the same bitmap.
        image = try {
            // A missing extra fails the !! inside the try, so image stays null, just as for an
            // unreadable stream; decodeStream also returns null for data it cannot decode.
            contentResolver.openInputStream(source!!).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        // With a null image the view shows no picture, and a tap ends in crop's error result.
        binding.cropImageView.setImageBitmap(image)
        binding.cropImageView.setOnClickListener { crop() }
    }

    private fun crop() {
        try {
            // A null image throws here, and the catch turns that into the error result.
            val bitmap = image!!
            // The window is mapped from view to image coordinates through the inverse image matrix.
            val window = RectF(binding.cropImageView.getCropWindow())
            Matrix().also { binding.cropImageView.imageMatrix.invert(it) }.mapRect(window)
            val drawable = binding.cropImageView.drawable
            // The drawable may be scaled from the bitmap by screen density, so drawable units are
            // converted to bitmap pixels: a 1000-pixel-wide bitmap drawn as a 500-unit drawable
            // gives scale 2.
            val scale = bitmap.width.toFloat() / drawable.intrinsicWidth
            // Clamping keeps the region inside the bitmap and at least one pixel wide and high, so
            // createBitmap never gets an empty or outside region: right 1200 on a 1000-wide bitmap
            // becomes 1000.
            val left = (window.left * scale).toInt().coerceIn(0, bitmap.width - 1)
            val top = (window.top * scale).toInt().coerceIn(0, bitmap.height - 1)
            val right = (window.right * scale).toInt().coerceIn(left + 1, bitmap.width)
            val bottom = (window.bottom * scale).toInt().coerceIn(top + 1, bitmap.height)
            val cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
            // Quality 90 of 100; the result's data is a file uri to this temp file.
            val file = FileService.createTempFile("jpg")
            file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().setData(file.toUri()))
        } catch (e: Exception) {
            // Any failure returns the error code with the exception stored as a Serializable
            // extra.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e))
        }
        // finish runs on both paths, so one tap closes the screen.
        finish()
    }
}
