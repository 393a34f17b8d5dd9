/*
 * Stores the given session through the session manager, then logs it at debug level.
 */
package com.branerix.go.viewmodels

import com.branerix.go.database.entities.Session
import com.branerix.go.repository.SessionManager

import timber.log.Timber

internal suspend fun initSessionTask(session: Session) {

    SessionManager.createSession(session)

    Timber.d("Session Created : $session")

}
