/*
 * Models a tenant session with settings and a creation timestamp taken when the object is built.
 */
package com.branerix.analytics.models

data class Session(
    var tenantId: String,
    var client: String = "InforGo",
    var settings: SessionSettings = SessionSettings(),
    var timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var attributes: ArrayList<KeyValue> = arrayListOf()
}
