/*
 * Fields are package-private with getters only, so only code in this package or reflection can
 * fill them; getDataItems returns the held list itself, or null.
 */
package com.branerix.go.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One data set of a graph: its items, each a name and a value.
 */
public class GraphDataGroup implements Serializable {
    ArrayList<DataItem> dataItems;

    public ArrayList<DataItem> getDataItems() {
        return dataItems;
    }

    public static class DataItem implements Serializable {
        String itemName;
        String itemValue;

        public String getItemName() {
            return itemName;
        }

        public String getItemValue() {
            return itemValue;
        }
    }
}
