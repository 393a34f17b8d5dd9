/*
 * Configures and opens the push-notification socket for a ColemanViewModel, then reacts to its
 * lifecycle. The configuration is held in a Ref.ObjectRef shared with the listener, so
 * reconnection logic can replace it. Incoming socket messages are passed to appendColemanMsg.
 * After max retries, connectedToSocket is cleared so other code can fall back to synchronous API
 * calls.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.Repository
import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNListener
import com.branerix.pnservice.PNServiceManager

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import timber.log.Timber

/**
 * Wraps the given config in a mutable reference before delegating; the reference must hold a
 * non-null config, since connectPnSocket dereferences it with !!.
 */
internal fun establishSocketUpdate(config: PNConfiguration, viewModel: ColemanViewModel, webPNUrl: String) =
    viewModel.connectPnSocket(webPNUrl, Ref.ObjectRef<PNConfiguration?>().apply { element = config })

private fun ColemanViewModel.connectPnSocket(webPNUrl: String, pnConfiguration: Ref.ObjectRef<PNConfiguration?>){
    pnConfiguration.element!!.heartBeat = 25000L
    pnConfiguration.element!!.isDebug = false
    PNServiceManager.setConfig(pnConfiguration.element)


    // The listener is registered before connect() so that no early callback is missed.
    val pnListener: PNListener = object : PNListener{
        override fun onConnected() {
            connectedToSocket = true
            // Subscription happens only after the socket reports a connection, using the same URL
            // passed in.
            PNServiceManager.subscribe(webPNUrl)
        }

        override fun onDisConnected(e: Throwable?) {
            progressStatus.postValue(false)
            e?.printStackTrace()
        }

        override fun onReconnected() {

        }

        override fun onReconnectionAttempt() {
            // The token fetch suspends, so it runs in serviceScope rather than on the callback
            // thread.
            serviceScope.launch {
                val accessToken: String? = Repository.getJWTToken(apiService)
                if (accessToken != null) {
                    // A fresh token and URL are written into the shared config and pushed to the
                    // manager before the forced reconnect.
                    pnConfiguration.element!!.accessToken = accessToken
                    pnConfiguration.element!!.webSocketConfigUrl = getWebSocketUrl()
                    PNServiceManager.setConfig(pnConfiguration.element)
                    PNServiceManager.reConnect(true)
                } else {
                    // Without a token, the client is reinitialised and the ref gets a new config
                    // built from stored preferences; the !! throws if the tenant or access token
                    // is absent.
                    PNServiceManager.initClient()
                    pnConfiguration.element = PNConfiguration.Builder(getWebSocketUrl(), tenantID =
                    Repository.sharedPrefManger.defaultServerModel?.tenantId!!,
                        accessToken=Repository.sharedPrefManger.accessToken!!).build()
                }
            }
        }

        override fun onMaxRetryReached() {
            Timber.d("Fallback to synchronous API")
            connectedToSocket = false
        }

        override fun onError(e: Throwable) {
            progressStatus.postValue(false)
            e.printStackTrace()
        }

        override fun onMessage(
            destinationPath: String,
            message: ByteArray,
        ) {
            if (message != null) {
                Timber.d("PN web Message: ${String(message)}")
                appendColemanMsg(String(message))
            }
        }

    }
    PNServiceManager.setPNListener(pnListener)
    PNServiceManager.connect()
}
