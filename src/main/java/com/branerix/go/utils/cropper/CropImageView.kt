/*
 * Reads its look from XML attributes once in init. The crop window has no state of its own: it is
 * worked out again from the view's size on every call, so it always sits centred. onDraw draws it
 * over the image, and CropImageActivity asks for it when cropping.
 */
package com.branerix.go.utils.cropper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.branerix.go.R

/**
 * The image being cropped, with the crop window drawn over it: a border, and guidelines when
 * they are on, kept to the fixed aspect ratio when one is set.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val borderPaint = Paint().apply { style = Paint.Style.STROKE }
    private val guidelinePaint = Paint().apply { style = Paint.Style.STROKE }
    /**
     * All set once in init and never changed afterwards.
     */
    private val fixAspectRatio: Boolean
    private val aspectRatioX: Int
    private val aspectRatioY: Int
    private val showCropOverlay: Boolean
    private val guidelines: Int
    private val paddingRatio: Float

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView)
        fixAspectRatio = a.getBoolean(R.styleable.CropImageView_cropFixAspectRatio, false)
        aspectRatioX = a.getInt(R.styleable.CropImageView_cropAspectRatioX, 1)
        aspectRatioY = a.getInt(R.styleable.CropImageView_cropAspectRatioY, 1)
        showCropOverlay = a.getBoolean(R.styleable.CropImageView_cropShowCropOverlay, true)
        // Defaults to 1, and onDraw draws lines only for 2, so by default none appear.
        guidelines = a.getInt(R.styleable.CropImageView_cropGuidelines, 1)
        // 0.1 leaves 10% on each side, so the window spans 80% of each dimension.
        paddingRatio = a.getFloat(R.styleable.CropImageView_cropInitialCropWindowPaddingRatio, 0.1f)
        borderPaint.color = a.getColor(R.styleable.CropImageView_cropBorderLineColor, Color.WHITE)
        borderPaint.strokeWidth = a.getDimension(R.styleable.CropImageView_cropBorderLineThickness, 3f)
        guidelinePaint.color = a.getColor(R.styleable.CropImageView_cropGuidelinesColor, Color.LTGRAY)
        guidelinePaint.strokeWidth = a.getDimension(R.styleable.CropImageView_cropGuidelinesThickness, 1f)
        setBackgroundColor(a.getColor(R.styleable.CropImageView_cropBackgroundColor, Color.BLACK))
        // Set after super has read the XML, so a scaleType attribute cannot override it; the crop
        // math in CropImageActivity relies on this matrix.
        scaleType = ScaleType.FIT_CENTER
        // The typed array goes back to its pool and cannot be read after this.
        a.recycle()
    }

    /** The crop window in view coordinates: centred, inset by the padding ratio, kept to the aspect ratio. */
    fun getCropWindow(): RectF {
        // A 1000x800 view with ratio 0.1 starts at 800x640; before layout, width and height are 0,
        // giving an empty window.
        var w = width * (1 - 2 * paddingRatio)
        var h = height * (1 - 2 * paddingRatio)
        // A zero or negative ratio part skips the fix, so nothing divides by zero.
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // The too-wide side shrinks: 800/640 is above 1:1, so w becomes 640, giving 640x640.
            if (w / h > aspectRatioX.toFloat() / aspectRatioY) w = h * aspectRatioX / aspectRatioY
            else h = w * aspectRatioY / aspectRatioX
        }
        // Centred: left is (1000 - 640) / 2 = 180 and top is (800 - 640) / 2 = 80.
        val left = (width - w) / 2
        val top = (height - h) / 2
        return RectF(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The image is still drawn by super when the overlay is off.
        if (!showCropOverlay) return
        val window = getCropWindow()
        val left = window.left
        val top = window.top
        val w = window.width()
        val h = window.height()
        canvas.drawRect(left, top, left + w, top + h, borderPaint)
        // 2 = guidelines always on
        if (guidelines == 2) {
            // i = 1 and 2 put lines at one third and two thirds of each side, making a 3x3 grid.
            for (i in 1..2) {
                canvas.drawLine(left + w * i / 3, top, left + w * i / 3, top + h, guidelinePaint)
                canvas.drawLine(left, top + h * i / 3, left + w, top + h * i / 3, guidelinePaint)
            }
        }
    }
}
