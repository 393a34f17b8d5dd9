/*
 * Ties user and session GUIDs to a session and its replaceable streams.
 */
package com.branerix.analytics.models

data class UserSession(
    val userGuid: String,
    val sessionGuid: String,
    val session: Session,
    var streams: Streams,
)
