/*
 * Pairs a key with its value, both held as text.
 */
package com.branerix.analytics.models

data class KeyValue(
    val key: String,
    val value: String
)
