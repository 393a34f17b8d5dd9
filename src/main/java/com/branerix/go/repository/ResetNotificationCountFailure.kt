/*
 * Reports a failed notification-count reset by passing null to the callback.
 */
package com.branerix.go.repository

import retrofit2.Response

fun Repository.resetNotificationCountFailure(
    onRequestComplete: ((Response<String>?) -> Unit)
) {
    onRequestComplete(null)
}
