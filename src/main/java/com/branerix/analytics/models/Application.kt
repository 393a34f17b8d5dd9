/*
 * Holds an application session whose end state records the seconds it held focus, less time out of
 * focus, never below one.
 */
package com.branerix.analytics.models

import androidx.annotation.Keep
import com.branerix.analytics.extensions.makeOneIfNegative

@Keep
data class Application (
    val name: String,
    var identifier: String,
    val version: String,
    var state: State,
    var hostname: String = "_",
) {
    var tags: ArrayList<String> = arrayListOf("Android")
    /**
     * If the session started 10,500 ms ago and nonFocusTime is 3, then 10 minus 3 gives 7, because
     * integer division drops the milliseconds.
     */
    fun addEndState(nonFocusTime: Int) {
        val focusDuration = (System.currentTimeMillis() - state.start.timestamp)/1000
        state.end = End((focusDuration.toInt() - nonFocusTime).makeOneIfNegative())
    }
}
