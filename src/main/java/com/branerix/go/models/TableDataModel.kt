/*
 * Serializable table holder with column headers, row cells, a row limit and a title, each nullable
 * and unset by default.
 */
package com.branerix.go.models

import java.io.Serializable
import java.util.ArrayList

class TableDataModel : Serializable {
    var columns: ArrayList<ColumnsHeaderDataGroup>? = null
    var cells: ArrayList<RowsDataGroup>? = null
    var maximumRows: Int? = null
    var title: String? = null
}
