/*
 * An immutable pair: both fields are final, set once in the constructor, and neither is checked
 * for null.
 */
package com.branerix.go.tableview.model;

/**
 * One cell of the TableView: an id and the text it shows.
 */
public class Cell {
    private final String mId;
    private final String mData;

    public Cell(String id, String data) {
        mId = id;
        mData = data;
    }

    public String getId() {
        return mId;
    }

    public String getData() {
        return mData;
    }
}
