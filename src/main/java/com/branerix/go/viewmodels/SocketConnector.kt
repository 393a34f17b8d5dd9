/*
 * Sets the shared push-notification config to a heartbeat of 25000 with debug off. It then
 * installs a SocketListener that holds the same config reference, and connects. The config and
 * listener must be set before connect is called.
 */
package com.branerix.go.viewmodels

import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNServiceManager
import kotlin.jvm.internal.Ref

class SocketConnector(val config: Ref.ObjectRef<PNConfiguration>, val viewModel: LoginViewModel) {

    fun connect() {
        config.element!!.heartBeat = 25000L

        config.element!!.isDebug = false

        //Set the config
        PNServiceManager.setConfig(config.element)

        //set the listener
        PNServiceManager.setPNListener(SocketListener(viewModel, config))

        //Connect
        PNServiceManager.connect()
    }
}
