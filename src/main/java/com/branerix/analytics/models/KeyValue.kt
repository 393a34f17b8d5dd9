package com.branerix.analytics.models

import androidx.annotation.Keep

/**
 * One attribute of a session, view or event, sent as {"key": ..., "value": ...}.
 */
@Keep
data class KeyValue(
    var key: String,
    var value: String
)
