/*
 * Holds client setup, made up of the app name, base URL, debug flag, optional roles JSON and API
 * origin, plus internal identity fields assigned after construction.
 */
package com.branerix.analytics.models

import org.json.JSONObject

//Don't Modify
data class ClientConfig(
    var appName: String,
    val baseUrl: String,
    val debug : Boolean = false,
    val contextRolesObject:JSONObject? = null,
    val apiOrigin:String? = "https://origin.example"

) {
   /**
    * These are declared outside the constructor, so equals, hashCode, toString and copy ignore
    * them.
    */
   internal var userGUID: String? = null
   internal var version : String? = null
   internal var siteName: String? = null
   internal var tenantID: String? = null
   internal var appIdentifier: String? = null
   internal var clientUserSecret: String? = null
}
