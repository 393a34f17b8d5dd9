/*
 * Holds connection settings: a config URL, tenant ID and access token that are required, plus
 * retry, auto-connect, identity, debug and heartbeat values that have defaults. The private
 * constructor means instances come only from the nested Builder. Callers create a Builder with the
 * three required values, chain setters that each return the same Builder, then call build, which
 * copies every field onto a new configuration. All properties stay mutable after build.
 */
package com.branerix.pnservice

class PNConfiguration private constructor(
    var webSocketConfigUrl: String,
    var tenantID: String,
    var accessToken: String
) {
    var autoConnect = true
    var retryInterval = 5f
    var retryMaxCount = 3
    var userGUID: String? = null
    var origin: String? = null
    var isDebug = false
    /**
     * Null means no heartbeat was given; Builder has no setter for it, so it is non-null only if
     * the Builder property is assigned directly.
     */
    var heartBeat: Long? = null


    /**
     * As a data class, equality covers only the three constructor values, not the optional
     * properties declared in the body.
     */
    data class Builder(
        var webSocketConfigUrl: String,
        var tenantID: String,
        var accessToken: String
    ) {
        var autoConnect: Boolean = true
        var retryInterval: Float = 5f
        var retryMaxCount: Int = 3
        var userGUID: String? = null
        var origin: String? = null
        var isDebug: Boolean = false
        var heartBeat: Long? = null

        fun setAutoConnect(value: Boolean): Builder {
            this.autoConnect = value; return this
        }

        fun setRetryInterval(value: Float): Builder {
            this.retryInterval = value; return this
        }

        fun setRetryMaxCount(value: Int): Builder {
            this.retryMaxCount = value; return this
        }

        fun setUserGUID(value: String): Builder {
            this.userGUID = value; return this
        }

        fun setOrigin(value: String): Builder {
            this.origin = value; return this
        }

        fun isDebug(value: Boolean): Builder {
            this.isDebug = value; return this
        }

        /**
         * Each call makes a new instance, so one Builder can produce several independent
         * configurations.
         */
        fun build(): PNConfiguration =
            PNConfiguration(
                webSocketConfigUrl = webSocketConfigUrl,
                tenantID = tenantID,
                accessToken = accessToken
            ).also { it.autoConnect = autoConnect }
                .also { it.retryInterval = retryInterval }
                .also { it.retryMaxCount = retryMaxCount }
                .also { it.userGUID = userGUID }
                .also { it.origin = origin }
                .also { it.isDebug = isDebug }
                .also { it.heartBeat = heartBeat }
    }

}
