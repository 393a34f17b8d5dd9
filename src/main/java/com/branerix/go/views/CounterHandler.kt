/*
 * Built only through Builder, whose values the constructor copies once; init then attaches click,
 * long-click and touch listeners to each view given. A long press posts a runnable that changes
 * the number and reposts itself, and the touch listener removes it when the finger lifts or the
 * gesture is cancelled. The handler, the view listeners and the runnable all run on the main
 * thread, so the number is never touched by two threads.
 */
package com.branerix.go.views

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Counts up and down with two views: a tap changes the number by counterStep, and holding a view
 * repeats the change every counterDelay milliseconds. The number stays within minRange..maxRange,
 * or wraps to the other end when isCycle is set, and starts at minRange. Each change is reported to
 * CounterListener.
 */
class CounterHandler private constructor(builder: Builder) {

    interface CounterListener {
        fun onIncrement(view: View, number: Long)
        fun onDecrement(view: View, number: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val incrementalView = builder.incrementalView
    private val decrementalView = builder.decrementalView
    private val minRange = builder.minRange
    private val maxRange = builder.maxRange
    private val isCycle = builder.isCycle
    private val counterDelay = builder.counterDelay
    private val counterStep = builder.counterStep
    private val listener = builder.listener
    /**
     * One value shared by both views, so increments and decrements act on the same number.
     */
    private var currentNumber = builder.minRange
    /**
     * One repeating runnable serves both views; a new long press replaces the reference.
     */
    private var repeating: Runnable? = null

    init {
        incrementalView?.let { attach(it, true) }
        decrementalView?.let { attach(it, false) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attach(view: View, isIncrement: Boolean) {
        view.setOnClickListener { change(view, isIncrement) }
        // The first change runs at once, then one every counterDelay ms: with the default 50,
        // about 20 changes a second.
        view.setOnLongClickListener {
            val runnable = object : Runnable {
                override fun run() {
                    change(view, isIncrement)
                    handler.postDelayed(this, counterDelay)
                }
            }
            repeating = runnable
            handler.post(runnable)
            // Returning true consumes the long click, so no extra click fires when the finger
            // lifts.
            true
        }
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                repeating?.let { handler.removeCallbacks(it) }
                repeating = null
            }
            // Returning false leaves the event to the view, so click and long-click detection
            // still work.
            false
        }
    }

    private fun change(view: View, isIncrement: Boolean) {
        if (isIncrement) {
            currentNumber = when {
                // Range 0..10, step 3, at 9: 12 is past 10, so the number goes to 0 when cycling
                // and stays at 10 otherwise.
                currentNumber + counterStep <= maxRange -> currentNumber + counterStep
                isCycle -> minRange
                else -> maxRange
            }
            // The number changes even with no listener set.
            listener?.onIncrement(view, currentNumber)
        } else {
            currentNumber = when {
                // Mirror image: at 1 with step 3 and minimum 0, cycling jumps to maxRange,
                // otherwise it stops at 0.
                currentNumber - counterStep >= minRange -> currentNumber - counterStep
                isCycle -> maxRange
                else -> minRange
            }
            listener?.onDecrement(view, currentNumber)
        }
    }

    class Builder {
        internal var incrementalView: View? = null
        internal var decrementalView: View? = null
        internal var minRange = 0L
        /**
         * Defaults: 0 to Long.MAX_VALUE, step 1, a 50 ms repeat, no cycling, no views and no
         * listener.
         */
        internal var maxRange = Long.MAX_VALUE
        internal var isCycle = false
        internal var counterDelay = 50L
        internal var counterStep = 1L
        internal var listener: CounterListener? = null

        /**
         * Each setter returns the builder for chaining; a view left unset gets no listeners.
         */
        fun incrementalView(view: View) = apply { incrementalView = view }
        fun decrementalView(view: View) = apply { decrementalView = view }
        fun minRange(min: Long) = apply { minRange = min }
        fun maxRange(max: Long) = apply { maxRange = max }
        fun isCycle(cycle: Boolean) = apply { isCycle = cycle }
        fun counterDelay(delay: Long) = apply { counterDelay = delay }
        fun counterStep(step: Long) = apply { counterStep = step }
        fun listener(counterListener: CounterListener) = apply { listener = counterListener }
        /**
         * build copies the values, so later changes to the builder do not reach the handler.
         */
        fun build() = CounterHandler(this)
    }
}
