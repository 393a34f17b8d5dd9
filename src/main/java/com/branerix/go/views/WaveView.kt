/*
 * Draws waveAmount sine curves across the view's width with one stroke paint, each a scaled copy
 * of the loudest. The level from setWaveHeight sets the loudest curve's amplitude. While
 * animating, every frame moves the phase and asks for the next frame.
 */
package com.branerix.go.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.branerix.go.R
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin

/**
 * Sine waves that show the voice level: setWaveHeight sets the level, startAnimation moves the
 * waves and stopAnimation stills them.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }
    private val path = Path()
    private val waveAmount: Int
    private val frequency: Float
    private val idleAmplitude: Float
    private val phaseShift: Float
    private val verticalPosition: Float
    private var waveHeight: Float
    private var phase: Float
    private var animating = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WaveView)
        waveAmount = a.getInt(R.styleable.WaveView_waveAmount, 3)
        paint.color = a.getColor(R.styleable.WaveView_waveColor, Color.GRAY)
        frequency = a.getFloat(R.styleable.WaveView_waveFrequency, 1.5f)
        waveHeight = a.getDimension(R.styleable.WaveView_waveHeight, 1f)
        idleAmplitude = a.getFloat(R.styleable.WaveView_waveIdleAmplitude, 0.01f)
        phase = a.getFloat(R.styleable.WaveView_waveInitialPhaseOffset, 0f)
        phaseShift = a.getFloat(R.styleable.WaveView_wavePhaseShift, -0.15f)
        verticalPosition = a.getFloat(R.styleable.WaveView_waveVerticalPosition, 0.5f)
        a.recycle()
    }

    fun setWaveHeight(height: Float) {
        waveHeight = height
        invalidate()
    }

    fun startAnimation() {
        animating = true
        postInvalidateOnAnimation()
    }

    fun stopAnimation() {
        animating = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val mid = height * verticalPosition
        // The idle floor keeps a silent wave moving, and the cap keeps the loudest curve inside
        // the view. For example, height 200 gives a floor of 2 and a cap of 100, so a level of 1
        // draws with amplitude 2.
        val amplitude = max(idleAmplitude * height, waveHeight).coerceAtMost(height / 2f)
        for (wave in 1..max(1, waveAmount)) {
            // With three waves the scales are 1/3, 2/3 and 1. A waveAmount of zero or less still
            // draws one full-size wave.
            val scale = wave.toFloat() / max(1, waveAmount)
            path.reset()
            var x = 0f
            while (x <= w) {
                // A frequency of 1.5 fits one and a half periods across the width, whatever the
                // width is.
                val y = mid + amplitude * scale * sin(2 * PI * frequency * x / w + phase).toFloat()
                if (x == 0f) path.moveTo(x, y) else path.lineTo(x, y)
                x += 4f
            }
            canvas.drawPath(path, paint)
        }
        // Only a frame drawn while animating posts the next one, so after stopAnimation the loop
        // ends with the redraw it asks for.
        if (animating) {
            phase += phaseShift
            postInvalidateOnAnimation()
        }
    }
}
