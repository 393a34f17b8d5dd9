/*
 * Checks a string's length against inclusive bounds and rejects empty input outright.
 */
package com.branerix.analytics.utils

import java.util.regex.Pattern

object ValidationHelper {

    fun isStringLimitMatches(minValue: Int, maxValue: Int, value: String): Boolean {
        if (value.isEmpty()) {
            return false
        }
        // Bounds 2 and 5 accept "abc" but reject "abcdef"; a newline never matches the dot.
        val p = Pattern.compile("^.{$minValue,$maxValue}$")
        val matcher = p.matcher(value)
        return matcher.matches()
    }
}
