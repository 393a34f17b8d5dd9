/*
 * Cancels one STOMP subscription held as a map entry's value on the IO dispatcher, sending any
 * failure, including a failed cast, to the listener.
 */
package com.branerix.pnservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.springframework.messaging.simp.stomp.StompSession

suspend fun unsubscribeAllCoroutine(subscription: Map.Entry<*, *>){
    withContext(Dispatchers.IO) {
    try {
        (subscription.value as StompSession.Subscription).unsubscribe()
    } catch (e: Exception) {
        PNServiceManager.PNListener?.onError(e)
    } }
}
