/*
 * Cancels the subscription stored for a destination path on the IO dispatcher, but only while
 * STOMP is active, then runs unsubscribeDestination on the main dispatcher.
 */
package com.branerix.pnservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.springframework.messaging.simp.stomp.StompSession

suspend fun unsubscribeCoroutine(destinationPath: String){
    withContext(Dispatchers.IO) {
    if (PNServiceManager.isStompActive()) {
        try {
            (PNServiceManager.subscriptions[destinationPath] as StompSession.Subscription?)?.unsubscribe()
            // This still runs when no subscription is stored for the path, because the null-safe
            // call skips only the unsubscribe.
            withContext(Dispatchers.Main){
                unsubscribeDestination(destinationPath)
            }
        } catch (e: Exception) {
            PNServiceManager.PNListener?.onError(e)
        }
    } }
}
