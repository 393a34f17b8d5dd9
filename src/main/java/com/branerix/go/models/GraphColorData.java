/*
 * Serializable holder for graph color settings: a list of color group strings, a jump size, a
 * starting value and a generate flag. Each has a plain getter and setter, with no checks between
 * them.
 */
package com.branerix.go.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GraphColorData implements Serializable {

    public ArrayList<String> getColorGroups() {
        return colorGroups;
    }

    public int getJumpSize() {
        return jumpSize;
    }

    public int getStartingValue() {
        return startingValue;
    }

    public boolean isGenerate() {
        return isGenerate;
    }

    public void setColorGroups(ArrayList<String> colorGroups) {
        this.colorGroups = colorGroups;
    }

    public void setGenerate(boolean generate) {
        isGenerate = generate;
    }

    public void setJumpSize(int jumpSize) {
        this.jumpSize = jumpSize;
    }

    public void setStartingValue(int startingValue) {
        this.startingValue = startingValue;
    }

    /**
     * Null until setColorGroups is called. The getter returns this same list, so changes made
     * through it show up here.
     */
    ArrayList<String> colorGroups ;
    int jumpSize;
    int startingValue;
    /**
     * The explicit false matches Java's default for a boolean field.
     */
    boolean isGenerate=false;
}
