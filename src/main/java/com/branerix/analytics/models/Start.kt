/*
 * Marks a start with a commit flag and creation timestamp; attributes start null.
 */
package com.branerix.analytics.models

data class Start(
    var commit: Boolean = true,
    val timestamp: Long = System.currentTimeMillis()
) {
    var attributes: ArrayList<KeyValue>? = null
}
