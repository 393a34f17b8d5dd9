/*
 * Turns header titles and row data into the header and cell lists that a table view shows. Each
 * property rebuilds its list on every read, so repeated reads cost a full rebuild each time.
 */
package com.branerix.go.tableview

import com.branerix.go.models.RowsDataGroup
import com.branerix.go.tableview.model.Cell
import com.branerix.go.tableview.model.ColumnHeader
import com.branerix.go.tableview.model.RowHeader

class TableViewModel(val columnHeaderTitlesList: ArrayList<String>,
                     val cellDataList: ArrayList<List<RowsDataGroup>>,
                     val rowHeaderTitlesList: ArrayList<String>) {
    val cellList: List<List<Cell>>
        get() = getCellListForSortingTest()
    val rowHeaderList: List<RowHeader>
        get() = getSimpleRowHeaderList()
    val columnHeaderList: List<ColumnHeader>
        get() = getColumnHeadersList()

    private fun getSimpleRowHeaderList(): List<RowHeader> {
        val list = mutableListOf<RowHeader>()
        if (rowHeaderTitlesList.size <= 0) {
            return list
        }
        val size = rowHeaderTitlesList.size
        for (i in 0 until size) {
            // Only the count of row titles is used. Each header gets its index as both id and
            // text, so index 2 gives id "2" and text "row 2".
            list.add(RowHeader(i.toString(), "row $i"))
        }
        return list
    }

    private fun getColumnHeadersList(): List<ColumnHeader> {
        val list = mutableListOf<ColumnHeader>()
        val size = columnHeaderTitlesList.size
        for (i in 0 until size) {
            list.add(ColumnHeader(i.toString(), columnHeaderTitlesList[i]))
        }
        return list
    }

    private fun getCellListForSortingTest(): List<List<Cell>> {
        val list: MutableList<List<Cell>> = ArrayList()
        val size = cellDataList.size
        for (i in 0 until size) {
            val cellList: MutableList<Cell> = ArrayList()
            // The column count comes from the header titles, so every inner list of cellDataList
            // must hold at least that many entries.
            val columnSize = columnHeaderTitlesList.size
            for (j in 0 until columnSize) {
                val value = cellDataList[i][j].value
                // The id is column then row: the third column of the second data row gets "2-1".
                val id = "$j-$i"
                val cell = Cell(id, value)
                cellList.add(cell)
            }
            list.add(cellList)
        }
        return list
    }

}
