/*
 * Records a named view event, by default a Click stamped at construction, with optional
 * attributes.
 */
package com.branerix.analytics.models

data class ViewEvent(
    val name: String,
    val type: String = "Click",
    val timestamp: Long = System.currentTimeMillis(),
) {
    var attributes: ArrayList<KeyValue>? = null
    var tags: ArrayList<String> = arrayListOf("Android")
}
