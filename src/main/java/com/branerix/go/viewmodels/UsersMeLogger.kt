/*
 * Logs the given users-me response text at error level, including a null value.
 */
package com.branerix.go.viewmodels

import timber.log.Timber

internal object UsersMeLogger : (String?) -> Unit {
    override fun invoke(p1: String?) {
        Timber.e("UsersMe res $p1")
    }
}
