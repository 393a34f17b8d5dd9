/*
 * Describes one viewed page with its state, items and events, and closes the state with focused
 * time.
 */
package com.branerix.analytics.models

import java.util.UUID

data class View(
    val name: String,
    var url: String = "_",
    var state: State,
    var items: ArrayList<ViewItem>? = null,
    var events: ArrayList<ViewEvent>? = null,
) {
    /**
     * Declared in the body, so it is left out of equals, copy and toString.
     */
    val pageGuid: String = UUID.randomUUID().toString()
    var tags: ArrayList<String> = arrayListOf("Android")

    fun addEndState(nonFocusTime: Int) {
        val endTimestamp = System.currentTimeMillis()
        // Seconds spent on the view, minus the time it was out of focus
        val timeSpent = ((endTimestamp - state.start.timestamp) / 1000).toInt() - nonFocusTime
        val end = End(timeSpent)
        // Throws NullPointerException if the start state has no attributes.
        end.attributes = state.start.attributes!!
        state.end = end
    }
}
