/*
 * Keeps one app-wide STOMP connection to a push notification service and relays its messages and
 * state changes to a single PNListener. The connection runs over SockJS or a plain WebSocket.
 * Settings are stored through PreferenceManager, so init() must supply a Context first.
 * initClient() must build the client before connect(), whose null-safe calls otherwise do nothing.
 * connect() runs connectSetup on the main-thread scope, handleConnected() stores the session and
 * replays subscriptions after a reconnect, and reConnect() retries with a growing delay until
 * retryMaxCount. Subscriptions are kept by destination, and subscribe and send calls to the socket
 * go through one serial dispatcher.
 */
package com.branerix.pnservice

import android.content.Context
import android.util.Log
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.springframework.messaging.converter.SimpleMessageConverter
import org.springframework.messaging.simp.stomp.StompCommand
import org.springframework.messaging.simp.stomp.StompFrameHandler
import org.springframework.messaging.simp.stomp.StompHeaders
import org.springframework.messaging.simp.stomp.StompSession
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler
import org.springframework.web.socket.WebSocketHttpHeaders
import org.springframework.web.socket.client.standard.StandardWebSocketClient
import org.springframework.web.socket.messaging.WebSocketStompClient
import org.springframework.web.socket.sockjs.client.SockJsClient
import org.springframework.web.socket.sockjs.client.WebSocketTransport
import org.springframework.web.socket.sockjs.frame.Jackson2SockJsMessageCodec

object PNServiceManager {

    /**
     * Written by setConfig alongside the stored copy; getConfig reads PreferenceManager instead,
     * and reConnectBody is the only reader of this field.
     */
    private var config: PNConfiguration? = null
    private var appContext: Context? = null
    internal var PNListener: PNListener? = null

    /**
     * Set true just before the client connects and back to false once a session is set or the
     * transport fails.
     */
    var _isConnecting = false
    /**
     * Reconnect attempts since the last successful connection; handleConnected treats a nonzero
     * value as a reconnection.
     */
    private var retryCounter = 0

    private var stompClient: WebSocketStompClient? = null
    internal var stompSession: StompSession? = null

    /**
     * With a plain Job rather than a SupervisorJob, an exception escaping any launched block
     * cancels the whole scope and later launches do not run.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.Main + Job())
    // The session's frames are written one at a time: its socket takes no concurrent sends.
    private val socketWrites = Dispatchers.IO.limitedParallelism(1)
    /**
     * Keyed by destination; an entry appears only after the session has returned a subscription
     * for it.
     */
    internal var subscriptions = ConcurrentHashMap<String, StompSession.Subscription>(4)
    /**
     * Destinations whose subscribe has been started; subscribe() counts a path as a duplicate only
     * when it is here and in subscriptions.
     */
    internal var runningSubscriptions = arrayListOf<String>()

    private var stompSessionHandler = PNServiceManagerStompSessionHandler()

    /**
     * Stores the session, clears the connecting flag and retry count and replays every stored
     * subscription; a transport error also triggers tryToReconnect.
     */
    private var inlineStompSessionHandler = object : StompSessionHandlerAdapter() {
        override fun afterConnected(session: StompSession, connectedHeaders: StompHeaders) {
            stompSession = session
            _isConnecting = false
            retryCounter = 0
            reSubscribeAll()
        }

        override fun handleException(
            session: StompSession,
            command: StompCommand?,
            headers: StompHeaders,
            payload: ByteArray,
            exception: Throwable
        ) {
            PNListener?.onError(exception)
        }

        override fun handleTransportError(session: StompSession, exception: Throwable) {
            _isConnecting = false
            PNListener?.onError(exception)
            tryToReconnect()
        }
    }

    /**
     * Config is read from preferences on each call, so nothing is logged before init() or when
     * isDebug is off.
     */
    internal fun logd(message: String) {
        getConfig()?.let {
            if (it.isDebug) {
                Log.d("acme_pns", message)
            }
        }
    }

    /**
     * Without a Context nothing is stored or cached, and the caller learns of it only through the
     * listener.
     */
    fun setConfig(value : PNConfiguration?) {
        val appContext = appContext
        if (appContext != null) {
            val preferenceManager = PreferenceManager.getInstance(appContext)
            preferenceManager.config = value
            config = value
        } else {
            logd("PNServiceManager not initialised")
            PNListener?.onError(java.lang.Exception("PNServiceManager not initialised"))
        }
    }

    fun getConfig() : PNConfiguration? {
        val appContext = appContext
        return if (appContext != null) {
            val preferenceManager = PreferenceManager.getInstance(appContext)
            preferenceManager.config
        } else {
            null
        }
    }

    fun isConnected(): Boolean = stompSession?.isConnected ?: false

