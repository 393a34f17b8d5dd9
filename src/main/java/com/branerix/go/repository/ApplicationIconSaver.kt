/*
 * Singleton implementing (Boolean) -> Unit, so it can be passed directly wherever a Boolean
 * callback is expected.
 */
package com.branerix.go.repository

internal object ApplicationIconCompletion : (Boolean) -> Unit {

    override fun invoke(saved: Boolean) {

    }
}
