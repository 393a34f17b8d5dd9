/*
 * A session end record holding focus seconds, an end timestamp and optional attributes.
 */
package com.branerix.analytics.models

import androidx.annotation.Keep

@Keep
data class End(
    val focusDuration: Int,
    val timestamp: Long = System.currentTimeMillis(),
){
    var attributes:ArrayList<KeyValue>? = null
}
