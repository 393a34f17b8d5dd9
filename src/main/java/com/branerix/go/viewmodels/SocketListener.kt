/*
 * Reacts to push-notification service events during login. On connect it subscribes to the
 * tenant's maintenance-window message path. On a reconnection attempt it fetches a new JWT and
 * reconnects with it, or rebuilds the config when no token comes back. Other events are only
 * logged or ignored.
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.Repository
import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNListener
import com.branerix.pnservice.PNServiceManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import timber.log.Timber

class SocketListener(val viewModel: LoginViewModel, val config: Ref.ObjectRef<PNConfiguration>): PNListener {

    override fun onConnected() {
        // If no default server model is stored, the tenant id is inserted into the path as the
        // text "null".
        PNServiceManager.subscribe("/inforos/${Repository.sharedPrefManger.defaultServerModel?.tenantId}/portal/maintenancewindowmessage")
    }

    override fun onDisConnected(e: Throwable?) {
        e?.printStackTrace()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onReconnectionAttempt() {

        viewModel.uiScope.launch {
            // The token fetch runs in the view model's uiScope, so cancelling that scope cancels
            // the fetch.
            val jwt = Repository.getJWTToken(viewModel.apiService)
            if(jwt != null) {
                //set new jwt to PNConfig
                config.element!!.accessToken = jwt
                //build new websocket URL
                config.element!!.webSocketConfigUrl = Repository.sharedPrefManger.getWPNSVCUrl()!!.replace("https", "wss")

                //set the config
                PNServiceManager.setConfig(config.element)
                //reconnect
                PNServiceManager.reConnect(true)
            } else {
                PNServiceManager.initClient()
                // With no JWT, the client is reinitialised and the shared reference gets a new
                // configuration built from the stored access token. Anything else holding this
                // reference sees the new object.
                config.element = PNConfiguration.Builder(Repository.sharedPrefManger.getWPNSVCUrl()!!.replace("https", "wss"), Repository.sharedPrefManger.defaultServerModel?.tenantId!!, Repository.sharedPrefManger.accessToken!!).build()
            }

        }
    }

    override fun onReconnected() {
    }

    override fun onMaxRetryReached() {
        Timber.d("Fallback to synchronous API")
    }

    override fun onMessage(destinationPath: String, message: ByteArray) {
        message?.let { Timber.d(String(it)) }
    }
}
