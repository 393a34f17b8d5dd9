/*
 * Serializable bean of three nullable strings, each starting null and set through its property.
 */
package com.branerix.go.models

import java.io.Serializable

class HelpModel : Serializable {
    var skillId: String? = null
    var skillName: String? = null
    var utterance: String? = null

}
