/*
 * Most fields are nullable and start null, while scopes starts as an empty list,
 * authorizationVersion as "1.0" and the three flags as false, so a new profile has those values
 * before anything is read in.
 */
package com.branerix.go.models

import java.io.Serializable

/**
 * One server profile (the contents of an .ionapi file or QR code), kept in the stored profile list.
 */
class ServerSettingModel : Serializable {
    var tenantId: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    var authHostUrl: String? = null
    var ionHostUrl: String? = null
    var redirectUrl: String? = null
    /**
     * The type is a read-only List, so changing scopes means assigning a new list.
     */
    var scopes: List<String> = ArrayList()
    var profileName: String? = null
    var displayName: String? = null
    var environmentVar: String? = null
    var token: String? = null
    var authorization: String? = null
    var revoke: String? = null
    var authorizationVersion: String = "1.0"
    var dt: String? = null
    var loggedInAtleastOnce: Boolean = false
    var ignoreRememberAuthProviderChoice: Boolean = false
    var isChecked: Boolean = false
}
