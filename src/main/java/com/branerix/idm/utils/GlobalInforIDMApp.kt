/*
 * Keeps one process-wide instance holding the Context from its first creation, and at that moment
 * registers an OfflineActions receiver for two connectivity broadcast actions.
 */
package com.branerix.idm.utils

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.branerix.idm.helpers.OfflineActions

/**
 * The private constructor forces creation through getInstance.
 */
class GlobalInforIDMApp private constructor(val context: Context) {


    companion object {
        private var INSTANCE: GlobalInforIDMApp? = null

        @Synchronized
        @JvmStatic
        fun getInstance(mContext: Context): GlobalInforIDMApp {
            if (INSTANCE == null) {
                INSTANCE = GlobalInforIDMApp(mContext)

                //Register broadcast to do any operation when network changes
                registerInternetReceiver(mContext)
            }
            return INSTANCE!!
        }

        private fun registerInternetReceiver(mContext:Context) {
            val intentFilter = IntentFilter().apply {
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
                addAction("com.branerix.idm.CONNECTIVITY_CHANGE")
            }
            // A new receiver object is registered on mContext, the context the first caller
            // passed.
            val internetReceiver = OfflineActions()
            // From Android 13 (TIRAMISU) the export flag can be given; RECEIVER_NOT_EXPORTED keeps
            // other apps' broadcasts out, while system broadcasts still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(
                    internetReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                mContext.registerReceiver(
                    internetReceiver,
                    intentFilter
                )
            }
        }
    }

}