    /**
     * The standard client sends frames through SimpleMessageConverter; the default path wraps a
     * SockJS client whose only transport is WebSocket, with Jackson encoding the SockJS frames.
     */
    fun initClient(useStandardClient : Boolean = false) {
        stompClient = if (useStandardClient) {
            WebSocketStompClient(StandardWebSocketClient()).apply {
                messageConverter = SimpleMessageConverter()
            }
        } else {
            val transports = listOf(WebSocketTransport(StandardWebSocketClient()))
            val sockJsClient = SockJsClient(transports).apply { messageCodec = Jackson2SockJsMessageCodec()}
            WebSocketStompClient(sockJsClient)
        }
    }

    internal fun getWebSocketUrl() : String {
        val url = getConfig()!!.webSocketConfigUrl
        // The replaced value is not used, the configured scheme is kept
        url.replace("https", "wss")
        val lastChar = if (url.endsWith("/")) "" else "/"
        return url + lastChar + "pushnotificationservice/websocket/?access_token=${getConfig()!!.accessToken}&tenantId=${getConfig()!!.tenantID}"
    }

    fun connect() {
        try {
            // With no stored config, the listener gets "Invalid Configurations" and no coroutine
            // starts.
            getConfig()?.let {
                serviceScope.launch {
                    connectSetup(it)
                }
            } ?: PNListener?.onError(Exception("Invalid Configurations"))
        } catch (e: Exception) {
            PNListener?.onError(e)
        }
    }

    internal fun tryToReconnect() {
        // A missing config counts as autoConnect off, leaving the retry decision to the listener.
        val autoConnect = getConfig()?.autoConnect ?: false
        if (autoConnect) {
            reConnect()
        } else {
            PNListener?.onReconnectionAttempt()
        }
    }

    fun reConnect(noDelay : Boolean = false) {
        try {
            val threshold = getConfig()!!.retryMaxCount
            // The counter is compared before it is incremented. With retryMaxCount 3, calls one to
            // three launch attempts after 1, 2 and 3 seconds, since the delay uses the incremented
            // value.
            if (threshold > retryCounter++) {
                logd("Reconnecting...")
                serviceScope.launch {
                    if (!noDelay) {
                        delay(retryCounter * 1000L)
                    }
                    connect()
                }
            } else {
                // The fourth call in that example leaves retryCounter at 4, so 4 >= 3 reports
                // onMaxRetryReached, as does every later call until a connection resets the
                // counter.
                if (retryCounter >= getConfig()!!.retryMaxCount) {
                    logd("Max Retries Reached, Manually initialise Connection.")
                    PNListener?.onMaxRetryReached()
                }
            }
        } catch (e: Exception) {
            PNListener?.onError(e)
        }
    }

    fun disconnect() {
        try {
            // Runs first, so the server-side unsubscribes are launched before the disconnect
            // coroutine.
            unsubscribeAll()
            serviceScope.launch {
                disconnectBody()
                stompSession = null
            }
        } catch (e: Exception) {
            PNListener?.onError(e)
        }
    }

    internal fun isStompActive(): Boolean {
        val isConnected = isConnected()
        if (!isConnected) {
            logd("No Active Session found")
            PNListener?.onError(Exception("No Active Session found"))
        }
        return isConnected
    }

    fun sendMessage(destinationPath: String, message: Any) {
        serviceScope.launch {
            sendMessageBody(destinationPath, message)
        }
    }

    fun subscribe(destinationPath: String) {
        // A destination only in subscriptions, as after reSubscribeAll cleared
        // runningSubscriptions' partner map, is subscribed again rather than skipped.
        if (subscriptions.isNotEmpty()) {
            val isDuplicate = subscriptions.keys.any { it == destinationPath }
            if (isDuplicate && runningSubscriptions.any { it == destinationPath}) {
                logd("Duplicate Subscription for \"$destinationPath\"")
                return
            }
        }
        // Added before the session check, so a path stays listed here even when no session exists
        // and nothing is stored in subscriptions.
        runningSubscriptions.add(destinationPath)
        serviceScope.launch {
            // When this fails, the destination never reaches subscriptions and so is not replayed
            // by reSubscribeAll.
            if (isStompActive()) {
                withContext(socketWrites) {
                    stompSession?.subscribe(destinationPath, CustomStompFrameHandler(destinationPath))
                }?.let {
                    subscriptions[destinationPath] = it
                }
            }
        }
    }

    fun getAllSubscriptions() = subscriptions.keys

    internal fun reSubscribeAll() {
        try {
            // The keys are copied first because the keys view is live and would be empty after
            // clear().
            val destinationPaths = getAllSubscriptions().toTypedArray()
            // Emptying the map makes subscribe() skip its duplicate check, so each copied
            // destination is subscribed again on the current session.
            subscriptions.clear()
            destinationPaths.forEach { subscribe(it) }
        } catch (e : Exception) {
            PNListener?.onError(e)
        }
    }

