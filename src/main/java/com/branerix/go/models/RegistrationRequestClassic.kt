/*
 * Groups a device type, push notification key, two identifiers and language code into one
 * immutable value.
 */
package com.branerix.go.models

data class RegistrationRequestClassic(
    val DeviceType: Int,
    val MobileAppPushNotificationKey: String,
    val Identifier1: String,
    val Identifier2: String,
    val langCode: String
)
