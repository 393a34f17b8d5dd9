/*
 * Maps a colour family and a shade number to an Android colour int taken from the app's soho_*
 * colour resources. The public two-argument getColor picks a resource ID through a nested when,
 * first on the family and then on the shade. It hands that ID to the private one-argument
 * overload, which resolves it against whatever context the instance holds at the moment of the
 * call. The family codes are the companion constants, numbered 1 to 8.
 */
package com.branerix.go.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.branerix.go.R
import timber.log.Timber

/**
 * The context is a mutable property, so reassigning it changes which resources and theme later
 * lookups read from. The class keeps no other state.
 */
class SohoColors(var context: Context) {

    /**
     * Returns 0 when colorType matches none of the eight constants, because color keeps its
     * initial value. For a known family, shades 1 to 9 pick the matching resource, and any other
     * depth falls to shade 10, including 0, negatives and anything above 10. For example,
     * getColor(AZURE, 4) yields soho_azure_4, getColor(RUBY, 12) yields soho_ruby_10 and
     * getColor(9, 3) yields 0.
     */
    fun getColor(colorType: Int, colorDepth: Int): Int {
        // Logs both inputs on every call through Timber, which emits the line only if a tree is
        // planted.
        Timber.d("Soho Color : $colorType:$colorDepth")
        // Stays 0 unless a family branch matches. As an Android colour int, 0 is fully
        // transparent.
        var color = 0
        when (colorType) {
            RUBY -> {
                // Shade 10 has no explicit case and is reached through the else branch, which also
                // takes every out-of-range depth. The other seven families repeat this same
                // layout.
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_ruby_1)
                    2 -> color = getColor(R.color.soho_ruby_2)
                    3 -> color = getColor(R.color.soho_ruby_3)
                    4 -> color = getColor(R.color.soho_ruby_4)
                    5 -> color = getColor(R.color.soho_ruby_5)
                    6 -> color = getColor(R.color.soho_ruby_6)
                    7 -> color = getColor(R.color.soho_ruby_7)
                    8 -> color = getColor(R.color.soho_ruby_8)
                    9 -> color = getColor(R.color.soho_ruby_9)
                    else -> color = getColor(R.color.soho_ruby_10)
                }
            }
            AMBER -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_amber_1)
                    2 -> color = getColor(R.color.soho_amber_2)
                    3 -> color = getColor(R.color.soho_amber_3)
                    4 -> color = getColor(R.color.soho_amber_4)
                    5 -> color = getColor(R.color.soho_amber_5)
                    6 -> color = getColor(R.color.soho_amber_6)
                    7 -> color = getColor(R.color.soho_amber_7)
                    8 -> color = getColor(R.color.soho_amber_8)
                    9 -> color = getColor(R.color.soho_amber_9)
                    else -> color = getColor(R.color.soho_amber_10)
                }
            }
            EMERALD -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_emerald_1)
                    2 -> color = getColor(R.color.soho_emerald_2)
                    3 -> color = getColor(R.color.soho_emerald_3)
                    4 -> color = getColor(R.color.soho_emerald_4)
                    5 -> color = getColor(R.color.soho_emerald_5)
                    6 -> color = getColor(R.color.soho_emerald_6)
                    7 -> color = getColor(R.color.soho_emerald_7)
                    8 -> color = getColor(R.color.soho_emerald_8)
                    9 -> color = getColor(R.color.soho_emerald_9)
                    else -> color = getColor(R.color.soho_emerald_10)
                }
            }
            AZURE -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_azure_1)
                    2 -> color = getColor(R.color.soho_azure_2)
                    3 -> color = getColor(R.color.soho_azure_3)
                    4 -> color = getColor(R.color.soho_azure_4)
                    5 -> color = getColor(R.color.soho_azure_5)
                    6 -> color = getColor(R.color.soho_azure_6)
                    7 -> color = getColor(R.color.soho_azure_7)
                    8 -> color = getColor(R.color.soho_azure_8)
                    9 -> color = getColor(R.color.soho_azure_9)
                    else -> color = getColor(R.color.soho_azure_10)
                }
            }
            TURQUOISE -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_turquoise_1)
                    2 -> color = getColor(R.color.soho_turquoise_2)
                    3 -> color = getColor(R.color.soho_turquoise_3)
                    4 -> color = getColor(R.color.soho_turquoise_4)
                    5 -> color = getColor(R.color.soho_turquoise_5)
                    6 -> color = getColor(R.color.soho_turquoise_6)
                    7 -> color = getColor(R.color.soho_turquoise_7)
                    8 -> color = getColor(R.color.soho_turquoise_8)
                    9 -> color = getColor(R.color.soho_turquoise_9)
                    else -> color = getColor(R.color.soho_turquoise_10)
                }
            }
            AMETHYST -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_amethyst_1)
                    2 -> color = getColor(R.color.soho_amethyst_2)
                    3 -> color = getColor(R.color.soho_amethyst_3)
                    4 -> color = getColor(R.color.soho_amethyst_4)
                    5 -> color = getColor(R.color.soho_amethyst_5)
                    6 -> color = getColor(R.color.soho_amethyst_6)
                    7 -> color = getColor(R.color.soho_amethyst_7)
                    8 -> color = getColor(R.color.soho_amethyst_8)
                    9 -> color = getColor(R.color.soho_amethyst_9)
                    else -> color = getColor(R.color.soho_amethyst_10)
                }
            }
            SLATE -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_slate_1)
                    2 -> color = getColor(R.color.soho_slate_2)
                    3 -> color = getColor(R.color.soho_slate_3)
                    4 -> color = getColor(R.color.soho_slate_4)
                    5 -> color = getColor(R.color.soho_slate_5)
                    6 -> color = getColor(R.color.soho_slate_6)
                    7 -> color = getColor(R.color.soho_slate_7)
                    8 -> color = getColor(R.color.soho_slate_8)
                    9 -> color = getColor(R.color.soho_slate_9)
                    else -> color = getColor(R.color.soho_slate_10)
                }
            }
            // GRAPHITE is the last family. A colorType above 8 or below 1 skips every branch, and
            // the method returns the initial 0.
            GRAPHITE -> {
                when (colorDepth) {
                    1 -> color = getColor(R.color.soho_graphite_1)
                    2 -> color = getColor(R.color.soho_graphite_2)
                    3 -> color = getColor(R.color.soho_graphite_3)
                    4 -> color = getColor(R.color.soho_graphite_4)
                    5 -> color = getColor(R.color.soho_graphite_5)
                    6 -> color = getColor(R.color.soho_graphite_6)
                    7 -> color = getColor(R.color.soho_graphite_7)
                    8 -> color = getColor(R.color.soho_graphite_8)
                    9 -> color = getColor(R.color.soho_graphite_9)
                    else -> color = getColor(R.color.soho_graphite_10)
                }
            }
        }
        // The when is used as a statement rather than an expression, so an unmatched family
        // neither throws nor forces a default branch. The method simply returns 0.
        return color
    }

    /**
     * Arity selects this overload: a single Int argument calls this method instead of recursing
     * into the two-argument version. ContextCompat.getColor applies the context's theme on newer
     * platforms and throws Resources.NotFoundException if the ID cannot be resolved.
     */
    private fun getColor(resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    companion object {

        /**
         * These are the family codes read by the outer when in getColor. Changing a value here
         * changes which family an existing caller's integer selects, and a new constant needs its
         * own branch or it resolves to 0.
         */
        const val RUBY = 1
        const val AMBER = 2
        const val EMERALD = 3
        const val AZURE = 4
        const val TURQUOISE = 5
        const val AMETHYST = 6
        const val SLATE = 7
        const val GRAPHITE = 8
    }
}
