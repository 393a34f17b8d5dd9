/*
 * Mutable nullable row, column and value; inner CustomRowModel needs an enclosing RowsDataGroup to
 * construct.
 */
package com.branerix.go.models

import java.io.Serializable

class RowsDataGroup:Serializable {
    inner class CustomRowModel {
        var rowTitle: String? = null
        var rowNumber: Int? = null
        var columnNumber: Int? = null
    }

    var row: Int? = null
    var column: Int? = null
    var value: String? = null
}
