/*
 * Immutable value holding two identifiers and a tenant id as strings.
 */
package com.branerix.go.models

data class UnregistrationRequest(
    val identifier1: String,
    val tenantId: String,
    val userIdentity2: String
)
