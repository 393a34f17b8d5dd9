/*
 * Extension helpers for views and strings: visibility toggling, a one-second click debounce stored
 * in the view's tag, full-width snackbars with white text coloured by severity, soft keyboard
 * control, bitmap snapshots of a view, and checks against the platform email pattern. Only
 * isValidClick keeps state, and it keeps it in each view's tag.
 */
package com.branerix.go.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.util.Patterns
import android.view.PixelCopy
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.branerix.go.R
import com.branerix.go.utils.helpers.Helper

import timber.log.Timber

/**
 * With visible false, canInvisible picks INVISIBLE, which keeps the layout space, over the default
 * GONE; a null receiver is ignored.
 */
fun View?.setVisibilityFromBool(visible: Boolean, canInvisible: Boolean = false) {
    this?.visibility = if (visible) View.VISIBLE else (if (canInvisible) View.INVISIBLE else View.GONE)
}

/**
 * Example: a click accepted at 5000 ms sets the tag to 5000. A click at 5600 gives 600 < 1000, so
 * it is rejected and the tag stays unchanged. A click at 6100 gives 1100, so it is accepted and
 * stores 6100. The tag must hold only this timestamp, since it is parsed with toLong.
 */
fun View.isValidClick(): Boolean {
    if (tag != null && SystemClock.elapsedRealtime() - tag.toString().toLong() < 1000) {
        return false
    }
    tag = SystemClock.elapsedRealtime()
    return true
}


/**
 * Red variant capped at five lines of text. Phones size the text from dp_5, while tablets keep the
 * default size.
 */
fun View?.showErrorSnackBar(errorMessage: String) {
    if (this != null) {
        val snackbar = Snackbar.make(this, errorMessage, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(resources.getColor(R.color.infor_red, null))
        val params = snackbar.view.layoutParams
        params?.width = FrameLayout.LayoutParams.MATCH_PARENT
        snackbar.view.layoutParams = params
        val textView =
            snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView?
        textView?.setTextColor(android.graphics.Color.WHITE)
        textView?.maxLines = 5
        textView?.setPadding(0, 0, 0, 0)
        if (!Helper.isTablet()) {
            textView?.textSize = resources.getDimension(R.dimen.dp_5)
        }
        snackbar.show()
    }
}


/**
 * A call with one argument resolves to this amber overload, not the next one, because Kotlin
 * prefers the candidate that needs no default argument.
 */
fun View?.showSnackBar(showMessage: String) {
    if (this != null) {
        val snackbar = Snackbar.make(this, showMessage, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(resources.getColor(R.color.soho_amber_5, null))
        val params = snackbar.view.layoutParams
        params?.width = FrameLayout.LayoutParams.MATCH_PARENT
        snackbar.view.layoutParams = params
        val textView =
            snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView?
        textView?.setTextColor(Color.WHITE)
        textView?.setPadding(0, 0, 0, 0)
        if (!Helper.isTablet()) {
            textView?.textSize = resources.getDimension(R.dimen.dp_5)
        } else {
            textView?.textSize = resources.getDimension(R.dimen.dp_14)
        }
        snackbar.show()
    }
}

fun View?.showSnackBar(showMessage: String, isError: Boolean = false) {
    if (this != null) {
        val snackbar = Snackbar.make(this, showMessage, Snackbar.LENGTH_LONG)

        if (isError) {
            snackbar.view.setBackgroundColor(resources.getColor(R.color.infor_red, null))
        } else {
            snackbar.view.setBackgroundColor(resources.getColor(R.color.soho_amber_5, null))
        }

        val params = snackbar.view.layoutParams
        params?.width = FrameLayout.LayoutParams.MATCH_PARENT
        snackbar.view.layoutParams = params

        val textView = snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView?
        textView?.setTextColor(Color.WHITE)
        textView?.setPadding(0, 0, 0, 0)

        if (!Helper.isTablet()) {
            textView?.textSize = resources.getDimension(R.dimen.dp_5)
        } else {
            textView?.textSize = resources.getDimension(R.dimen.dp_14)
        }
        snackbar.show()
    }
}

/**
 * Returns the result of hideSoftInputFromWindow, or false after logging a caught RuntimeException.
 */
fun View.hideKeyboard() = try {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    imm.hideSoftInputFromWindow(windowToken, 0)
} catch (e: RuntimeException) {
    Timber.e("HideKeyboard Error : $e");
    false // Ignore
}

/**
 * Uses the passed context, not the view's, and toggles the soft input regardless of which view has
 * focus; failures are only logged.
 */
fun View.showKeyboard(context: Context) = try {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

} catch (e: RuntimeException) {
    Timber.e("ShowKeyboard Error : $e");
}

/**
 * Copies the view's pixels from the activity window into an ARGB_8888 bitmap of the view's size;
 * with no activity or window, the callback never runs. The callback gets the bitmap after a
 * success, a failed copy or a rejected request alike, so after a failure the bitmap is still
 * blank. The view needs a nonzero width and height, because createBitmap runs outside the try.
 */
fun View.createSnapShot(activity: Activity?, onBitmapCreated: (Bitmap) -> Unit) {
    activity?.window?.let {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val r = IntArray(2)
        getLocationInWindow(r)
        val location = Rect(r[0], r[1], r[0] + width, r[1] + height)
        try {
            // The source rectangle is in window coordinates, and the result arrives through a
            // Handler bound to the calling thread's Looper.
            PixelCopy.request(
                it,
                location,
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        onBitmapCreated(bitmap)
                    } else {
                        onBitmapCreated(bitmap)
                    }
                },
                Handler()
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            onBitmapCreated(bitmap)

        }
    }
}

/**
 * Draws the background drawable, or white when there is none, then the view onto a new bitmap, and
 * hands the bitmap over synchronously.
 */
private fun View.createBitmapSnapshot(onBitmapCreated: (Bitmap) -> Unit) {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val bgDrawable = background
    if (bgDrawable != null) {
        bgDrawable.draw(canvas)
    } else {
        canvas.drawColor(Color.WHITE)
    }
    draw(canvas)
    onBitmapCreated(bitmap)
}

/**
 * Ignores the receiver; matches() requires the whole email string to fit the pattern.
 */
fun View?.isValidEmail(email: String): Boolean {
    val pattern = Patterns.EMAIL_ADDRESS
    return pattern.matcher(email).matches()
}

fun String?.isValidEmail(): Boolean {
    val self = this@isValidEmail
    if (self == null) {
        return false
    }
    val pattern = Patterns.EMAIL_ADDRESS
    return pattern.matcher(self).matches()
}
