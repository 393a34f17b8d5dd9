/*
 * One list row: its RowType, text, category, and isChecked, defaulting to true.
 */
package com.branerix.go.models

data class RowModel(val rowType:RowType,val text: String,val category:String,var isChecked:Boolean = true)
