/*
 * One language or locale entry, defaulting to id en-GB with weight 1.
 */
package com.branerix.analytics.models

data class SessionLangLocales(
    var id: String = "en-GB",
    val weight: Int = 1
)
