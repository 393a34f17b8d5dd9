/*
 * Captures the web view while the fragment is visible, passing the bitmap to SnapshotUpdater.
 */
package com.branerix.go.fragments

import com.branerix.go.extensions.createSnapShot

internal class SnapshotTask(private val fragment: ContentAppFragment) {
    fun execute() {
        if (fragment.isVisible) {
            fragment.contentWebView?.createSnapShot(fragment.requireActivity(), SnapshotUpdater(fragment))
        }
    }
}
