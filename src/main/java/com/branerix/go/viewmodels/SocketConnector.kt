package com.branerix.go.viewmodels

import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNServiceManager
import kotlin.jvm.internal.Ref

class SocketConnector(val config: Ref.ObjectRef<PNConfiguration>, val viewModel: LoginViewModel) {

    fun connect() {
        config.element!!.heartBeat = 25000L

        config.element!!.debug = false

        //Set the config
        PNServiceManager.config = config.element

        //set the listener
        PNServiceManager.pNListener = SocketListener(viewModel, config)

        //Connect
        PNServiceManager.connect()
    }
}
