package com.branerix.pnservice

/**
 * Implementers receive connection lifecycle events, incoming messages and failures; onDisConnected
 * and onError both carry the causing Throwable.
 */
interface PNListener {

    /**
     * This method will be called when a reconnection to WebSocket is attempted.
     */
    fun onReconnectionAttempt()

    /**
     * This method will be called after the successful connection to WebSocket is established.
     */
    fun onConnected()

    /**
     * This method will be called after the connection to WebSocket is established again.
     */
    fun onReconnected()

    /**
     * This method will be called when the connection to WebSocket is lost.
     */
    fun onDisConnected(e: Throwable?)

    /**
     * This method will be called when an error occurs.
     */
    fun onError(e: Throwable)

    /**
     * This method will be called when a message arrives for the given destination path.
     */
    fun onMessage(destinationPath: String, message: ByteArray)

    /**
     * This method will be called when the given source has reached the max retry attempt.
     */
    fun onMaxRetryReached()

}
