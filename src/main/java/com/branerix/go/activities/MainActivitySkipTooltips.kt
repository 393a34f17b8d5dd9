/*
 * Skips main tooltips for positions 1-4, and content-screen tooltips for 10-17 and 41.
 */
package com.branerix.go.activities

internal fun MainActivity.skipTooltips(position: Int) {
    when (position) {
        1, 2, 3, 4 -> viewModel.skipAllMainTooltips()
        10, 11, 12, 13, 14, 15, 16, 17, 41 -> viewModel.skipAllContentScreenTooltips()
    }
}
