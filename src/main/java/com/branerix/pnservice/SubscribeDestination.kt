/*
 * Subscribes a destination on the current STOMP session on the IO dispatcher. On the main thread
 * it then stores the subscription under its path and drops the path from runningSubscriptions.
 * Failures go to PNListener.onError.
 */
package com.branerix.pnservice

import com.branerix.pnservice.PNServiceManager.CustomStompFrameHandler
import com.branerix.pnservice.PNServiceManager.PNListener
import com.branerix.pnservice.PNServiceManager.isStompActive
import com.branerix.pnservice.PNServiceManager.logd
import com.branerix.pnservice.PNServiceManager.runningSubscriptions
import com.branerix.pnservice.PNServiceManager.stompSession
import com.branerix.pnservice.PNServiceManager.subscriptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun subscribeDestination(destinationPath: String) {
    withContext(Dispatchers.IO) {

        // When isStompActive is false it returns without subscribing, and neither collection
        // changes.
        if (!isStompActive()) return@withContext

        try {
            val subscription =
                stompSession!!.subscribe(destinationPath, CustomStompFrameHandler(destinationPath))

            // The subscription bookkeeping happens on the main thread
            withContext(Dispatchers.Main) {
                subscriptions[destinationPath] = subscription
                runningSubscriptions.remove(destinationPath)
                logd("Subscribed : \"$destinationPath\"")
            }

            logd("Sub ID : ${subscription.subscriptionId}")
        } catch (e: Exception) {
            // Any exception from subscribe, including a null stompSession hitting the !! check,
            // lands here and skips the bookkeeping.
            PNListener?.onError(e)
        }
    }

}
