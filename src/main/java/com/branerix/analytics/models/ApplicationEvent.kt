/*
 * An event model with a name, a source and a creation timestamp, plus optional attributes and
 * tags.
 */
package com.branerix.analytics.models

import androidx.annotation.Keep

@Keep
data class ApplicationEvent(
    val name: String,
    var source: String,
    var timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Stays null until attributes are assigned.
     */
    var attributes: ArrayList<KeyValue>? = null
    var tags: ArrayList<String> = arrayListOf("Android")
}
