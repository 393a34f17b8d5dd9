/*
 * Gives a top-level entry point that delegates access-token revocation to the repository.
 */
package com.branerix.go.utils.helpers

import com.branerix.go.repository.Repository

fun revokeSession() {
    Repository.revokeAccessToken()
}
