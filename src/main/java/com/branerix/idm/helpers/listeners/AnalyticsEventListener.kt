/*
 * Declares the callbacks that report analytics: app events, screen views tied to a Lifecycle, and
 * screen events. Content apps get matching versions that also carry an identifier, and
 * trackContentApp adds a name and version. Every method ends with an optional attribute map, and
 * each call that omits it gets a new empty HashMap.
 */
package com.branerix.idm.helpers.listeners

import androidx.lifecycle.Lifecycle

interface AnalyticsEventListener {
    fun trackAppEvent(
        eventName: String,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackPage(
        pageName: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackPageEvent(
        eventName: String,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackContentApp(
        contentAppName: String,
        appIdentifier: String,
        version: String,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackContentAppEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackContentAppPage(
        pageName: String,
        appIdentifier: String,
        lifecycle: Lifecycle,
        customAttrs: HashMap<String, String> = hashMapOf()
    )

    fun trackContentAppPageEvent(
        eventName: String,
        appIdentifier: String,
        customAttrs: HashMap<String, String> = hashMapOf()
    )
}
