/*
 * Library name and version settings, plus locale and language lists of untyped maps.
 */
package com.branerix.analytics.models

data class SessionSettings(
    var yggdrasilLibrary: String? = "ANDROID",
    var yggdrasilVersion: String? = "1.0.14"
) {
    var locales: ArrayList<HashMap<String, Any?>> = arrayListOf()
    var languages: ArrayList<HashMap<String, Any?>> = arrayListOf()
}
