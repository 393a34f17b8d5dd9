/*
 * Every field is nullable and starts null, so a reader must expect any part of a message to be
 * absent; the drill-back list stays null, not empty, when none was set.
 */
package com.branerix.go.models

import java.io.Serializable

/**
 * One message of a Coleman conversation, as the conversation endpoints return it.
 */
class ColemanModel : Serializable {
    var id: Int? = null
    var guid: String? = null
    var message: String? = null
    var postedOn: Long? = null
    var type: String? = null
    var audio: String? = null
    var inputSourceType: String? = null
    var responseType: String? = null
    var drillbacks: ArrayList<ColemanDrillBack>? = null
    var tableData: TableDataModel? = null
    var graphData: GraphDataModel? = null
    var multipleChoiceResponse: ColemanMultipleChoiceResponse? = null
}
