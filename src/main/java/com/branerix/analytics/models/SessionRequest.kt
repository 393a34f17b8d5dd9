/*
 * Wraps a Session with a segmentation strategy that defaults to DEFAULT.
 */
package com.branerix.analytics.models

data class SessionRequest(
    var segmentationStrategy: String = "DEFAULT",
    val session: Session
)
