/*
 * Immutable request payload whose five string fields are all required and non-null.
 */
package com.branerix.go.models

data class CountResetRequest(
    val identifier1: String,
    val tenantId: String,
    val userIdentity2: String,
    val langCode: String,
    val timeZone: String
)
