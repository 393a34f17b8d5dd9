package com.branerix.go.tableview.model;

/**
 * The column header simply represents a column header cell of the TableView.
 */
public class ColumnHeader extends Cell {
    /**
     * Only forwards id and data to Cell; no header-specific state.
     */
    public ColumnHeader(String id, String data) {
        super(id, data);
    }
}
