/*
 * Mutable, Serializable holder whose three fields all start null.
 */
package com.branerix.go.models

import java.io.Serializable

class ColemanDrillBack: Serializable{
    var label: String? = null

    var url: String? = null

    var drillbackType: Int? = null
}
