/*
 * Suspending task that delegates session clearing to the session manager.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.SessionManager

internal suspend fun clearSessionsTask() {
    SessionManager.clearAllSessions()
}
