/*
 * Records a typed, named view item stamped at construction, with optional attributes.
 */
package com.branerix.analytics.models

data class ViewItem(
    val type: String,
    val name: String,
    val timestamp: Long = System.currentTimeMillis(),
) {
    var attributes: ArrayList<KeyValue>? = null
    var tags: ArrayList<String> = arrayListOf("Android")
}
