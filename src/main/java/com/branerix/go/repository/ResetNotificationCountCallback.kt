/*
 * Defines a response callback that does nothing with what it receives.
 */
package com.branerix.go.repository

import retrofit2.Response

val resetNotificationCountCallback: ((Response<String>?) -> Unit) = {}
