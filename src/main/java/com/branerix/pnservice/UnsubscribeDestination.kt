/*
 * Drops the path's entry from subscriptions and logs it, with no STOMP call made here.
 */
package com.branerix.pnservice

import com.branerix.pnservice.PNServiceManager.logd
import com.branerix.pnservice.PNServiceManager.subscriptions

fun unsubscribeDestination(destinationPath: String) {
    subscriptions.remove(destinationPath)
    logd("Unsubscribed : \"$destinationPath\"")
}
