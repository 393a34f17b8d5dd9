/*
 * Identifies a user within a tenant; attributes sit outside equals and copy.
 */
package com.branerix.analytics.models

data class SessionInfo(
    var userGuid: String,
    var tenantId: String
) {
    var attributes: ArrayList<KeyValue> = arrayListOf()
}