    fun unsubscribe(destinationPath: String) {
        val isSubscriptionFound = subscriptions.isNotEmpty() && subscriptions.keys.any { it == destinationPath }
        // The entry is removed and unsubscribed inside the coroutine, so it stays visible to
        // subscribe() until that coroutine runs.
        if (isSubscriptionFound) serviceScope.launch {
            subscriptions.remove(destinationPath)?.unsubscribe()
            runningSubscriptions.remove(destinationPath)
        }
        else getConfig()?.let {
            if (it.isDebug) logd("No subscription to the \"$destinationPath\" found")
        }
    }

    fun unsubscribeAll() {
        subscriptions.forEach {
            serviceScope.launch {
                it.value.unsubscribe()
                runningSubscriptions.remove(it.key)
            }
        }
        // The map is cleared at once, before the launched coroutines run their unsubscribes.
        subscriptions.clear()
    }

    internal class CustomStompFrameHandler(var destinationPath: String) : StompFrameHandler {
        override fun getPayloadType(headers: StompHeaders): Type {
            // Asking for ByteArray makes the client deliver the raw frame body, which handleFrame
            // passes on unchanged.
            return ByteArray::class.java
        }

        /**
         * Called on the client's thread; the listener is invoked on the main thread, and only for
         * byte-array payloads.
         */
        override fun handleFrame(headers: StompHeaders, payload: Any?) {
            PNServiceManager.logd("Message Received from $destinationPath" )
            serviceScope.launch {
                withContext(Dispatchers.Main) {
                    if (payload is ByteArray) {
                        PNListener?.onMessage(destinationPath, payload)
                    }
                }
            }
        }
    }

    val isConnecting: Boolean
        get() = _isConnecting

    fun init(applicationContext: Context) {
        appContext = applicationContext
    }

    fun setPNListener(PNListener: PNListener) {
        this.PNListener = PNListener
    }

    private suspend fun connectSetup(pnConfig: PNConfiguration) {
        val commonHeaders = WebSocketHttpHeaders()
        val stompHeaders = StompHeaders()
        stompHeaders.add("accept-version", "1.0,1.1,1.2")
        // Per STOMP, the client offers a heartbeat every 20000 ms and asks the server for one
        // every 25000 ms.
        stompHeaders.add("heart-beat", "20000,25000")
        logd("PNS headers : $commonHeaders ${commonHeaders.size}")
        pnConfig.origin?.let { commonHeaders.setOrigin(it) }
        // Spring's STOMP client needs a TaskScheduler to send and check heartbeats, so a
        // one-thread scheduler is created with the configured interval used for both directions.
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

        // Lifts the client's default cap on the size of an assembled inbound message.
        stompClient?.inboundMessageSizeLimit = Int.MAX_VALUE
        _isConnecting = true
        // The connect call runs off the main thread; its outcome reaches the app through
        // stompSessionHandler.
        withContext(Dispatchers.IO) {
            @Suppress("DEPRECATION")
            stompClient?.connect(getWebSocketUrl(), commonHeaders, stompHeaders, stompSessionHandler)
        }
    }

    private suspend fun disconnectBody() {
        withContext(Dispatchers.IO) {
            // The listener hears onDisConnected even when no session was connected.
            if (isConnected()) stompSession?.disconnect()
            withContext(Dispatchers.Main) {
                PNListener?.onDisConnected(null)
                logd("Disconnected")
            }
        }
    }

    private suspend fun reConnectBody(noDelay: Boolean) {
        // The wait is retryInterval times 500 ms, so a retryInterval of 4 waits 2000 ms.
        if (!noDelay) delay((config!!.retryInterval * 500).toLong())
        withContext(Dispatchers.Main) {
            stompSession = null
            connect()
        }
    }

    private suspend fun sendMessageBody(destinationPath: String, message: Any) {
        if (isStompActive()) {
            // Sends share the one-at-a-time dispatcher with subscribes; a send failure goes to the
            // listener instead of escaping into serviceScope.
            withContext(socketWrites) {
                try {
                    stompSession?.send(destinationPath, message)
                } catch (sendError: Exception) {
                    PNListener?.onError(sendError)
                }
            }
        }
    }

    internal suspend fun handleConnected(session: StompSession) {
        withContext(Dispatchers.Main) {
            _isConnecting = false
            stompSession = session
            // A nonzero count means reConnect brought this session up, so listeners hear
            // onReconnected and stored subscriptions are replayed; after two failed attempts the
            // count is 2.
            if (retryCounter > 0) {
                PNListener?.onReconnected()
                reSubscribeAll()
            } else {
                PNListener?.onConnected()
            }
            // Reset only after the branch above, which depends on the old value.
            retryCounter = 0
            logd("Connected")
        }
    }
}
