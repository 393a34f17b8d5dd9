/*
 * A no-argument callback whose invoke does nothing, usable wherever a () -> Unit is needed.
 */
package com.branerix.go.repository

internal object RevokeAccessTokenCallback : () -> Unit {
    override fun invoke() {
    }
}
