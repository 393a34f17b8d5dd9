package com.branerix.go.models

/**
 * Groups the values for a device registration as read-only fields, all required at construction.
 */
data class RegistrationRequest (
    val identifier1: String,
    val tenantId: String,
    val userIdentity2: String,
    val mobilePushNotificationKey: String,
    val deviceType: Int,
    val langCode: String,
    val timeZone: String
)
