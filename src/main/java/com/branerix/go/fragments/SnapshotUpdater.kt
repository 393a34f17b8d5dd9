/*
 * Sends a captured bitmap to updateSession, checking visibility again when the capture completes.
 */
package com.branerix.go.fragments

import android.graphics.Bitmap

internal class SnapshotUpdater(private val fragment: ContentAppFragment) : (Bitmap) -> Unit {
    override fun invoke(snapshot: Bitmap) {
        if (fragment.isVisible) fragment.viewModel.updateSession(snapshot)
    }
}
