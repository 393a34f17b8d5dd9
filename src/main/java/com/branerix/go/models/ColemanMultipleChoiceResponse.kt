/*
 * Serializing this also serializes each choiceResponses element, which must itself be
 * Serializable.
 */
package com.branerix.go.models

import java.io.Serializable

class ColemanMultipleChoiceResponse:Serializable {
    var requirementTypeCode: String? = null

    var requirementPromptEnd: String? = null

    var choiceResponses: ArrayList<ColemanChoiceResponse>? = null
}
