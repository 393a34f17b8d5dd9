/*
 * A mutable holder whose three nullable fields stay null until something assigns them.
 */
package com.branerix.go.models

import java.io.Serializable

/**
 * One choice of a Coleman multiple-choice prompt; sent back as title, value and index.
 */
class ColemanChoiceResponse : Serializable {
    var title: String? = null
    var value: String? = null
    var index: Int? = null
}
