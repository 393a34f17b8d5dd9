/*
 * Turns STOMP session callbacks into listener events. An error on a disconnected session gives one
 * onDisConnected and a tryToReconnect call. An error on a live session gives onError. A successful
 * connect is passed to handleConnected. Both error paths read and write lostSession only on the
 * main dispatcher, so the dedup check and the update happen on one thread.
 */
package com.branerix.pnservice

import com.branerix.pnservice.PNServiceManager.PNListener
import com.branerix.pnservice.PNServiceManager.handleConnected
import com.branerix.pnservice.PNServiceManager.logd
import com.branerix.pnservice.PNServiceManager.serviceScope
import com.branerix.pnservice.PNServiceManager.tryToReconnect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.springframework.messaging.simp.stomp.StompCommand
import org.springframework.messaging.simp.stomp.StompHeaders
import org.springframework.messaging.simp.stomp.StompSession
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter

class PNServiceManagerStompSessionHandler : StompSessionHandlerAdapter() {

    // A dropped socket is reported twice (the transport error, then the closed connection); one reconnect per session.
    private var lostSession: StompSession? = null

    override fun handleException(
        session: StompSession,
        command: StompCommand?,
        headers: StompHeaders,
        payload: ByteArray,
        exception: Throwable
    ) {
        logd(exception.localizedMessage)

        serviceScope.launch {
            withContext(Dispatchers.Main) {
                // A session that is still connected means the error did not drop the link, so only
                // onError is reported.
                if (session.isConnected.not()) {
                    // This is an identity check. A second report for the same dropped session
                    // returns here, while a new session made by the reconnect is a different
                    // object and gets through.
                    if (session === lostSession) return@withContext
                    lostSession = session
                    logd(exception.localizedMessage)
                    PNListener?.onDisConnected(exception)
                    tryToReconnect()
                } else {
                    PNListener?.onError(exception)
                }
            }
        }
    }

    /**
     * This uses the same branching as handleException, so whichever report reaches the main thread
     * first for a dropped session starts the reconnect.
     */
    override fun handleTransportError(session: StompSession, exception: Throwable) {

        serviceScope.launch {
            withContext(Dispatchers.Main) {
                if (session.isConnected.not()) {
                    if (session === lostSession) return@withContext
                    lostSession = session
                    logd(exception.localizedMessage)
                    PNListener?.onDisConnected(exception)
                    tryToReconnect()
                } else {
                    PNListener?.onError(exception)
                }
            }
        }
    }

    override fun afterConnected(session: StompSession, connectedHeaders: StompHeaders) {
        // This launches handleConnected in serviceScope with the scope's own context instead of
        // running it on the callback thread.
        serviceScope.launch {
            handleConnected(session)
        }
    }

}
