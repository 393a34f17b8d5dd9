package com.branerix.pnservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.springframework.messaging.simp.stomp.StompHeaders
import org.springframework.messaging.simp.stomp.StompSession
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler
import org.springframework.web.socket.WebSocketHttpHeaders

internal object PNServiceManager {
    private suspend fun connectSetup(pnConfig: PNConfiguration) {
        val commonHeaders = WebSocketHttpHeaders()
        val stompHeaders = StompHeaders()
        stompHeaders.add("accept-version", "1.0,1.1,1.2")
        stompHeaders.add("heart-beat", "20000,25000")
        logd("PNS headers : $commonHeaders ${commonHeaders.size}")
        pnConfig.origin?.let { commonHeaders.setOrigin(it) }
        pnConfig.heartBeat?.let {
            val interval = it.toLong()
            logd("Setting heart beat as : $interval")
            val ts = ThreadPoolTaskScheduler()
            ts.poolSize = 1
            ts.threadNamePrefix = "infor-pns-heart-beat-thread-"
            ts.initialize()
            stompClient?.taskScheduler = ts
            stompClient?.defaultHeartbeat = longArrayOf(interval, interval)
        } ?: run { logd("Using default heart-beat") }

        stompClient?.inboundMessageSizeLimit = Int.MAX_VALUE
        // Set before the blocking connect so callers can tell a connection is in progress;
        // afterConnectedBody clears it.
        _isConnecting = true
        withContext(Dispatchers.IO) {
            connectSession(commonHeaders, stompHeaders)
        }
    }

    private suspend fun disconnectBody() {
        withContext(Dispatchers.IO) {
            if (isConnected) stompSession?.disconnect()
            // Listener callbacks are delivered on the Main dispatcher, after the blocking
            // disconnect has run on IO.
            withContext(Dispatchers.Main) {
                pNListener?.onDisConnected(null)
                logd("Disconnected")
            }
        }
    }

    private suspend fun reConnectBody(noDelay: Boolean) {
        // retryInterval is scaled by 500 before being used as milliseconds, so a value of 4 waits
        // 2000 ms; noDelay skips the wait entirely, and config must already be set or this throws.
        if (!noDelay) delay((config!!.retryInterval * 500).toLong())
        withContext(Dispatchers.Main) {
            stompSession = null
            connect()
        }
    }

    private suspend fun sendMessageBody(destinationPath: String, message: Any) {
        if (isStompActive) {
            withContext(Dispatchers.IO) {
                try {
                    stompSession?.send(destinationPath, message)
                } catch (sendError: Exception) {
                    // Send failures are reported to the listener rather than thrown to the caller.
                    pNListener?.onError(sendError)
                }
            }
        }
    }

    private suspend fun afterConnectedBody(session: StompSession) {
        withContext(Dispatchers.Main) {
            _isConnecting = false
            stompSession = session
            // A nonzero retryCounter means this connection follows a retry, so listeners get
            // onReconnected and earlier subscriptions are restored instead of a plain onConnected.
            if (retryCounter > 0) {
                pNListener?.onReconnected()
                reSubscribeAll()
            } else {
                pNListener?.onConnected()
            }
            // Reset only after the callbacks so the next drop starts counting retries from zero.
            retryCounter = 0
            logd("Connected")
        }
    }
}
