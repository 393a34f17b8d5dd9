// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the points of one line, with
// its line and circle colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private int color = Color.BLACK;
    private int circleColor = Color.BLACK;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public int getColor() {
        return color;
    }

    /**
     * Here this leaves getColors() untouched, while in MPAndroidChart setColor replaces the data
     * set's colour list.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }
}
