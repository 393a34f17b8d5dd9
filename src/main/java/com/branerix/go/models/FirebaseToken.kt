/*
 * Holds one nullable string, refreshedToken, which has no default and must be passed.
 */
package com.branerix.go.models

data class FirebaseToken(
    var refreshedToken: String?
)
