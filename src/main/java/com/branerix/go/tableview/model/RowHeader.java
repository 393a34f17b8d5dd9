package com.branerix.go.tableview.model;

/**
 * The row header simply represents a row header cell of the TableView.
 */
public class RowHeader extends Cell {
    /**
     * Only forwards id and data to Cell; no header-specific state.
     */
    public RowHeader(String id, String data) {
        super(id, data);
    }
}
