package com.branerix.go.repository

import retrofit2.Response

/**
 * No-op default callback for the legacy user profile request.
 */
internal val NoOpLegacyProfileCallback: (Response<String>?, Boolean) -> Unit = { _, _ -> }
