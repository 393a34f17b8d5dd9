package com.branerix.go.repository

/**
 * No-op default callback for the version code request.
 */
internal val NoOpVersionCodeCallback: (String) -> Unit = {}
