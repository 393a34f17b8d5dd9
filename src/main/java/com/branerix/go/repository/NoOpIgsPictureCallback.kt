package com.branerix.go.repository

import retrofit2.Response

/**
 * No-op default callback for the IGS profile picture request.
 */
internal val NoOpIgsPictureCallback: (Response<String>) -> Unit = {}
