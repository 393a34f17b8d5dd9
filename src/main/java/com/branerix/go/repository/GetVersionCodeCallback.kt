/*
 * A no-op callback taking a nullable Int and a nullable String.
 */
package com.branerix.go.repository

object GetVersionCodeCallback : (Int?, String?) -> Unit {
    override fun invoke(p1: Int?, p2: String?) {

    }
}
